/*
 * Robolectric tests of the direct-purchase tab in the main screen. Each test starts from a fresh
 * login with an empty cart and the supplier list loaded. The tests read the lists by binding every
 * adapter position into a detached row, then tap those rows to drive category filtering, search
 * text, phone calls and the supplier's shop. The shop test follows one flow from goods class to
 * cart count, goods detail, and the jump back to the main screen's cart tab.
 */
package com.bradavia.jpys.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.searchgoods.Act_SearchGoods;
import com.bradavia.jpys.ui.supplier.Act_Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.follow;
import static com.bradavia.jpys.Screens.texts;
import static com.bradavia.jpys.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The direct-purchase tab: suppliers, calling one, and a supplier's shop. */
@RunWith(RobolectricTestRunner.class)
public class SupplierTest {

    /**
     * Main activity returned by the login in setUp; tests use it to reach the tab fragments.
     */
    private MainAct main;
    /**
     * Root view of the third fragment (index 2), which all view lookups in this class search
     * under.
     */
    private View tab;

    /**
     * Runs before each test: the cart map is cleared because it is reached through a static
     * accessor and would otherwise carry one test's entries into the next.
     */
    @Before
    public void setUp() {
        Screens.server();
        Constant.getCartGoodsesMap().clear();
        main = Screens.login("13857100001", "123456");
        click(main.findViewById(R.id.tv_tabRection));
        tab = main.getSupportFragmentManager().getFragments().get(2).getView();
        // The supplier list fills in after the fragment opens, so the tests cannot read it until
        // the adapter reports at least one item.
        waitUntil(() -> list(R.id.rcv_supplier).getAdapter().getItemCount() > 0);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) tab.findViewById(id);
    }

    /** Each row of a list as the app binds it. */
    private static List<View> rows(RecyclerView list) {
        // Creates and binds a new holder for each position rather than reading the RecyclerView's
        // children, so every item is returned even when none have been laid out. The views are not
        // attached to the list, but clicks on them still reach the listeners set during binding.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    /**
     * Each row must contain a TextView with this id; otherwise the cast or the lookup fails.
     */
    private static List<String> names(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    private List<String> shown() {
        // Reports an empty list when the supplier list is hidden, so stale adapter items behind
        // the empty-result placeholder do not count as shown.
        return list(R.id.rcv_supplier).getVisibility() == View.VISIBLE ? names(list(R.id.rcv_supplier), R.id.tv_name) : asList();
    }

    private boolean noFindShown() {
        return texts(tab.findViewById(R.id.fl_noFind)).contains("暂无数据");
    }

    @Test
    public void listsTheSuppliersBySortNumUnderTheSavedCategories() {
        assertEquals(asList("全部", "酒水饮料", "乳品冷饮", "粮油副食"), names(list(R.id.rcv_cls), R.id.tv_clsName));
        assertEquals(asList("杭州顺达饮品贸易有限公司", "杭州新鲜乳业有限公司", "浙江青啤酒业销售有限公司", "余杭丰收粮油批发部"), shown());
        View first = rows(list(R.id.rcv_supplier)).get(0);
        // The first row's texts in layout order: name, minimum-order label and amount, business
        // scope, then the phone number.
        assertEquals(asList("杭州顺达饮品贸易有限公司", "起送价：¥", "300.0", "经营范围: 饮用水、碳酸饮料、果汁", "0571-86012345"), texts(first));
        click(tab.findViewById(R.id.ll_topRight));
        // The supplier tab opens search with searchType 2; the unified tab uses 1.
        assertEquals(2, follow(Act_SearchGoods.class).getIntent().getBundleExtra("bundle").getInt("searchType"));
    }

    @Test
    public void aCategoryOrTypedTextFiltersTheList() {
        // Category position 1 is the first real category, since position 0 is 全部.
        click(rows(list(R.id.rcv_cls)).get(1));
        assertEquals(asList("杭州顺达饮品贸易有限公司", "浙江青啤酒业销售有限公司"), shown());
        EditText search = (EditText) tab.findViewById(R.id.et_supplier);
        // Typed text narrows within the chosen category: 乳业 matches no drinks supplier, so the
        // list hides and the placeholder shows.
        search.setText("乳业");
        assertEquals(asList(), shown());
        assertTrue(noFindShown());
        // Choosing 全部 also empties the search box, which brings back all four suppliers; the same
        // text then matches the dairy supplier.
        click(rows(list(R.id.rcv_cls)).get(0));
        assertEquals("", search.getText().toString());
        assertEquals(4, shown().size());
        assertFalse(noFindShown());
        search.setText("乳业");
        assertEquals(asList("杭州新鲜乳业有限公司"), shown());
    }

    @Test
    public void callingASupplierDialsItsNumber() {
        click(rows(list(R.id.rcv_supplier)).get(0).findViewById(R.id.tv_tel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(asList("顺达饮品", "0571-86012345"), texts(dialog.getWindow().getDecorView()).subList(0, 2));
        // The permission is granted before confirming, so the confirm button is expected to start
        // the ACTION_CALL intent that the assertions below check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(dialog.findViewById(R.id.tv_right));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-86012345", call.getData().toString());
        // Confirming both dials and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSuppliersShopSellsItsGoodsByCategoryIntoTheCart() {
        click(rows(list(R.id.rcv_supplier)).get(0).findViewById(R.id.ll_item));
        Act_Supplier shop = follow(Act_Supplier.class);
        RecyclerView goods = (RecyclerView) shop.findViewById(R.id.rcv_goods);
        RecyclerView classes = (RecyclerView) shop.findViewById(R.id.rcv_goodsCls);
        waitUntil(() -> goods.getAdapter().getItemCount() > 0);
        assertEquals(asList("全部", "饮用水", "碳酸饮料"), names(classes, R.id.tv_clsName));
        assertEquals(asList("顺达桶装饮用水", "顺达苏打水", "顺达柠檬汽水"), names(goods, R.id.tv_goodsName));   // not 顺达橙汁, off the shelf

        // Class position 2 is 碳酸饮料, which reloads the goods until only the lemon soda is left.
        click(rows(classes).get(2));
        waitUntil(() -> goods.getAdapter().getItemCount() == 1);
        View row = rows(goods).get(0);
        assertEquals("顺达柠檬汽水", ((TextView) row.findViewById(R.id.tv_goodsName)).getText().toString());
        // The test expects 4 after two taps on plus, then two items after one tap on minus; the
        // bottom bar shows that count and a total of 72.0.
        click(row.findViewById(R.id.iv_add));
        click(row.findViewById(R.id.iv_add));
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        click(row.findViewById(R.id.iv_minus));
        assertEquals(asList("共2个商品", "共 ¥72.0", "去购物车"), texts(shop.findViewById(R.id.ll_bottom)));
        // The cart map groups entries under the supplier key ZCS0001; one goods line is there no
        // matter how many units it has.
        assertEquals(1, Constant.getCartGoodsesMap().get("ZCS0001").size());

        click(row.findViewById(R.id.iv_goodsPic));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Act_GoodsDetailNew.class.getName(), detail.getComponent().getClassName());
        // Goods opened from a supplier shop carry goodsType 1, and unified goods carry 0.
        assertEquals(1, detail.getBundleExtra("bundle").getInt("goodsType"));

        // Going to the cart from the shop is expected to show the fourth main fragment, hide the
        // supplier fragment, and start MainAct again.
        click(shop.findViewById(R.id.tv_toCart));
        Fragment cartTab = MainAct.instance.getSupportFragmentManager().getFragments().get(3);
        assertFalse(cartTab.isHidden());
        assertTrue(MainAct.instance.getSupportFragmentManager().getFragments().get(2).isHidden());
        assertEquals(MainAct.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // opened with a bundle that carries no supplier, the shop still starts
        Act_Supplier none = Robolectric.buildActivity(Act_Supplier.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_Supplier.class).putExtra("bundle", new Bundle())).setup().get();
        // With no supplier in the bundle, the title still shows the fixed text 直配进货.
        assertEquals("直配进货", ((TextView) none.findViewById(R.id.tv_title)).getText().toString());
    }
}
