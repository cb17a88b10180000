/*
 * Robolectric tests of the goods detail screen, the BD goods detail and the favourites list, run
 * against the server from Screens.server(). Each test clears the cart, logs in, waits for the
 * shop's favourites and saves all promotions into Promotion, as the goods tabs do. It then starts
 * a screen with a "bundle" extra that holds an item number or a goods object. The checks read
 * views, Constant's cart map and favourites, and the server store's favourites list. A tall screen
 * qualifier lets the whole detail list lay out.
 */
package com.bradavia.jpys.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.ui.bdgoodsdetail.Act_BDGoodsDetail;
import com.bradavia.jpys.ui.bigpicture.Act_BigPicture;
import com.bradavia.jpys.ui.collect.Act_Collect;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.main.MainAct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.follow;
import static com.bradavia.jpys.Screens.texts;
import static com.bradavia.jpys.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail (pictures, sales, web detail, tier price, sizes, promotions, heart), BD goods detail, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough to lay out a goods' whole detail list
public class GoodsDetailTest {

    /**
     * User, password, then the shop's favourites in the order Constant is expected to hold them.
     */
    private static final String[] SHOP1 = {"13857100001", "123456", "0301001", "0101002", "0201001"};

    @Before
    public void setUp() {
        Screens.server();
        // The cart map is shared through a static getter and is emptied before each test.
        Constant.getCartGoodsesMap().clear();
    }

    /** Logs in (MainAct fetches the shop's favourites) and loads the promotions as the goods tabs do. */
    private static MainAct login(String... userPassFavourites) throws Exception {
        MainAct main = Screens.login(userPassFavourites[0], userPassFavourites[1]);
        // Waits until the favourites fetched by MainAct equal the given ones exactly, order
        // included. With no favourites given, this means an empty list.
        waitUntil(() -> Constant.getCollectItemNo().equals(asList(userPassFavourites).subList(2, userPassFavourites.length)));
        // The promotions request carries the branch from the logged-in account plus the base map.
        FormBody.Builder form = new FormBody.Builder().add("dbranchNo", Constant.getAdmin().getDbBranchNo());
        for (Map.Entry<String, String> e : RequestsURL.getBaseMap().entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(RequestsURL.getAllPromotion()).post(form.build()).build();
        // Screens read promotions from Promotion afterwards, for example Promotion.getBDGoodses().
        Promotion.savePromotion(new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data"));
        return main;
    }

    private static <T extends Activity> T start(Class<T> cls, String key, Serializable value) {
        Bundle b = new Bundle();
        b.putSerializable(key, value);
        // Every screen here is started with goodsType 0.
        b.putInt("goodsType", 0);
        // setup() drives the activity through creation to resumed.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("bundle", b)).setup().get();
    }

    /** The detail as the home page opens it, once the goods has come. */
    private static Act_GoodsDetailNew detail(String itemNo) {
        Act_GoodsDetailNew screen = start(Act_GoodsDetailNew.class, "itemNo", itemNo);
        // The goods arrive asynchronously, so the test waits for the name view to exist and be
        // filled.
        waitUntil(() -> screen.findViewById(R.id.tv_itemName) != null && text(screen, R.id.tv_itemName).length() > 0);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Drawable heart(Activity screen) {
        // The drawable object is compared by identity to tell the empty heart from the full one.
        return ((ImageView) screen.findViewById(R.id.iv_collect)).getDrawable();
    }

    /** Taps the heart and waits for the server's answer. */
    private static void tapHeart(Activity screen, String answer) {
        // Without the reset, an earlier toast with the same text would end the wait at once.
        ShadowToast.reset();
        click(screen.findViewById(R.id.iv_collect));
        waitUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void itemNoAloneShowsTheGoodsItsSalesWebDetailAndBigPicture() throws Exception {
        login(SHOP1);
        Act_GoodsDetailNew screen = detail("0101001");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rcy_detail_goodsDetail);
        waitUntil(() -> texts(list).contains("商品销量"));
        // The detail shows the seckill price 24 with the old price 28 beside it.
        assertEquals(asList("农夫山泉饮用天然水", "￥24/箱", "原价：¥28"), // the seckill price
                asList(text(screen, R.id.tv_itemName), text(screen, R.id.tv_price), text(screen, R.id.tv_oldPrice)));
        List<String> rows = texts(list);
        assertTrue(rows.containsAll(asList("规格", "550ml*24", "品牌", "农夫山泉", "库存", "200", "保质期", "365天", "2025-03-01-2025-05-20")));
        // The sales figure follows its label in the list.
        assertEquals("78", rows.get(rows.indexOf("商品销量") + 1)); // the centre's three sales lines
        // The web detail URL carries the login token, the user name and the item number.
        assertEquals(RequestsURL.getBaseUrl() + "supplyapp/b2bGoodsDetails/index.html?platform=1&token=" + Constant.getAdmin().getToken()
                        + "&username=13857100001&itemNo=0101001&requestImgUrl=http://127.0.0.1:8765",
                shadowOf((WebView) screen.findViewById(R.id.wv_goodsDetail)).getLastLoadedUrl());

        // The banner's first child is its pager. Tapping the first page starts the big picture
        // screen.
        ViewGroup pager = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.banner_goodsPic)).getChildAt(0);
        click(pager.getChildAt(0));
        // peek leaves the intent queued, so follow can still take it.
        Intent big = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("http://127.0.0.1:8765/upload/images/bdItemInfo/0101001/0101001-2.jpg", big.getStringExtra("picUrl"));
        Act_BigPicture picture = follow(Act_BigPicture.class);
        // A tap on the picture closes the big picture screen.
        click(picture.findViewById(R.id.iv_bigPicture));
        assertTrue(picture.isFinishing());
    }

    @Test
    public void plusMinusAndTypedCountGoIntoTheCartAtTheTierPrice() throws Exception {
        MainAct main = login(SHOP1);
        Act_GoodsDetailNew screen = detail("0101001");
        // seckill 24 up to 2, daily special 26 up to 5, then 28
        for (String step : asList("1 ￥24/箱 ￥24", "2 ￥24/箱 ￥48", "3 ￥26/箱 ￥78", "4 ￥26/箱 ￥104", "5 ￥26/箱 ￥130", "6 ￥28/箱 ￥168")) {
            click(screen.findViewById(R.id.iv_add));
            assertEquals(step, text(screen, R.id.tv_count) + " " + text(screen, R.id.tv_price) + " " + text(screen, R.id.tv_countPrice));
        }
        click(screen.findViewById(R.id.iv_minus));
        assertEquals("5 ￥26/箱", text(screen, R.id.tv_count) + " " + text(screen, R.id.tv_price));
        // The cart map is keyed by source, here "1001".
        assertEquals(5, Constant.getCartGoodsesMap().get("1001").get(0).getRealQty(), 0);

        // Tapping the count opens a dialog where a count can be typed. Typing 2 brings the price
        // back to the 24 tier.
        click(screen.findViewById(R.id.tv_count));
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.et_buyCount)).setText("2");
        click(typed.findViewById(R.id.tv_sure));
        assertEquals("2 ￥24/箱 ￥48", text(screen, R.id.tv_count) + " " + text(screen, R.id.tv_price) + " " + text(screen, R.id.tv_countPrice));
        assertEquals(2, Constant.getCartGoodsesMap().get("1001").get(0).getRealQty(), 0);

