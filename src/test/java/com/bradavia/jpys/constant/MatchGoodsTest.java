/*
 * Checks how MatchGoods attaches promotions, prices and buy counts to goods read from the local
 * server. setUp logs in, loads the common settings and saves the branch's promotions into
 * Promotion, sending the same form requests the app sends, and clears the cart map. itemSearch
 * then parses a goods reply, fills buy counts and matches promotions, so each test works on lists
 * prepared the way the app prepares them.
 */
package com.bradavia.jpys.constant;

import com.bradavia.jpys.Screens;
import com.bradavia.jpys.bean.Admin;
import com.bradavia.jpys.bean.CommonSetting;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.PromotionNew;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Promotions as getAllPromotion gives them, matched to goods as itemSearch gives them. */
@RunWith(RobolectricTestRunner.class)
public class MatchGoodsTest {

    /**
     * One client serves every request of a test; calls below run synchronously.
     */
    private final OkHttpClient client = new OkHttpClient();

    /** The data of a stand-in reply (the app's form fields plus these). */
    private JSONObject post(String api, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Starts from the app's base form fields; keyValues are read as name, value pairs that add
        // or replace fields, so an odd count throws ArrayIndexOutOfBoundsException.
        Map<String, String> base = RequestsURL.getBaseMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            base.put(keyValues[i], keyValues[i + 1]);
        }
        for (Map.Entry<String, String> e : base.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(RequestsURL.getBaseUrl() + "api/" + api).post(form.build()).build();
        // Only the reply's "data" object is returned, and a reply without it throws.
        return new JSONObject(client.newCall(request).execute().body().string()).getJSONObject("data");
    }

    private List<Goods> itemSearch(String... keyValues) throws Exception {
        List<Goods> goodses = new ArrayList<>();
        // Parses the reply into goodses, fills buy counts for the logged-in admin's db branch,
        // then returns the list setPromotion gives back, which is what the assertions inspect.
        RequestGoods.getRequestGoods(post("itemSearch", keyValues), goodses);
        MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
        return MatchGoods.setPromotion(goodses);
    }

    /**
     * Linear search by item number; null when absent.
     */
    private static Goods find(List<Goods> goodses, String itemNo) {
        for (Goods goods : goodses) {
            if (itemNo.equals(goods.getItemNo())) {
                return goods;
            }
        }
        return null;
    }

    /**
     * Types in the order of the goods' promotion list, so assertions on these lists also check
     * that order.
     */
    private static List<String> types(Goods goods) {
        List<String> types = new ArrayList<>();
        for (PromotionNew promotionNew : goods.getPromotionNewList()) {
            types.add(promotionNew.getPromotionType());
        }
        return types;
    }

    @Before
    public void setUp() throws Exception {
        Screens.server();
        // Cleared first, then set from the login reply; getDbBranchNo, read below and in
        // itemSearch, comes from it.
        Constant.setAdmin(null);
        Constant.setAdmin(Tools.getGson().fromJson(post("userLogin", "username", "13857100003", "password", "654321").toString(), Admin.class));
        Constant.setCommonSetting(Tools.getGson().fromJson(post("getCommonSetting").toString(), CommonSetting.class));
        // The cart map is static state, cleared here and again in tearDown so one test's cart
        // cannot change the quantities another test sees.
        Constant.getCartGoodsesMap().clear();
        // Promotions are saved before any itemSearch, because the matching and the getClsMap and
        // getGiftMap checks read what Promotion holds.
        Promotion.savePromotion(post("getAllPromotion", "dbranchNo", Constant.getAdmin().getDbBranchNo()));
    }

    @After
    public void tearDown() {
        Constant.getCartGoodsesMap().clear();
    }

