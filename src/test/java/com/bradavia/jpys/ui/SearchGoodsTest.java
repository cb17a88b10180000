/*
 * Exercises the goods search screen, opened with a searchType of 0, 1 or 2; by the assertions, 1
 * leaves only the unified-distribution group and 2 only suppliers' own goods. Results are read by
 * scrolling two levels of RecyclerView: an outer list of groups, each with a head and an inner
 * list of goods cards that scrolls sideways. Tests type a keyword, tap search and wait for the
 * loading dialog to close, then check the texts, the local cart held in Constant, the keyword
 * history saved through LitePal and the screens started. The cart map is cleared before and after
 * each test, and setUp drains queued for-result starts so a test sees only its own.
 */
package com.bradavia.jpys.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.HistoryKeyword;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.ui.bdgoodsdetail.Act_BDGoodsDetail;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.searchgoods.Act_SearchGoods;
import com.bradavia.jpys.utils.system.Tools;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.texts;
import static com.bradavia.jpys.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching goods: by keyword, history and hot words, a scanned code; working on the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchGoodsTest {

    /**
     * Each test starts logged in as the same shop with an empty cart.
     */
    @Before
    public void setUp() {
        Screens.server();
        Screens.login("13857100002", "888888");
        Constant.getCartGoodsesMap().clear();
        // Drains every pending for-result start left from earlier work, so the scan test reads
        // only the starts it caused.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult() != null) {
        }
    }

    @After
    public void tearDown() {
        Constant.getCartGoodsesMap().clear();
    }

    /**
     * The screen reads its mode from the "searchType" int inside the "bundle" extra.
     */
    private static Act_SearchGoods open(int searchType) {
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", searchType);
        return Robolectric.buildActivity(Act_SearchGoods.class, new Intent(RuntimeEnvironment.getApplication(),
                Act_SearchGoods.class).putExtra("bundle", bundle)).setup().get();
    }

    /** Types the keyword, taps 搜索 and waits until the loading box is gone. */
    private static void search(Act_SearchGoods screen, String keyword) {
        // Typing alone searches nothing; the search label has to be tapped.
        type(screen, keyword);
        click(screen.findViewById(R.id.tv_search));
        // If the tap started no search, the latest dialog is already closed and this returns at
        // once; with no dialog ever shown it would fail with a NullPointerException.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void type(Act_SearchGoods screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_goods)).setText(keyword);
    }

    /**
     * Checks only the view's own visibility flag, not whether its parents are visible.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The no-results view is judged by its placeholder text being among its texts, not by its
     * visibility.
     */
    private static boolean noFind(Activity screen) {
        return texts(screen.findViewById(R.id.fl_noFind)).contains("暂无数据");
    }

    /** The texts of the result groups: each group's name, then its goods' cards. */
    private static List<String> results(Act_SearchGoods screen) {
        List<String> out = new ArrayList<>();
        for (View card : cards(screen)) {
            out.addAll(texts(card));
        }
        return out;
    }

    /**
     * Only goods cards are matched, never group heads, and the first card with that exact text
     * wins; a missing name raises AssertionError.
     */
    private static View card(Act_SearchGoods screen, String name) {
        for (View card : cards(screen)) {
            if (card.getId() == R.id.ll_adapterGoods && texts(card).contains(name)) {
                return card;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** Group heads and goods cards, each scrolled into view (a supplier's cards scroll sideways). */
    private static List<View> cards(Act_SearchGoods screen) {
        List<View> out = new ArrayList<>();
        RecyclerView groups = (RecyclerView) screen.findViewById(R.id.rcv_goods);
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            View group = inView(groups, i);
            // The group head is the parent of the supplier name view.
            out.add((View) group.findViewById(R.id.tv_supplierName).getParent());
            RecyclerView goods = (RecyclerView) group.findViewById(R.id.rcy_searchGoods);
            for (int j = 0; j < goods.getAdapter().getItemCount(); j++) {
                out.add(inView(goods, j).findViewById(R.id.ll_adapterGoods));
            }
        }
        return out;
    }

    /**
     * scrollToPosition only asks for a layout, so the wait lasts until the looper has bound a
     * holder for that position.
     */
    private static View inView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Looks through every source's goods in the cart and returns the first quantity for the item,
     * 0 when it is absent.
     */
    private static double inCart(String itemNo) {
        for (List<Goods> goodses : Constant.getCartGoodsesMap().values()) {
            for (Goods goods : goodses) {
                if (itemNo.equals(goods.getItemNo())) {
                    return goods.getRealQty();
                }
            }
        }
        return 0;
    }

    /**
     * Keywords come back in the order LitePal returns the stored rows.
     */
    private static List<String> history() {
        List<String> out = new ArrayList<>();
        for (HistoryKeyword keyword : DataSupport.findAll(HistoryKeyword.class)) {
            out.add(keyword.getHistoryKeyword());
        }
        return out;
    }

    /**
     * Takes the next start recorded for the screen; with none it fails with a
     * NullPointerException.
     */
    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void searchByKeywordShowsSupplierGroupsThenUnifiedGoods() {
        Act_SearchGoods screen = open(0);
        search(screen, "啤酒");
        List<String> rows = results(screen);
        // The first row is the first group's head, a supplier here.
        assertEquals("浙江青啤酒业销售有限公司", rows.get(0));
        assertTrue(rows.containsAll(asList("青岛啤酒原浆", "¥120.0/箱", "崂山啤酒", "青岛啤酒经典", "¥ 48/箱", "补货中")));
        // The unified group's head comes right before its first card.
        assertEquals("统配商品", rows.get(rows.indexOf("青岛啤酒经典") - 1));
        // The unified group is listed after the supplier's goods.
        assertTrue(rows.indexOf("统配商品") > rows.indexOf("崂山啤酒"));
        click(card(screen, "青岛啤酒经典").findViewById(R.id.iv_add));
        // The card is looked up again since its row may have been rebound after the click.
        assertTrue(texts(card(screen, "青岛啤酒经典")).contains("1"));

        // the same keyword again and an empty keyword start no search; typed again after clearing, it searches
        click(screen.findViewById(R.id.tv_search));
        // The unchanged keyword starts no search, so no loading dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(screen, "");
        click(screen.findViewById(R.id.tv_search));
        // Searching with an empty keyword hides the results list.
        assertFalse(shown(screen, R.id.rcv_goods));
        // The same keyword searches again once it was cleared in between.
        search(screen, "啤酒");
        assertTrue(shown(screen, R.id.rcv_goods));

        Act_SearchGoods unified = open(1);
        search(unified, "啤酒");
        assertEquals("统配商品", results(unified).get(0));
        assertFalse(results(unified).contains("崂山啤酒"));
        Act_SearchGoods direct = open(2);
        search(direct, "啤酒");
        assertTrue(results(direct).contains("崂山啤酒"));
        assertFalse(results(direct).contains("统配商品"));
        search(direct, "橙汁");   // 顺达橙汁 is off the shelf
        assertTrue(noFind(direct));
        search(direct, "牛排");
        assertTrue(noFind(direct));
    }

    @Test
    public void keywordsThatFoundGoodsAreKeptOnceAndCanBeCleared() {
        Act_SearchGoods screen = open(0);
        search(screen, "啤酒");   // found by both searches, kept once
        search(screen, "牛排");   // nothing found: not kept
        type(screen, "");
        // The hot words show only while the keyword field is empty.
        RecyclerView hot = (RecyclerView) screen.findViewById(R.id.rcv_hotKeyword);
        assertEquals("天然水", texts(hot).get(0));
        click(hot.getChildAt(0));   // a hot word searches, and is not kept
        waitUntil(() -> shown(screen, R.id.rcv_goods));
        assertTrue(results(screen).contains("农夫山泉饮用天然水"));
        // Only the keyword that found goods is kept, once, and neither the empty search nor the
        // hot word was added.
        assertEquals(asList("啤酒"), history());

        // A new screen reads the kept keywords from LitePal, not from the first screen.
        Act_SearchGoods again = open(1);
        ViewGroup tags = (ViewGroup) again.findViewById(R.id.flowLayout_historyKeyword);
        assertEquals(asList("啤酒"), texts(tags));
        // Tapping a tag searches with its word as the keyword.
        click(tags.getChildAt(0));
        waitUntil(() -> shown(again, R.id.rcv_goods));
        assertTrue(results(again).contains("青岛啤酒经典"));
        assertEquals(asList("啤酒"), history());
        // a tapped history word is the keyword: the word searched before it searches again
        search(again, "天然水");
        click(tags.getChildAt(0));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        search(again, "天然水");
        assertTrue(results(again).contains("农夫山泉饮用天然水"));

        type(again, "");
        // The keyword is cleared first because the history panel belongs to the empty-keyword
        // state.
        click(again.findViewById(R.id.tv_deleteHistory));
        assertTrue(history().isEmpty());
        assertFalse(shown(again, R.id.ll_historyKeyword));
    }

    @Test
    public void scannedCodeSearchesByBarcode() {
        Act_SearchGoods screen = open(0);
        // An empty search first puts the no-results view up before the scan.
        search(screen, "牛排");
        ShadowActivity shadow = shadowOf(screen);
        // Without camera permission the scan icon asks for it instead of opening the scanner.
        click(screen.findViewById(R.id.iv_topRight));
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a for-result start; it is consumed here so
        // the next read shows nothing else was started.
        shadow.getNextStartedActivityForResult();   // the permission request; the scanner is not started
        assertNull(shadow.getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(screen.findViewById(R.id.iv_topRight));
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Result type 1 carries a barcode, which is searched as the keyword.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, scanned(1, "6921168509256"));
        waitUntil(() -> shown(screen, R.id.rcv_goods));
        assertFalse(noFind(screen));   // the earlier empty view no longer covers the results
        assertEquals(asList("统配商品", "农夫山泉饮用天然水"), results(screen).subList(0, 2));
        // A barcode yields a single group.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rcv_goods)).getAdapter().getItemCount());

        // Result type 2 with an empty string is refused with a toast.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, scanned(2, ""));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Wraps a scanner reply in extras under the result_type and result_string keys the screen
     * reads.
     */
    private static Intent scanned(int type, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", type);
        bundle.putString("result_string", code);
        return new Intent().putExtras(bundle);
    }

    @Test
    public void resultGoodsGoIntoTheCartOpenTheirDetailAndLeadToTheCart() {
        Act_SearchGoods screen = open(0);
        search(screen, "啤酒");
        View card = card(screen, "青岛啤酒原浆");
        click(card.findViewById(R.id.iv_add));
        // Two taps on the same card give a cart quantity of 2 for that item.
        click(card.findViewById(R.id.iv_add));
        assertEquals(2, inCart("S0002-001"), 0);
        // Back to 1 after one minus tap, shown on the card.
        click(card.findViewById(R.id.iv_minus));
        assertTrue(texts(card).contains("1"));
        click(card.findViewById(R.id.iv_minus));
        assertEquals(0, inCart("S0002-001"), 0);
        // At zero the item leaves the cart and the minus button hides.
        assertFalse(card.findViewById(R.id.iv_minus).isShown());

        click(card.findViewById(R.id.iv_goodsPic));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Act_GoodsDetailNew.class.getName(), detail.getComponent().getClassName());
        // A supplier's goods open the detail with goodsType 1, and the chosen Goods travels as a
        // serializable in the bundle.
        assertEquals(1, detail.getBundleExtra("bundle").getInt("goodsType"));
        assertEquals("S0002-001", ((Goods) detail.getBundleExtra("bundle").getSerializable("goods")).getItemNo());
        click(card(screen, "青岛啤酒经典").findViewById(R.id.iv_goodsPic));
        detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Act_GoodsDetailNew.class.getName(), detail.getComponent().getClassName());
        // Unified goods open the same detail screen with goodsType 0.
        assertEquals(0, detail.getBundleExtra("bundle").getInt("goodsType"));

        click(screen.findViewById(R.id.iv_cart));
        assertEquals(MainAct.class.getName(), started(screen));
        // The cart tab's text in the theme color shows the main screen opened on the cart.
        assertEquals(screen.getColor(R.color.themeCorlor),
                ((TextView) MainAct.instance.findViewById(R.id.tv_tabCart)).getCurrentTextColor());
    }

    @Test
    public void bundleGoodsAreFoundByItemNumberAndOpenTheirOwnDetail() {
        Act_SearchGoods screen = open(1);
        // Bundle goods are matched from the saved promotion data, so the promotions are loaded and
        // saved first, as the app does.
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("dbranchNo", Constant.getAdmin().getDbBranchNo());
        OpickLoader.onPost(screen, RequestsURL.getAllPromotion(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    // The reply's data goes through Gson to a JSON string and back into a
                    // JSONObject, the form savePromotion takes.
                    Promotion.savePromotion(new JSONObject(Tools.getGson().toJson(bean.getData())));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }

            // Failure callbacks do nothing, so a failed load leaves no bundle goods and the wait
            // below never succeeds.
            @Override
            public void onFail(BaseBean bean) {
            }

            @Override
            public void onException(int code, String message) {
            }
        });
        waitUntil(() -> !Promotion.getBDGoodses().isEmpty());
        search(screen, "BD0001");
        // A bundle found by its item number shows its name and its promotion label.
        assertTrue(results(screen).containsAll(asList("农夫山泉+可口可乐组合装", "组合促销")));
        click(card(screen, "农夫山泉+可口可乐组合装").findViewById(R.id.iv_goodsPic));
        // Bundle goods open their own detail screen, not the ordinary goods detail.
        assertEquals(Act_BDGoodsDetail.class.getName(), started(screen));
        search(screen, "BD0002");   // its sheet has not started
        assertTrue(noFind(screen));
    }
}