        click(screen.findViewById(R.id.tv_toCart));
        assertEquals(MainAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The screen goes back to MainAct with the cart tab's text in the theme colour.
        assertEquals(ContextCompat.getColor(main, R.color.themeCorlor), ((TextView) main.findViewById(R.id.tv_tabCart)).getCurrentTextColor());
    }

    @Test
    public void multiSizeGoodsPicksItsSizesInTheDialog() throws Exception {
        login(SHOP1);
        Act_GoodsDetailNew screen = detail("0101003");
        // For a multi-size goods, + opens a dialog with a list of its sizes instead of adding.
        click(screen.findViewById(R.id.iv_add));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rcv_goods) != null);
        Dialog sizes = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) sizes.findViewById(R.id.rcv_goods);
        waitUntil(() -> list.getChildCount() == 3);
        // The third size shows its replenishing label.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_replenishing).getVisibility()); // 5L has no stock
        click(list.getChildAt(0).findViewById(R.id.iv_add));
        click(list.getChildAt(1).findViewById(R.id.iv_add));
        click(sizes.findViewById(R.id.tv_finish));
        assertFalse(sizes.isShowing());
        assertEquals("3", text(screen, R.id.tv_count)); // 1 of 380ml and the 2 that start 1.5L
        // Each size is its own cart line under source 1001.
        assertEquals(2, Constant.getCartGoodsesMap().get("1001").size());
    }

    @Test
    public void promotionGoodsOpenFromThePromotionPopupWithoutTheGoodsItself() throws Exception {
        login(SHOP1);
        Act_GoodsDetailNew screen = detail("0203001");
        // The promotion row opens a popup listing the goods' two promotions.
        click(screen.findViewById(R.id.ll_promotion));
        PopupWindow promotions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> shown = texts(promotions.getContentView());
        assertTrue(shown.containsAll(asList("单品满件减", "每满10件，减￥8\n截止2099-12-31", "全场满减", "满￥300，减￥20\n截止2099-12-31")));
        assertEquals(1, Collections.frequency(shown, "活动商品 >")); // only the one-goods promotion lists goods

        RecyclerView rows = (RecyclerView) promotions.getContentView().findViewById(R.id.rcy_promotion);
        // Taps each visible goods link. Only the one-goods promotion has one.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View link = rows.getChildAt(i).findViewById(R.id.tv_promotionGoods);
            if (link.getVisibility() == View.VISIBLE) {
                click(link);
            }
        }
        // The goods popup replaces the promotions popup, so the wait is for a different latest
        // popup.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != promotions);
        PopupWindow buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView goods = (RecyclerView) buy.getContentView().findViewById(R.id.rcy_buyGift);
        waitUntil(() -> goods.getChildCount() == 1); // the promotion's other goods only
        assertEquals("海天陈醋", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_goodsName)).getText().toString());
        // Tapping the picture closes the popup and opens the tapped goods' detail with the goods
        // in its bundle.
        click(goods.getChildAt(0).findViewById(R.id.iv_goodsPic));
        assertFalse(buy.isShowing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("0203002", ((Goods) next.getBundleExtra("bundle").getSerializable("goods")).getItemNo());
    }

    @Test
    public void favouriteThenUnfavouriteFollowsTheServer() throws Exception {
        login("13857100002", "888888", "0103001");
        // The server store's live list for shop "100102" is read, so the later assertions see each
        // change.
        List<String> server = Screens.server().store.collects.get("100102");
        Act_GoodsDetailNew water = detail("0101002");
        Drawable empty = heart(water);
        tapHeart(water, "收藏成功");
        // A new favourite is added at the end, and Constant's list follows the server's.
        assertEquals(asList("0103001", "0101002"), server);
        assertEquals(server, Constant.getCollectItemNo());
        assertTrue(heart(water) != empty);
        tapHeart(water, "已取消收藏");
        assertEquals(asList("0103001"), server);
        assertEquals(server, Constant.getCollectItemNo());
        assertTrue(heart(water) == empty);

        // a favourite opens with the full heart (its tap unfavourites it), and a second look adds no entry
        Act_GoodsDetailNew beer = detail("0103001");
        // Opening an existing favourite a second time adds no second entry.
        detail("0103001");
        assertEquals(asList("0103001"), Constant.getCollectItemNo());
        tapHeart(beer, "已取消收藏");
        assertTrue(server.isEmpty() && Constant.getCollectItemNo().isEmpty());
        tapHeart(beer, "收藏成功");
        assertEquals(asList("0103001"), server);
    }

    @Test
    public void bdGoodsShowsItsPartsAndGoesIntoTheCart() throws Exception {
        login(SHOP1);
        // Starts the detail with the first BD goods saved by login().
        Act_BDGoodsDetail screen = start(Act_BDGoodsDetail.class, "goods", Promotion.getBDGoodses().get(0));
        assertEquals("农夫山泉+可口可乐组合装 ￥65/组", text(screen, R.id.tv_itemName) + " " + text(screen, R.id.tv_price));
        RecyclerView parts = (RecyclerView) screen.findViewById(R.id.rcy_childGoods);
        waitUntil(() -> parts.getChildCount() == 2);
        assertEquals(asList("农夫山泉饮用天然水", "×1", "￥28", "可口可乐", "×1", "￥45"), texts(parts));
        click(screen.findViewById(R.id.iv_add));
        click(screen.findViewById(R.id.iv_add));
        // Two groups at 65 make 130. The cart line carries the BD goods' own item number.
        assertEquals("2 ￥130", text(screen, R.id.tv_count) + " " + text(screen, R.id.tv_countPrice));
        assertEquals("BD0001", Constant.getCartGoodsesMap().get("1001").get(0).getItemNo());
    }

    @Test
    public void favouritesListTheShopsGoodsIntoTheCartWithTotals() throws Exception {
        login(SHOP1);
        Act_Collect screen = Robolectric.buildActivity(Act_Collect.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rcv_goods);
        // The shop's three favourites are listed, the latest one first.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals(asList("康师傅红烧牛肉面", "怡宝纯净水", "金龙鱼黄金比例调和油"), asList( // the latest first
                text(list.getChildAt(0)), text(list.getChildAt(1)), text(list.getChildAt(2))));
        View water = list.getChildAt(1);
        click(water.findViewById(R.id.iv_add));
        click(water.findViewById(R.id.iv_add));
        assertEquals("6", ((TextView) water.findViewById(R.id.tv_count)).getText().toString()); // from 4, in twos
        // The total bar is the money view's parent, which has its own count view.
        View bottom = (View) screen.findViewById(R.id.tv_money).getParent();
        // Six units totalling 156.
        assertEquals("共 ¥156 共6个商品", text(screen, R.id.tv_money) + " " + ((TextView) bottom.findViewById(R.id.tv_count)).getText());

        click(water.findViewById(R.id.iv_goodsPic));
        // The detail opened from the list shows the same count of 6 taken from the cart.
        Act_GoodsDetailNew detail = follow(Act_GoodsDetailNew.class);
        waitUntil(() -> detail.findViewById(R.id.tv_count) != null);
        assertEquals("6", text(detail, R.id.tv_count));
        click(screen.findViewById(R.id.tv_toCart));
        assertEquals(MainAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_goodsName)).getText().toString();
    }
}