    @Test
    public void classGoodsGetTheirRunningPromotionsAndTierPrices() throws Exception {
        List<Goods> water = itemSearch("itemClsNo", "0101", "pageIndex", "1", "pageSize", "1000");
        // unpublished goods and the sizes of a multi-size goods are not listed
        assertEquals(Arrays.asList("0101001", "0101002", "0101003"), Arrays.asList(water.get(0).getItemNo(),
                water.get(1).getItemNo(), water.get(2).getItemNo()));
        assertEquals(3, water.size());

        Goods nongfu = find(water, "0101001");
        // Four promotions, in this exact order, on the first water goods.
        assertEquals(Arrays.asList("MS", "SD", "MJ", "BF"), types(nongfu));
        double[] prices = new double[7];
        // The price is read after each quantity change, because the active promotion depends on
        // the quantity set: 24 up to 2, 26 from 3 to 5, 28 at 6.
        for (int qty = 0; qty <= 6; qty++) {
            nongfu.setRealQty(qty);
            prices[qty] = MatchGoods.getCurPrice(nongfu);
        }
        // seckill up to 2, daily special up to 5, then the price
        assertTrue(Arrays.equals(new double[]{24, 24, 24, 26, 26, 26, 28}, prices));
        // A goods can carry promotions in its list while getPromotionType stays null, as this one
        // shows.
        assertEquals(Arrays.asList("MJ", "BF"), types(find(water, "0101002")));
        assertNull(find(water, "0101002").getPromotionType());

        List<Goods> soda = itemSearch("itemClsNo", "0102", "pageIndex", "1", "pageSize", "1000");
        Goods cola = find(soda, "0102001");
        assertEquals("ZK", cola.getPromotionType());
        // The discount price at the goods' default quantity.
        assertEquals(38.25, MatchGoods.getCurPrice(cola), 0.001);
        assertEquals(0, cola.getIsMS()); // its seckill ended in 2020
        assertNull(find(soda, "0102002").getPromotionType()); // its brand discount starts in 2098

        // class discount, brand and class gifts, whole-shop tiers in order
        assertEquals(89.1, MatchGoods.getCurPrice(find(itemSearch("itemClsNo", "0402"), "0402001")), 0.001);
        assertTrue(types(find(itemSearch("itemBrandnos", "B08"), "0302002")).contains("BG"));
        // Tiers are kept in rising order: 300, then 500.
        PromotionNew mj = find(water, "0101002").getPromotionNewList().get(0);
        assertEquals(300, mj.getPromotionDetailNews().get(0).getReachVal(), 0);
        assertEquals(500, mj.getPromotionDetailNews().get(1).getReachVal(), 0);
        // Class rules are keyed by class number and gift rules by a promotion number with a
        // suffix.
        assertEquals(20, Promotion.getClsMap().get("0301").get(0).getBuyQty(), 0);
        assertEquals(10, Promotion.getGiftMap().get("BG2501001-1").getBuyQty(), 0);

        // bundles: only the running one, by class
        assertEquals(1, MatchGoods.getBDGoodsForCls("0101").size());
        assertTrue(MatchGoods.getBDGoodsForCls("0301").isEmpty());
    }

    @Test
    public void buyCountsComeFromTheCartAndCartGoodsMatchOnlyTheirPromotions() throws Exception {
        List<Goods> sizes = itemSearch("parentItemNo", "0101003");
        Goods small = find(sizes, "0101003-1");
        small.setRealQty(3);
        // Each size's quantity is registered under its source number.
        MatchGoods.setBuyGoodses(small.getSourceNo(), small);
        Goods big = find(sizes, "0101003-2");
        big.setRealQty(2);
        MatchGoods.setBuyGoodses(big.getSourceNo(), big);
        MatchGoods.sortGoods(sizes, true);
        assertEquals("0101003-3", sizes.get(2).getItemNo()); // out of stock last

        List<Goods> water = itemSearch("itemClsNo", "0101");
        // The parent row shows 3 + 2 = 5, the sum of its sizes' quantities; goods not bought stay
        // at 0.
        assertEquals(5, find(water, "0101003").getRealQty(), 0);
        assertEquals(0, find(water, "0101001").getRealQty(), 0);
        // A single size searched by its number shows only its own quantity of 2.
        assertEquals(2, find(itemSearch("searchItemNos", "0101003-2"), "0101003-2").getRealQty(), 0);

        Goods cartLine = find(itemSearch("searchItemNos", "0101001"), "0101001");
        // Restricting promotionNos to one number and passing true keeps only that promotion: MJ
        // and no seckill flag, although this goods carries MS in the class list.
        cartLine.setPromotionNos(Collections.singletonList("MJ2501001"));
        MatchGoods.setPromotion(Collections.singletonList(cartLine), true);
        assertEquals(Collections.singletonList("MJ"), types(cartLine));
        assertEquals(0, cartLine.getIsMS());
    }
}
