/*
 * Robolectric tests of the unified-purchase tab: class tree, goods list, price and brand sorting,
 * cart counts, multi-size goods and navigation. setUp logs in and waits until the bundle-promotion
 * goods appear, which shows that promotions, classes and goods have all loaded. Rows are read by
 * binding each adapter position into a detached view, and class taps go through the
 * ExpandableListView's flat positions. Some tests change the test server's class JSON and then
 * trigger MainAct.refreshUnified; a finally block always puts the JSON back, so a failed wait does
 * not leave the change behind.
 */
package com.bradavia.jpys.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.ui.bdgoodsdetail.Act_BDGoodsDetail;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.searchgoods.Act_SearchGoods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnifiedTest {

    /**
     * Name of the promotion bundle goods, which is listed among the first class's goods and whose
     * picture opens the bundle detail.
     */
    private static final String BD = "农夫山泉+可口可乐组合装";
    /**
     * Main activity from the login; it holds the cart badge, and the tests call refreshUnified on
     * it.
     */
    private MainAct main;
    /**
     * Root view of the first fragment (index 0), the unified tab.
     */
    private View tab;

    /**
     * Logs in and opens the unified tab (饮用水). At start the cart tab loads the promotions and has this tab reload
     * (MainAct.refreshUnified): promotions, classes, then goods, which hold the bundle goods of the promotions.
     */
    @Before
    public void setUp() {
        Screens.server();
        Constant.getCartGoodsesMap().clear();
        // The bundle-goods list is reached statically like the cart, so it is also emptied before
        // each login.
        Promotion.getBDGoodses().clear();
        main = Screens.login("13857100001", "123456");
        click(main.findViewById(R.id.tv_tabUnified));
        tab = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> names().contains(BD));
    }

    /** Each row of a list as the app binds it. */
    private static List<View> rows(RecyclerView list) {
        // Always creates holders of view type 0, so it only fits adapters with a single row
        // layout; the sizes dialog's list is read with it too.
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    private List<View> rows() {
        return rows((RecyclerView) tab.findViewById(R.id.rcv_goods));
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (View row : rows()) {
            out.add(text(row, R.id.tv_goodsName));
        }
        return out;
    }

    /**
     * Fails with the missing name, not a null, so an absent goods points straight at the cause.
     */
    private View row(String name) {
        for (View row : rows()) {
            if (name.equals(text(row, R.id.tv_goodsName))) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a first-level class (child -1) or a second-level class in the class list. */
    private void pick(int group, int child) {
        // The packed group or child position is turned into a flat position, which depends on
        // which groups are expanded at that moment. The click is sent with a null view and id 0.
        ExpandableListView classes = (ExpandableListView) tab.findViewById(R.id.elv_goodsCls);
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        classes.performItemClick(null, classes.getFlatListPosition(packed), 0);
    }

    private String badge() {
        TextView count = (TextView) main.findViewById(R.id.tv_cartCount);
        // Gives an empty string while the badge is hidden, so "no goods in the cart" can be
        // checked as "".
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void classesListTheirGoodsAndTheClassPromotion() {
        assertEquals("统配进货", text(tab, R.id.tv_title));
        ExpandableListView classes = (ExpandableListView) tab.findViewById(R.id.elv_goodsCls);
        assertEquals(4, classes.getExpandableListAdapter().getGroupCount());
        // Adds a fifth first-level class to the JSON the test server answers with. The finally
        // block removes it again even if the wait times out.
        JsonArray firstCls = Screens.server().store.data("classes").getAsJsonArray("firstCls");
        JsonObject frozen = new JsonObject();
        frozen.addProperty("clsNo", "05");
        frozen.addProperty("clsName", "冷冻食品");
        frozen.add("children", new JsonArray());
        firstCls.add(frozen);
        try {
            main.refreshUnified();
            waitUntil(() -> classes.getExpandableListAdapter().getGroupCount() == 5);
        } finally {
            firstCls.remove(frozen);
        }
        // After the class refresh, the goods of the first class reload; the four names show that
        // they are back.
        waitUntil(() -> names().size() == 4);
        assertEquals(asList("农夫山泉饮用天然水", BD, "怡宝纯净水", "农夫山泉饮用天然水（多规格）"), names());
        // The first class has no class promotion, so its message stays hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_clsMsg).getVisibility());

        // Group 0, child 1 is the second-level class holding the colas, where 百事可乐 is marked as
        // being restocked.
        pick(0, 1);
        waitUntil(() -> names().equals(asList("可口可乐", "百事可乐")));
        assertEquals(View.VISIBLE, row("百事可乐").findViewById(R.id.tv_replenishing).getVisibility());

        // Child -1 picks the whole third group. Its class promotion message shows and must not
        // mention 毛巾.
        pick(2, -1);
        waitUntil(() -> names().equals(asList("康师傅红烧牛肉面", "康师傅老坛酸菜牛肉面")));
        TextView clsMsg = (TextView) tab.findViewById(R.id.tv_clsMsg);
        assertEquals(View.VISIBLE, clsMsg.getVisibility());
        assertTrue(clsMsg.getText().toString(), clsMsg.getText().toString().startsWith("买本类别商品数量满 20.0 送 1"));
        assertFalse(clsMsg.getText().toString().contains("毛巾"));

        // a refresh that brings fewer classes than the picked one's place goes back to the first class
        List<JsonElement> others = new ArrayList<>();
        // Keeps only the first class. The picked group (index 2) no longer exists, so after the
        // refresh the tab goes back to the first class and its four goods.
        while (firstCls.size() > 1) {
            others.add(firstCls.remove(1));
        }
        try {
            main.refreshUnified();
            waitUntil(() -> classes.getExpandableListAdapter().getGroupCount() == 1);
        } finally {
            others.forEach(firstCls::add);
        }
        waitUntil(() -> names().size() == 4);
    }

    @Test
    public void aClassPickedWhileTheLastOnesGoodsAreOnTheWayKeepsItsOwnGoods() {
        // The names shown for the first class are recorded before switching away.
        List<String> water = names();
        pick(0, 1);
        // back to the first class, whose goods are kept, before the reply for the second one
        pick(0, 0);
        // The second class's reply has arrived once its goods are cached under 0102. Since the
        // first class was picked again before that, the list must still show the recorded names.
        waitUntil(() -> Constant.getClsGoodsMap().containsKey("0102"));
        assertEquals(water, names());
    }

    @Test
    public void priceSortsBothWaysAndBrandsFilter() {
        click(tab.findViewById(R.id.tv_choosePrice));
        assertEquals(asList(BD, "农夫山泉饮用天然水", "怡宝纯净水", "农夫山泉饮用天然水（多规格）"), names());
        // A second tap reverses the price order: the list is the exact reverse of the first tap's
        // list. 综合 then brings back the server's order.
        click(tab.findViewById(R.id.tv_choosePrice));
        assertEquals(asList("农夫山泉饮用天然水（多规格）", "怡宝纯净水", "农夫山泉饮用天然水", BD), names());
        click(tab.findViewById(R.id.tv_chooseNormal));
        assertEquals(asList("农夫山泉饮用天然水", BD, "怡宝纯净水", "农夫山泉饮用天然水（多规格）"), names());

        assertEquals("怡宝", chooseBrand(1));
        // Choosing 怡宝 keeps the bundle goods and 怡宝纯净水.
        waitUntil(() -> names().equals(asList(BD, "怡宝纯净水")));
    }

    /** Picks the brand at this place in the brand popup and confirms; gives the brand's name. */
    private String chooseBrand(int place) {
        click(tab.findViewById(R.id.tv_chooseBrand));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView brands = (RecyclerView) pop.getContentView().findViewById(R.id.rcy_brand);
        // The popup lists exactly two brands; the place argument is 0 or 1.
        assertEquals(2, brands.getAdapter().getItemCount());
        RecyclerView.ViewHolder brand = brands.getAdapter().createViewHolder(brands, 0);
        brands.getAdapter().bindViewHolder(brand, place);
        click(brand.itemView.findViewById(R.id.tv_brand));
        click(pop.getContentView().findViewById(R.id.tv_sure));
        assertFalse(pop.isShowing());
        // The name is read from the holder bound at this place, which is the same holder whose
        // brand view was tapped.
        return text(brand.itemView, R.id.tv_brand);
    }

    @Test
    public void priceSortOrdersTheShownGoodsAndGeneralGoesBackToTheClass() {
        assertEquals("农夫山泉", chooseBrand(0));
        waitUntil(() -> names().size() == 3);
        // Sorting by price orders only the three goods left by the 农夫山泉 filter; 综合 then clears the
        // filter as well and shows all four.
        click(tab.findViewById(R.id.tv_choosePrice));
        assertEquals(asList(BD, "农夫山泉饮用天然水", "农夫山泉饮用天然水（多规格）"), names());
        click(tab.findViewById(R.id.tv_chooseNormal));
        assertEquals(4, names().size());
    }

    @Test
    public void plusMinusAndTypedCountsFillTheCart() {
        View yibao = row("怡宝纯净水");
        TextView count = (TextView) yibao.findViewById(R.id.tv_count);
        List<View> flown = new ArrayList<>();
        ((RelativeLayout) tab.findViewById(R.id.rl_layout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                flown.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The count jumps to 4 on the first plus tap and to 6 on the second; two minus taps bring
        // it down until it hides and the badge clears. The badge counts goods lines, not units.
        click(yibao.findViewById(R.id.iv_add));
        assertEquals("4", count.getText().toString());
        assertEquals("1", badge());
        assertEquals(1, flown.size());
        click(yibao.findViewById(R.id.iv_add));
        assertEquals("6", count.getText().toString());
        click(yibao.findViewById(R.id.iv_minus));
        click(yibao.findViewById(R.id.iv_minus));
        assertEquals(View.GONE, count.getVisibility());
        assertEquals("", badge());

        // Tapping the count opens an input dialog, and the typed value replaces the count
        // directly.
        click(count);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_buyCount)).setText("10");
        click(input.findViewById(R.id.tv_sure));
        assertEquals("10", count.getText().toString());
        assertEquals("1", badge());
        // A freshly bound row also shows 10, so the count is kept in the goods data and not only
        // in the tapped view.
        assertEquals("10", text(row("怡宝纯净水"), R.id.tv_count));
    }

    @Test
    public void aMultiSizeGoodsOpensItsSizesAndShowsTheirSum() {
        click(row("农夫山泉饮用天然水（多规格）").findViewById(R.id.iv_add));
        // Waits for a dialog that has the finish button, because the sizes dialog may come after
        // the request and the latest dialog may be null or a different one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish) != null);
        Dialog sizes = ShadowDialog.getLatestDialog();
        List<View> rows = rows((RecyclerView) sizes.findViewById(R.id.rcv_goods));
        assertEquals(asList("380ml*24", "1.5L*12", "5L*4"), asList(text(rows.get(0), R.id.tv_itemSize),
                text(rows.get(1), R.id.tv_itemSize), text(rows.get(2), R.id.tv_itemSize)));
        // Adding once to two of the three sizes puts two lines in the cart (badge 2), and the
        // parent row then shows their sum, 3.
        click(rows.get(0).findViewById(R.id.iv_add));
        click(rows.get(1).findViewById(R.id.iv_add));
        click(sizes.findViewById(R.id.tv_finish));
        assertEquals("2", badge());
        assertEquals("3", text(row("农夫山泉饮用天然水（多规格）"), R.id.tv_count));
    }

    @Test
    public void picturesOpenTheDetailAndTheTopRightOpensSearch() {
        click(row("怡宝纯净水").findViewById(R.id.iv_goodsPic));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Act_GoodsDetailNew.class.getName(), detail.getComponent().getClassName());
        assertEquals("0101002", ((Goods) detail.getBundleExtra("bundle").getSerializable("goods")).getItemNo());
        // The default of -1 makes the check fail if goodsType is missing, not match by accident.
        assertEquals(0, detail.getBundleExtra("bundle").getInt("goodsType", -1));
        // The bundle goods opens its own detail screen, not the general goods detail.
        click(row(BD).findViewById(R.id.iv_goodsPic));
        assertEquals(Act_BDGoodsDetail.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        click(tab.findViewById(R.id.ll_topRight));
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Act_SearchGoods.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getBundleExtra("bundle").getInt("searchType"));
    }
}
