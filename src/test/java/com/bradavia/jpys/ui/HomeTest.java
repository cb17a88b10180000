package com.bradavia.jpys.ui;

import android.support.v7.widget.RecyclerView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.commongoods.Act_CommonGoods;
import com.bradavia.jpys.ui.notice.Act_Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void messagesListTheShopsNotices() {
        Screens.login("13857100001", "123456");
        Act_Notice notice = Robolectric.buildActivity(Act_Notice.class).setup().get();
        RecyclerView list = (RecyclerView) notice.findViewById(R.id.rcy_notice);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(Screens.texts(list).contains("春节配送安排"));
    }

    @Test
    public void commonGoodsAreWhatTheShopOrdersAndGoIntoTheCart() {
        Screens.login("13857100001", "123456");
        Act_CommonGoods common = Robolectric.buildActivity(Act_CommonGoods.class).setup().get();
        RecyclerView list = (RecyclerView) common.findViewById(R.id.rcv_goods);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("农夫山泉饮用天然水"));
        assertEquals("常采清单", ((android.widget.TextView) common.findViewById(R.id.tv_title)).getText().toString());
        click(list.getChildAt(0).findViewById(R.id.iv_add));
        assertEquals(1, Constant.getCartGoodsesMap().get(Constant.getAdmin().getDbBranchNo()).size());
    }
}
