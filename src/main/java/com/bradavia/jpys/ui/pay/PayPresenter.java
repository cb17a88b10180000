/*
 * Runs the checkout page's data loading and order serialization for an IPayView, through
 * OpickLoader POST requests whose callbacks feed the view. Loading is a chain: getAllPromotion
 * always continues to getSettlementPageInfo, which either shows the goods at once or goes on to
 * getOrderMeetingCoupons and then searchSupplyCoupons, each step starting the next in its
 * callbacks. getSettlementPromotion is a separate request that rebuilds the gift, full-reduction
 * and coupon-promotion lists from a goods list the caller passes in. The lists held in fields are
 * shared across these callbacks and the helper methods, which turn them into JSON strings for
 * saveOrder and read coupons and exchanges for amount calculations.
 */
package com.bradavia.jpys.ui.pay;

import android.os.Handler;
import android.os.Message;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.BGGoods;
import com.bradavia.jpys.bean.BfOrSzGoods;
import com.bradavia.jpys.bean.Coupon;
import com.bradavia.jpys.bean.Exchange;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.MJQ;
import com.bradavia.jpys.constant.AppSetting;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.utils.system.DateUtils;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter extends BasePresenter<IPayView> {
    /**
     * Passed as the lifecycle owner to every OpickLoader.onPost call made here.
     */
    private RxAppCompatActivity activity;
    /**
     * Filled only by searchSupplyCoupons with coupons whose status is "2" and whose date window
     * contains the current time, sorted by limitAmt from high to low; matchCoupon picks from it.
     */
    private List<Coupon> coupons = new ArrayList<>();
    /**
     * Filled by getOrderMeetingCoupons on success, and read by matchExchange to assign exchange
     * quantities to goods.
     */
    private List<Exchange> exchanges = new ArrayList<>();
    /**
     * Settlement goods appended by getSettlementPageInfo; read by getConponsData and
     * matchExchange, and handed to the view once loading ends.
     */
    private List<Goods> goodses = new ArrayList<>();
    /**
     * Gift lines built from "BG" promotions in getSettlementPromotion, then handed to the view
     * through setBuyGifts.
     */
    private List<Goods> buyGifts = new ArrayList<>();
    /**
     * One inner list per "BF" or "SZ" promotion, each holding that promotion's candidate items
     * tagged with its sheet number, type, message and memo.
     */
    private List<List<BfOrSzGoods>> bfOrSzGoods = new ArrayList<>();
    /**
     * "MQ" promotion entries from getSettlementPromotion; getMQGoodsData serializes this list.
     */
    public List<MJQ> mqGoodsList = new ArrayList<>();
    /**
     * "MJ" promotion entries from getSettlementPromotion, cleared at the start of each call.
     */
    public List<MJQ> mjs = new ArrayList<>();

    public PayPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Fetches the account balance; on success the view gets czAmt when positive and 0 otherwise,
     * so -3.5 shows as 0. Failures and exceptions are only logged, and the view's balance is left
     * as it was.
     */
    public void getAccBranchInfoAmt() {
        Map<String, String> baseMap = RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.getAccBranchInfoAmt(), baseMap, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean resp) {
                try {
                    // The data object is written back to JSON text with Gson so org.json can read
                    // named fields; a missing czAmt throws JSONException and no balance is set.
                    JSONObject object = new JSONObject(Tools.getGson().toJson(resp.getData()));
                    double czAmt = object.getDouble("czAmt");
                    if (czAmt > 0) {
                        mView.setBalance(czAmt);
                    } else {
                        mView.setBalance(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("获取余额解析错误");
                }
            }

            @Override
            public void onFail(BaseBean resp) {
                LogUtils.i("获取余额错误");
            }

            @Override
            public void onException(int eCode, String eMsg) {
                LogUtils.i("获取余额失败");
            }
        });
    }

    /**
     * 获取全部促销信息，之后加载结算商品
     */
    public void getAllPromotion(final String items, final String itemNos, final String stockType) {
        // Both maps are emptied before the request goes out, so they are empty whether the
        // promotion request succeeds or not.
        Constant.getClickTimeMap().clear();
        Constant.getClsGoodsMap().clear();
        Map<String, String> baseMap = RequestsURL.getBaseMap();
        // The dbranchNo of the admin in Constant is sent here and also by getSettlementPromotion,
        // getOrderMeetingCoupons and searchSupplyCoupons.
        baseMap.put("dbranchNo", Constant.getAdmin().getDbBranchNo());
        OpickLoader.onPost(activity, RequestsURL.getAllPromotion(), baseMap, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean resp) {
                try {
                    JSONObject object = new JSONObject(Tools.getGson().toJson(resp.getData()));
                    Promotion.savePromotion(object);
                    // The broad Exception catch also covers savePromotion and refreshUnified, so
                    // an error in either is only logged and the settlement load below still runs.
                    MainAct.instance.refreshUnified();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("促销信息解析失败");
                }

                // The settlement items are loaded in all three callbacks, so the page loads
                // whether the promotion request succeeded, failed or threw.
                getSettlementPageInfo(items, itemNos, stockType);
            }

            @Override
            public void onFail(BaseBean resp) {
                getSettlementPageInfo(items, itemNos, stockType);
                LogUtils.i("获取促销信息错误");
            }

            @Override
            public void onException(int eCode, String eMsg) {
                getSettlementPageInfo(items, itemNos, stockType);
                LogUtils.i("获取促销信息失败");
            }
        });
    }


    /**
     * 获取结算页面商品信息
     */
    public void getSettlementPageInfo(String items, String itemNos, final String stockType) {
        // The loading view is hidden in this method's failure callbacks and on the stockType "2"
        // path; on the other path it is hidden later by searchSupplyCoupons, whose callbacks all
        // call hideLoging.
        mView.showLoding("正在加载...");
        Map<String, String> baseMap = RequestsURL.getBaseMap();
        baseMap.put("items", items);
        baseMap.put("itemNos", itemNos);
        OpickLoader.onPost(activity, RequestsURL.getSettlementPageInfo(), baseMap, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean resp) {
                if (!StringUtil.isEmpty(resp.getMsg())) {
                    ToastUtils.showToast(resp.getMsg());
                }
                // Defaults to 0 so setSheetAmt is still called when parsing fails before sheetAmt
                // is read; goods parsed before a failure stay in goodses.
                double sheetAmt = 0;
                try {
                    JSONObject object = new JSONObject(Tools.getGson().toJson(resp.getData()));
                    sheetAmt = object.getDouble("sheetAmt");
                    JSONArray array = object.getJSONArray("items");
                    // Each group carries source and branch fields that apply to all of its items;
                    // the inner loop copies them onto every Goods read from datas, so a group with
                    // three datas yields three Goods with the same sourceNo and startPrice.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String sourceNo = obj.getString("sourceNo");
                        String branchNo = obj.getString("branchNo");
                        String sourceName = obj.getString("sourceName");
                        String sourceType = obj.getString("sourceType");
                        double startPrice = obj.getDouble("startPrice");
                        double normalTemperature = obj.getDouble("normalTemperature");
                        double refrigeration = obj.getDouble("refrigeration");
                        JSONArray array1 = obj.getJSONArray("datas");
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject obj1 = array1.getJSONObject(j);
                            Goods goods = Tools.getGson().fromJson(obj1.toString(), Goods.class);
                            goods.setSourceNo(sourceNo);
                            goods.setBranchNo(branchNo);
                            goods.setSourceName(sourceName);
                            goods.setSourceType(sourceType);
                            goods.setStartPrice(startPrice);
                            goods.setNormalTemperature(normalTemperature);
                            goods.setRefrigeration(refrigeration);
                            // Items are appended to goodses; this method does not clear the list
                            // first.
                            goodses.add(goods);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("结算商品解析失败");
                }
                mView.setSheetAmt(sheetAmt);
                // With stockType "2" the goods go straight to the view and loading ends here; any
                // other value hands them to MatchGoods.setBDGoods and starts the exchange and
                // coupon chain, which ends with setGoodses and initGoods.
                if ("2".equals(stockType)) {
                    mView.setGoodses(goodses);
                    mView.initGoods();
                    mView.hideLoging();
                } else {
                    MatchGoods.setBDGoods(goodses);
                    getOrderMeetingCoupons();
                }
                if (!StringUtil.isEmpty(resp.getMsg())) {
                    ToastUtils.showToast(resp.getMsg());
                }
            }

            @Override
            public void onFail(BaseBean resp) {
                // On failure the view gets neither goods nor a sheet amount; only the loading view
                // is hidden.
                LogUtils.i("获取结算商品错误");
                mView.hideLoging();
            }

            @Override
            public void onException(int eCode, String eMsg) {
                LogUtils.i("获取结算商品失败");
                mView.hideLoging();
            }
        });
    }

    /**
     * 获取结算页促销信息（满赠、首赠、满减）
     */
    public void getSettlementPromotion(List<Goods> goodses) {
        // buyGifts, mjs, mqGoodsList and bfOrSzGoods are reset on each call.
        buyGifts.clear();
        mjs.clear();
        mqGoodsList.clear();
        bfOrSzGoods.clear();
        // Final because the observer captures it; it gathers a prompt line and message for each
        // promotion that carries a non-empty message.
        final StringBuffer stringBuffer = new StringBuffer();
        Map<String, String> baseMap = RequestsURL.getBaseMap();
        baseMap.put("dbranchNo", Constant.getAdmin().getDbBranchNo());
        // Built from the goodses parameter, which hides the field of the same name, so the caller
        // decides which goods are sent.
        baseMap.put("data", getPromotionParameter(goodses));
        OpickLoader.onPost(activity, RequestsURL.getSettlementPromotion(), baseMap, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean resp) {
                try {
                    // The data is a top-level array; each entry must have promotionType and
                    // promotionSheetNo, while message is optional and stays empty when absent.
                    JSONArray arrays = new JSONArray(Tools.getGson().toJson(resp.getData()));
                    for (int i = 0; i < arrays.length(); i++) {
                        String promotionType = arrays.getJSONObject(i).getString("promotionType");
                        String promotionSheetNo = arrays.getJSONObject(i).getString("promotionSheetNo");
                        String message = "";
                        if (arrays.getJSONObject(i).has("message")) {
                            message = arrays.getJSONObject(i).getString("message");
                        }
                        if ("MJ".equals(promotionType)) {//满减
                            mjs.add(Tools.getGson().fromJson(arrays.getJSONObject(i).toString(), MJQ.class));
                        } else if ("BF".equals(promotionType) || "SZ".equals(promotionType)) { //满赠  首赠
                            // Every item of a BF or SZ promotion gets that promotion's sheet
                            // number, type, message and memo; memo is read with getString, so a
                            // missing memo throws and the outer catch ends parsing of every later
                            // entry.
                            List<BfOrSzGoods> bs = new ArrayList<>();
                            JSONArray array = arrays.getJSONObject(i).getJSONArray("items");
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject obj = array.getJSONObject(j);
                                BfOrSzGoods goods = Tools.getGson().fromJson(obj.toString(), BfOrSzGoods.class);
                                goods.setPromotionSheetNo(promotionSheetNo);
                                goods.setPromotionType(promotionType);
                                goods.setMessage(message);
                                goods.setMemo(arrays.getJSONObject(i).getString("memo"));
                                // With AppSetting.szIsAutoChoose set, only the first item of each
                                // promotion is pre-chosen: a promotion with three items has index
                                // 0 chosen and the other two not.
                                if (AppSetting.szIsAutoChoose && j == 0) {
                                    goods.setChoose(true);
                                }
                                bs.add(goods);
                            }
                            bfOrSzGoods.add(bs);
                        } else if ("BG".equals(promotionType)) {//买赠
                            // BG data is nested twice: each entry of the outer items array holds
                            // its own items array, and each inner element becomes one gift line.
                            JSONArray array1 = arrays.getJSONObject(i).getJSONArray("items");
                            for (int j = 0; j < array1.length(); j++) {
                                JSONArray array2 = array1.getJSONObject(j).getJSONArray("items");
                                for (int m = 0; m < array2.length(); m++) {
                                    JSONObject object2 = array2.getJSONObject(m);
                                    Goods gift = new Goods();
                                    // Gift details come from Promotion's gift map, keyed by the
                                    // item's id. A gift whose id is missing from the map is
                                    // skipped; the other gifts and promotions are still read.
                                    BGGoods goods = Promotion.getGiftMap().get(object2.getString("id"));
                                    if (goods == null) {
                                        continue;
                                    }
                                    // Id, name, sheet number, price, image and size come from the
                                    // stored BGGoods, while itemNo, qty and the optional unitNo
                                    // come from the response element.
                                    gift.setId(goods.getId());
                                    gift.setItemName(goods.getGiftName());
                                    gift.setItemNo(object2.getString("itemNo"));
                                    gift.setRealQty(object2.getInt("qty"));
                                    if (object2.has("unitNo")) {
                                        gift.setDeliveryUnit(object2.getString("unitNo"));
                                    }
                                    gift.setPromotionSheetNo(goods.getSheetNo());
                                    gift.setGiftFlag(1);
                                    gift.setPrice(goods.getPrice());
                                    // Joined as giftQty and orderedQty with a colon, so giftQty 1
                                    // and orderedQty 10 give "1:10"; getData sends it as
                                    // parentItemQty.
                                    gift.setParentItemQty(goods.getGiftQty() + ":" + goods.getOrderedQty());
                                    gift.setPicUrl(goods.getGiftImgName());
                                    gift.setItemSize(goods.getItemSize());
                                    StringBuffer itemNos = new StringBuffer();
                                    // Parent item numbers are joined with commas and no trailing
                                    // comma: ["A","B"] gives "A,B" and an empty array gives "".
                                    JSONArray arrayItemNos = object2.getJSONArray("parentItemNoSet");
                                    if (arrayItemNos != null && arrayItemNos.length() > 0) {
                                        for (int z = 0; z < arrayItemNos.length(); z++) {
                                            itemNos.append(arrayItemNos.getString(z));
                                            if (z < arrayItemNos.length() - 1) {
                                                itemNos.append(",");
                                            }
                                        }
                                    }
                                    gift.setParentItemNo(itemNos.toString());
                                    gift.setGiftFlag(1);
                                    buyGifts.add(gift);
                                }
                            }
                        } else if ("MQ".equals(promotionType)) { //满券
                            mqGoodsList.add(Tools.getGson().fromJson(arrays.getJSONObject(i).toString(), MJQ.class));
                        }
                        if (!StringUtil.isEmpty(message)) {
                            // The label is chosen by type: BF and BG get their own labels, and
                            // every other type with a message, including SZ, MJ and MQ, gets the
                            // third label.
                            stringBuffer.append(("BF".equals(promotionType) ? "买满赠" : "BG".equals(promotionType) ? "买赠" : "首赠") + "促销 单号：" + promotionSheetNo + "\n");
                            stringBuffer.append(message);
                        }
                    }
                } catch (Exception e) {
                    // Any exception stops reading the remaining entries; the lists keep what was
                    // read so far and the view is still updated below.
                    e.printStackTrace();
                }
                // When any promotion had a message, a header is put in front and the view shows
                // the prompt together with the BF/SZ lists; otherwise the lists are passed
                // straight to initBfOrSzList.
                if (stringBuffer.length() > 0) {
                    stringBuffer.insert(0, "温馨提示:\n");
                    mView.setPromptMsg(stringBuffer.toString().trim(), bfOrSzGoods, false);
                } else {
                    mView.initBfOrSzList(bfOrSzGoods, false);
                }
                // These run on success even after a parse error, so the view always gets the
                // current buyGifts list and a refresh.
                mView.setBuyGifts(buyGifts);
                mView.onRefreshPromotion();
                mView.hideLoging();
            }

            @Override
            public void onFail(BaseBean resp) {
                // The lists were already cleared before the request, and on failure they are not
                // sent to the view again; only the refresh and the loading state are updated.
                LogUtils.i("解析结算页促销信息（满赠、首赠、满减）错误");
                mView.onRefreshPromotion();
                mView.hideLoging();
            }

            @Override
            public void onException(int eCode, String eMsg) {
                LogUtils.i("获取结算页促销信息（满赠、首赠、满减）失败");
                mView.onRefreshPromotion();
                mView.hideLoging();
            }
        });
    }

    /**
     * 促销商品数据
     *
     * @param goodses
     * @return
     */
    private String getPromotionParameter(List<Goods> goodses) {
        // Returns "" for an empty list rather than "[]"; otherwise a bracketed JSON array of the
        // non-gift lines, as giftFlag values other than 0 are skipped.
        StringBuffer stringBuffer = new StringBuffer("");
        if (ArrayUtil.isEmpty(goodses)) {
            return stringBuffer.toString();
        }
        for (int i = 0; i < goodses.size(); i++) {
            Goods goods = goodses.get(i);
            if (goods.getGiftFlag() != 0) {
                continue;
            }
            try {
                // A comma is added only after the first index and only when something is already
                // written, so a gift at the front leaves no leading comma: for [gift, A, B] the
                // result is "[{A},{B}]".
                if (i > 0) {
                    if (stringBuffer.length() > 1) {
                        stringBuffer.append(",");
                    }
                }
                // The quantity sent is realQty less all exchanged counts; realQty 10 with exchange
                // entries of 3 and 2 is sent as "5". Quantity and price go as strings.
                int exchangeCount = 0;
                for (Exchange exchange : goods.getExchangeList()) {
                    exchangeCount += exchange.getExchangCount();
                }
                JSONObject object = new JSONObject();
                object.put("itemNo", goods.getItemNo());
                object.put("qty", (goods.getRealQty() - exchangeCount) + "");
                object.put("price", goods.getPrice() + "");
                if (goods.getIsBind() == 2) {//捆绑商品添加类别编码
                    object.put("clsNo", goods.getItemClsno());
                }
                stringBuffer.append(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "[" + stringBuffer.toString() + "]";

    }

    /**
     * 获取订货会兑换券
     */
    public void getOrderMeetingCoupons() {
        // Loads order-meeting exchange coupons; every callback ends in searchSupplyCoupons, so the
        // chain reaches the coupon step even when this request fails.
        Map<String, String> baseMap = RequestsURL.getBaseMap();
        baseMap.put("dbranchNo", Constant.getAdmin().getDbBranchNo());
        OpickLoader.onPost(activity, RequestsURL.getOrderMeetingCoupons(), baseMap, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean resp) {
                // Cleared only on success, so after a failed request any earlier exchanges remain
                // in the list.
                exchanges.clear();
                try {
                    JSONObject object = new JSONObject(Tools.getGson().toJson(resp.getData()));
                    JSONArray arrays = object.getJSONArray("coupons");
                    long nowDate = System.currentTimeMillis();
                    for (int i = 0; i < arrays.length(); i++) {
                        Exchange exchange = Tools.getGson().fromJson(arrays.getJSONObject(i).toString(), Exchange.class);
                        long startDate = DateUtils.getDateTimestamp(exchange.getValidStartDate());
                        long endDate = DateUtils.getDateTimestamp(exchange.getValidEndDate());
                        // A coupon is kept only when now lies within its start and end timestamps,
                        // both ends included, and at least one coupon remains.
                        if (nowDate >= startDate && nowDate <= endDate && exchange.getCouponsQnty() > 0) {//是否在有效期内
                            exchanges.add(exchange);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("兑换券解析错误");
                }
                mView.initExchange(exchanges);
                // Matching runs after the view gets the list and before the coupon request, so
                // goods carry their exchange entries by the time searchSupplyCoupons shows them.
                matchExchange();
                searchSupplyCoupons();
            }

            @Override
            public void onFail(BaseBean resp) {
                LogUtils.i("获取兑换券错误");
                searchSupplyCoupons();
            }

            @Override
            public void onException(int eCode, String eMsg) {
                LogUtils.i("获取兑换券失败");
                searchSupplyCoupons();
            }
        });
    }

    /**
     * Serializes every line in goodses, gifts included, with the full realQty; unlike
     * getPromotionParameter, exchanged counts are not subtracted. Lines whose promotionType is
     * "BD" also carry clsNo and brandNo, and an empty list gives "[]".
     */
    public String getConponsData() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (int i = 0; i < goodses.size(); i++) {
                Goods goods = goodses.get(i);
                JSONObject object = new JSONObject();
                object.put("itemNo", goods.getItemNo());
                object.put("qty", goods.getRealQty() + "");
                object.put("price", goods.getPrice() + "");
                if ("BD".equals(goods.getPromotionType())) {//捆绑商品添加类别编码
                    object.put("clsNo", goods.getItemClsno());
                    object.put("brandNo", goods.getItemBrandno());
                }
                stringBuffer.append(object.toString());
                // A comma goes after each object except the last, so three lines give three
                // objects with two commas.
                if (i != goodses.size() - 1) {
                    stringBuffer.append(",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String s = "[]";
        if (!StringUtil.isEmpty(stringBuffer.toString())) {
            s = "[" + stringBuffer.toString() + "]";
        }
        LogUtils.i(s);
        return s;
    }

    /**
     * 查询结算商品优惠券
     **/
    public void searchSupplyCoupons() {
        Map<String, String> baseMap = RequestsURL.getBaseMap();
        // The data string is built from the goodses field at call time, so it reflects any
        // exchange entries matchExchange added beforehand.
        baseMap.put("data", getConponsData());
        baseMap.put("dbranchNo", Constant.getAdmin().getDbBranchNo());
        OpickLoader.onPost(activity, RequestsURL.searchSupplyCoupons(), baseMap, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean resp) {
                coupons.clear();
                try {
                    JSONArray arrays = new JSONArray(Tools.getGson().toJson(resp.getData()));
                    long nowDate = System.currentTimeMillis();
                    for (int i = 0; i < arrays.length(); i++) {
                        Coupon coupon = Tools.getGson().fromJson(arrays.getJSONObject(i).toString(), Coupon.class);
                        long startDate = DateUtils.getDateTimestamp(coupon.getStartDate());
                        long endDate = DateUtils.getDateTimestamp(coupon.getEndDate());
                        // filterData is read with getJSONArray before the validity check, so an
                        // entry without it throws and the catch ends parsing of all later coupons.
                        coupon.setFilterDatas(arrays.getJSONObject(i).getJSONArray("filterData").toString());
                        // Kept only when status is "2" and now lies within the start and end
                        // dates, both ends included.
                        if ("2".equals(coupon.getStatus()) && nowDate >= startDate && nowDate <= endDate) {//是否在有效期内
                            coupons.add(coupon);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("优惠券解析错误");
                }
                // The comparator compares o2 to o1, so coupons are ordered by limitAmt from high
                // to low: 20, 100 and 50 become 100, 50, 20.
                Collections.sort(coupons, new Comparator<Coupon>() {
                    @Override
                    public int compare(Coupon o1, Coupon o2) {
                        Double d1 = o2.getLimitAmt();
                        Double d2 = o1.getLimitAmt();
                        return d1.compareTo(d2);
                    }
                });
                // On success the view gets coupons and goods; on failure or exception it still
                // gets the goods, but initCoupon is not called.
                mView.initCoupon(coupons);
                mView.setGoodses(goodses);
                mView.initGoods();
                mView.hideLoging();
            }

            @Override
            public void onFail(BaseBean resp) {
                LogUtils.i("获取优惠券错误");
                mView.hideLoging();
                mView.setGoodses(goodses);
                mView.initGoods();
            }

            @Override
            public void onException(int eCode, String eMsg) {
                LogUtils.i("获取优惠券失败");
                mView.hideLoging();
                mView.setGoodses(goodses);
                mView.initGoods();
            }
        });
    }

    /**
     * 匹配优惠券
     *
     * @param payAmt 总支付金额
     */
    public Coupon matchCoupon(double payAmt) {
        // Returns null when there are no coupons or none whose limitAmt is at most payAmt;
        // otherwise the one with the largest subAmt. With payAmt 80 and coupons of limit 100/sub
        // 20, limit 50/sub 10 and limit 20/sub 5, the last two qualify and the 10 coupon is
        // returned.
        if (ArrayUtil.isEmpty(coupons)) {
            return null;
        }
        List<Coupon> spuCous = new ArrayList<>();//优惠券
        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).getLimitAmt() <= payAmt) {
                spuCous.add(coupons.get(i));
            }
        }
        if (ArrayUtil.isEmpty(spuCous)) {
            return null;
        }
        // Sorting a separate list leaves the coupons field in its limitAmt order.
        Collections.sort(spuCous, new Comparator<Coupon>() {
            @Override
            public int compare(Coupon o1, Coupon o2) {
                Double d1 = o2.getSubAmt();
                Double d2 = o1.getSubAmt();
                return d1.compareTo(d2);
            }
        });
        return spuCous.get(0);
    }

    /**
     * 匹配兑换券
     */
    public void matchExchange() {
        // For each goods line and each exchange coupon, the remaining count is couponsQnty less
        // what is already used, and the part that fits the line is recorded as a new entry in its
        // exchange list.
        if (ArrayUtil.isEmpty(exchanges)) {
            return;
        }
        for (Goods goods : goodses) {
            for (Exchange exchange : exchanges) {
                int qty = exchange.getCouponsQnty();
                // For any specType other than "2", only this line's first entry with the same
                // batchNo and flowNo is subtracted; for "2", the first matching entry of every
                // line is subtracted.
                if (!"2".equals(exchange.getSpecType())) {//除了全局兑换，减去单商品兑换数
                    for (Exchange exch : goods.getExchangeList()) {
                        if (exchange.getBatchNo().equals(exch.getBatchNo()) && exchange.getFlowNo().equals(exch.getFlowNo())) {
                            qty -= exch.getExchangCount();
                            break;
                        }
                    }
                } else {//特殊全局兑换
                    for (Goods goods1 : goodses) {
                        for (Exchange exch : goods1.getExchangeList()) {
                            if (exchange.getBatchNo().equals(exch.getBatchNo()) && exchange.getFlowNo().equals(exch.getFlowNo())) {
                                qty -= exch.getExchangCount();
                                break;
                            }
                        }
                    }
                }
                // A coupon applies when its itemNo equals the line's itemNo or parentItemNo. The
                // count is capped at what the line still has free: 5 remaining against realQty 8
                // with 6 already exchanged gives 2.
                if (goods.getItemNo().equals(exchange.getItemNo()) || goods.getParentItemNo().equals(exchange.getItemNo())) {
                    double assignQty = qty;
                    if (assignQty > goods.getRealQty() - goods.getExchangeCount()) {//超过商品数量
                        assignQty = goods.getRealQty() - goods.getExchangeCount();
                    }
                    goods.setExchangeCount(goods.getExchangeCount() + assignQty);
                    Exchange exch = new Exchange();
                    exch.setExchangCount((int) assignQty);
                    exch.setBatchNo(exchange.getBatchNo());
                    exch.setFlowNo(exchange.getFlowNo());
                    exch.setPrice(exchange.getPrice());
                    // An entry is added even when the count is 0; getExchangeGoodses and
                    // getOrderMeetingData skip entries whose count is not positive.
                    goods.getExchangeList().add(exch);
                }
            }
        }
    }

    /**
     * Builds one line per exchange entry with a positive count, copying item number, name and size
     * from its goods line and taking the quantity and price from the entry, with giftFlag set to
     * 4.
     */
    public List<Goods> getExchangeGoodses(List<Goods> goodses) {
        List<Goods> exchangeGoodses = new ArrayList<>();
        for (Goods goods : goodses) {
            for (Exchange exchange : goods.getExchangeList()) {
                if (exchange.getExchangCount() > 0) {
                    Goods exgoods = new Goods();
                    exgoods.setRealQty(exchange.getExchangCount());
                    exgoods.setItemNo(goods.getItemNo());
                    exgoods.setItemName(goods.getItemName());
                    exgoods.setGiftFlag(4);
                    exgoods.setPrice(exchange.getPrice());
                    exgoods.setItemSize(goods.getItemSize());
                    exchangeGoodses.add(exgoods);
                }
            }
        }

        return exchangeGoodses;
    }

    /**
     * 获取总支付金额
     *
     * @return
     */
    public double getPayMoney(List<Goods> goodses) {
        // Sums price times quantity net of exchanges over all lines; negative net quantities count
        // as 0. Price 2.5 with realQty 4 and 1 exchanged adds 7.5, and each line and the total
        // pass through MathUtil.getDouble2.
        if (ArrayUtil.isEmpty(goodses)) {
            return 0;
        }
        double money = 0;
        for (int i = 0; i < goodses.size(); i++) {
            Goods goods = goodses.get(i);
            int exchangeCount = 0;
            for (Exchange exchange : goods.getExchangeList()) {
                exchangeCount += exchange.getExchangCount();
            }
            double qty = goods.getRealQty() - exchangeCount;
            double price = goods.getPrice();
            if (qty < 0) {
                qty = 0;
            }
            money += MathUtil.getDouble2(price * qty);
        }
        money = MathUtil.getDouble2(money);
        return money;
    }

    /**
     * 获取促销优惠金额
     *
     * @param coupon 优惠券
     * @param mJQ    满减券
     * @param flag   支付方式
     * @return
     */
    public double getDiscountsMoney(Coupon coupon, MJQ mJQ, int flag) {
        // Adds the coupon's subAmt and the full-reduction bonousAmt; with flag 5 each part is
        // added only when its setting is "1". For flag 5, autoCoupons "0", codPayMjFlag "1", a 10
        // coupon and a 5 reduction give 5.
        double discountsMoney = 0;
        if (coupon != null && (flag != 5 || "1".equals(Constant.getCommonSetting().getAutoCoupons()))) {//优惠
            discountsMoney += coupon.getSubAmt();
        }
        if (mJQ != null && (flag != 5 || "1".equals(Constant.getCommonSetting().getCodPayMjFlag()))) {//满减
            discountsMoney += mJQ.getBonousAmt();
        }
        return discountsMoney;
    }

    /**
     * 获取促销优惠金额
     *
     * @param coupon 优惠券
     * @param money  满减金额
     * @param flag   支付方式
     * @return
     */
    public double getDiscountsMoney(Coupon coupon, double money, int flag) {
        // Same rule as the MJQ form, but the reduction is a plain amount, added whenever the flag
        // check passes, even when it is 0.
        double discountsMoney = 0;
        if (coupon != null && (flag != 5 || "1".equals(Constant.getCommonSetting().getAutoCoupons()))) {//优惠
            discountsMoney += coupon.getSubAmt();
        }
        if (flag != 5 || "1".equals(Constant.getCommonSetting().getCodPayMjFlag())) {//满减
            discountsMoney += money;
        }
        return discountsMoney;
    }

    /**
     * 保存订单
     */
    public void saveOrder(Map<String, String> map) {
        // The caller's map is posted as given, with no base map added here. Success passes the
        // response data as text to toOrderOK; failure shows the server message, and an exception
        // shows a fixed message.
        OpickLoader.onPost(activity, RequestsURL.saveOrder(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(final BaseBean resp) {
                mView.toOrderOK(resp.getData().toString());
                mView.hideLoging();
            }

            @Override
            public void onFail(BaseBean resp) {
                LogUtils.i("提交订单错误");
                mView.orderFail(resp.getMsg());
                mView.hideLoging();
            }

            @Override
            public void onException(int eCode, String eMsg) {
                LogUtils.i("提交订单失败");
                mView.orderFail("订单提交失败");
                mView.hideLoging();
            }
        });
    }

    /**
     * 订单保存的商品数据
     *
     * @param isMatching 是否撮合
     * @param goodses    商品
     * @param buyGifts   买赠商品
     * @param bdGoodses  赠品
     */
    public String getData(String isMatching, List<Goods> goodses, List<Goods> buyGifts, List<Goods> bdGoodses) {
        // Builds one JSON array with the paid lines first, then buyGifts, then bdGoodses; each
        // object is followed by a comma and the last comma is removed at the end.
        StringBuffer stringBuffer = new StringBuffer();
        long currentTimeMillis = System.currentTimeMillis();
        for (Goods goods : goodses) {
            int exchangeCount = 0;
            for (Exchange exchange : goods.getExchangeList()) {
                exchangeCount += exchange.getExchangCount();
            }
            // A line whose quantity is fully covered by exchanges is left out here; its exchanged
            // part is sent by getOrderMeetingData.
            if (goods.getRealQty() - exchangeCount <= 0) {
                continue;
            }
            try {
                JSONObject object = new JSONObject();
                object.put("itemNo", goods.getItemNo());
                object.put("isGift", "0");
                object.put("qty", (goods.getRealQty() - exchangeCount) + "");
                object.put("price", goods.getPrice());
                object.put("itemType", "1");
                // Promotion fields are added only when isMatching is "0" or "1" and the line has a
                // sheet number; the prefix picks which fields go, and a prefix other than SD, BD,
                // FS or ZK adds none.
                if (("0".equals(isMatching) || "1".equals(isMatching)) && !StringUtil.isEmpty(goods.getPromotionSheetNo())) {
                    if (goods.getPromotionSheetNo().startsWith("SD")) {//商品限定促销
                        object.put("oldPrice", goods.getOrgiPrice());
                        object.put("limitedQty", goods.getLimitedQty() + "");
                        object.put("promotionSheetNo", goods.getPromotionSheetNo());
                    } else if (goods.getPromotionSheetNo().startsWith("BD")) {//捆绑商品
                        object.put("itemType", "0");
                        object.put("promotionSheetNo", goods.getPromotionSheetNo());
                    } else if (goods.getPromotionSheetNo().startsWith("FS")) { //秒杀单号
                        object.put("fsPromotionSheetNo", goods.getPromotionSheetNo());
                        object.put("oldPrice", goods.getOrgiPrice());
                    } else if (goods.getPromotionSheetNo().startsWith("ZK")) { //折扣单号
                        object.put("promotionSheetNo", goods.getPromotionSheetNo());
                        object.put("discount", goods.getDiscount() + "");
                    }
                }
                // Lines with an MS prefix get their fields whatever isMatching is.
                if (!StringUtil.isEmpty(goods.getPromotionSheetNo()) && goods.getPromotionSheetNo().startsWith("MS")) {//秒杀
                    object.put("promotionSheetNo", goods.getPromotionSheetNo());
                    object.put("limitedQty", goods.getMsQty() + "");
                    object.put("oldPrice", goods.getOrgiPrice() + "");
                }
                stringBuffer.append(object + ",");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!ArrayUtil.isEmpty(buyGifts)) {
            for (Goods goods : buyGifts) {
                try {
                    JSONObject object = new JSONObject();
                    // Buy-gift lines are sent with price "0", isGift "1" and itemType "2"; preNo
                    // is the comma-joined parent item list built in getSettlementPromotion.
                    object.put("id", goods.getId());//买赠商品组id
                    object.put("itemNo", goods.getItemNo()); //	商品编号
                    object.put("qty", goods.getRealQty() + "");   //数量
                    object.put("preNo", goods.getParentItemNo()); //父商品编号
                    object.put("promotionSheetNo", goods.getPromotionSheetNo()); //促销单号
                    object.put("itemType", "2");
                    object.put("parentItemQty", goods.getParentItemQty());
                    object.put("isGift", "1");
                    object.put("price", "0");
                    stringBuffer.append(object + ",");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!ArrayUtil.isEmpty(bdGoodses)) {
            for (Goods goods : bdGoodses) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("isGift", "1");
                    object.put("itemNo", goods.getItemNo()); //	商品编号
                    // Sheet numbers starting with SZ go under szPromotionSheetNo; all others go
                    // under promotionSheetNo.
                    if (goods.getPromotionSheetNo().startsWith("SZ")) {//首赠
                        object.put("szPromotionSheetNo", goods.getPromotionSheetNo());
                    } else {//其他赠品
                        object.put("promotionSheetNo", goods.getPromotionSheetNo()); //促销单号
                    }
                    object.put("itemType", "2");
                    object.put("qty", goods.getRealQty() + "");
                    object.put("groupNo", goods.getGroupNo());
                    object.put("price", "0");
                    object.put("reachVal", goods.getReachVal() + "");
                    object.put("id", goods.getId() + "");
                    object.put("giftType", goods.getGiftType() + "");
                    stringBuffer.append(object + ",");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String data = "[]";
        if (!StringUtil.isEmpty(stringBuffer.toString())) {
            // Cuts the trailing comma before adding brackets, so "{a},{b}," becomes "[{a},{b}]";
            // nothing written gives "[]".
            data = "[" + stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1) + "]";
        }
        LogUtils.i(data);
        return data;
    }

    /**
     * 获取订货会兑换数据
     *
     * @return
     */
    public String getOrderMeetingData(List<Goods> goodses) {
        // Returns "" both for an empty list and when no exchange entry has a positive count, not
        // "[]". Each positive entry becomes one object with its coupon batch and flow numbers.
        if (ArrayUtil.isEmpty(goodses)) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (Goods goods : goodses) {
            for (Exchange exchange : goods.getExchangeList()) {
                if (exchange.getExchangCount() > 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("itemNo", goods.getItemNo() + "");//商品编号
                        object.put("qty", exchange.getExchangCount() + "");//数量
                        object.put("price", exchange.getPrice() + "");//单价
                        object.put("batchNo", exchange.getBatchNo());//券批次
                        object.put("flowNo", exchange.getFlowNo());//券流水

                        stringBuffer.append(object + ",");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        String s = "";
        if (stringBuffer.length() > 0) {
            s = "[" + stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1) + "]";
        }
        return s;
    }

    /**
     * JSONArray does the separating, so an empty list gives "[]"; an entry that throws while being
     * built is not added, because put on the array comes last.
     */
    public String getMQGoodsData() {
        JSONArray array = new JSONArray();
        for (MJQ goods : mqGoodsList) {
            JSONObject object = new JSONObject();
            try {
                object.put("sheetNo", goods.getPromotionSheetNo());
                object.put("promotionId", goods.getPromotionId());
                object.put("orderQty", goods.getOrderQty().toString());
                object.put("mjAmt", goods.getBonousAmt() + "");
                object.put("promotionItemNo", goods.getPromotionItemNo());
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * 获取item
     *
     * @param goodses
     * @param buyGifts
     * @param bdGoodses
     * @return
     */
    public String getItems(List<Goods> goodses, List<Goods> buyGifts, List<Goods> bdGoodses) {
        // Returns item numbers joined by commas: each goods line, then for lines whose
        // promotionType is "BD" each itemNo in their itemDetails JSON, then buy gifts and other
        // gifts. Goods A (BD with X and Y) and gift G give "A,X,Y,G"; repeats are kept.
        StringBuffer stringBuffer = new StringBuffer();
        if (!ArrayUtil.isEmpty(goodses)) {
            for (int i = 0; i < goodses.size(); i++) {
                Goods goods = goodses.get(i);
                stringBuffer.append(goods.getItemNo() + ",");
                if ("BD".equals(goods.getPromotionType())) {//捆绑商品
                    try {
                        JSONArray array = new JSONArray(goods.getItemDetails());
                        for (int j = 0; j < array.length(); j++) {
                            stringBuffer.append(array.getJSONObject(j).getString("itemNo") + ",");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!ArrayUtil.isEmpty(buyGifts)) {
            for (int i = 0; i < buyGifts.size(); i++) {
                stringBuffer.append(buyGifts.get(i).getItemNo() + ",");
            }
        }
        if (!ArrayUtil.isEmpty(bdGoodses)) {
            for (int i = 0; i < bdGoodses.size(); i++) {
                stringBuffer.append(bdGoodses.get(i).getItemNo() + ",");
            }
        }
        String items = "";
        if (!StringUtil.isEmpty(stringBuffer.toString().trim())) {
            // Drops the trailing comma; if nothing was written the result is "".
            items = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
        }
        return items;
    }

    /**
     * 删除购物车的商品
     *
     * @param goodses
     */
    public void deleteCartGoods(List<Goods> goodses) {
        if (ArrayUtil.isEmpty(goodses)) {
            return;
        }
        // Only the first line's source decides which cart list is edited; with sourceType "1" the
        // key gets the "ZC" prefix.
        String sourceNo = goodses.get(0).getSourceNo();
        if ("1".equals(goodses.get(0).getSourceType())) {
            sourceNo = "ZC" + sourceNo;
        }
        List<Goods> cartGoodses = Constant.getCartGoodsesMap().get(sourceNo);
        if (ArrayUtil.isEmpty(cartGoodses)) {
            return;
        }
        // Removes, in place in the list held by Constant, every cart item whose itemNo matches any
        // given line; i is stepped back after a removal so the item that moves into slot i is
        // still checked.
        for (int i = 0; i < cartGoodses.size(); i++) {
            Goods goods = cartGoodses.get(i);
            for (int j = 0; j < goodses.size(); j++) {
                Goods goods1 = goodses.get(j);
                if (goods.getItemNo().equals(goods1.getItemNo())) {
                    cartGoodses.remove(i);
                    i--;
                    break;
                }
            }
        }
    }

    /**
     * 获取储值账户余额
     *
     * @param store_id
     */
    public void getPrepayMoney(String store_id) {
        // An empty store_id returns before the loading view is shown.
        if (StringUtil.isEmpty(store_id)) {
            return;
        }
        mView.showLoding("");
        Map<String, String> map = new HashMap<>();
        map.put("store_id", store_id);
        final String requestUrl = RequestsURL.user_account() + "store_id=" + store_id;
        // The request runs on a new thread because HttpURLConnection blocks, which Android does
        // not allow on the main thread; the result comes back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpUrlConnGet(requestUrl);
            }
        }).start();
    }

    /**
     * A Handler made with no Looper argument is bound to the Looper of the thread that builds the
     * presenter, so handleMessage runs there rather than on the request thread. A what of 1
     * carries the amount as a boxed Double.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                double money = (double) msg.obj;
                mView.setPrepayMoney(money);
            }
        }
    };
    /**
     * httpURLConnection GET传参
     */
    private void httpUrlConnGet(String webUrl) {
        // Makes a plain GET; only a 200 response is read. Any other code, or an exception, sends
        // no message and leaves the view's amount unchanged, while the finally block still
        // disconnects and hides the loading view.
        HttpURLConnection urlConn = null;
        try {
            URL url = new URL(webUrl);
            //得到connection对象。
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.connect();
            //判断请求是否成功
            int code = urlConn.getResponseCode();
            if (code == 200) {
                //获取返回的数据
                InputStream is = urlConn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = br.readLine()) != null) {
                    stringBuffer.append(line);
                }
                is.close();
                br.close();
                String str = stringBuffer.toString();
                JSONObject obj = new JSONObject(str);
                // The amount sent to the view is the "status" field read as a double; a missing or
                // non-numeric field throws JSONException and no message is sent.
                double money = obj.getDouble("status");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = money;
                handler.sendMessage(msg);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            mView.hideLoging();
        }
    }

    /**
     * 获取满减数据
     *
     * @return
     */
    public String getMjData(List<MJQ> mjQS) {
        // Uses the same comma scheme as getPromotionParameter: an empty list gives "" and
        // otherwise a bracketed array. Values are joined with "" into strings, so a null field is
        // sent as "null", except promotionItemNo, which is sent as "" when empty.
        StringBuffer stringBuffer = new StringBuffer("");
        if (ArrayUtil.isEmpty(mjQS)) {
            return stringBuffer.toString();
        }
        for (int i = 0; i < mjQS.size(); i++) {
            MJQ goods = mjQS.get(i);
            try {
                if (i > 0) {
                    if (stringBuffer.length() > 1) {
                        stringBuffer.append(",");
                    }
                }
                JSONObject object = new JSONObject();
                object.put("sheetNo", goods.getPromotionSheetNo() + "");
                object.put("promotionId", goods.getPromotionId() + "");
                object.put("mjAmt", goods.getBonousAmt() + "");
                object.put("mjReachVal", goods.getReachVal() + "");
                object.put("orderAmt", goods.getOrderAmt() + "");
                if (StringUtil.isEmpty(goods.getPromotionItemNo())) {
                    object.put("promotionItemNo", "");
                } else {
                    object.put("promotionItemNo", goods.getPromotionItemNo() + "");
                }

                stringBuffer.append(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "[" + stringBuffer.toString() + "]";
    }

    /**
     * 获取订货会券使用金额
     * @param goodses
     * @return
     */
    public double getMeetingCouponsAmt(List<Goods> goodses) {
        // Sums the goods line's own price times each exchange count, not the entry's price, and
        // applies no rounding: price 3 with entries of 2 and 1 gives 9.
        double amt = 0;
        for (Goods goods : goodses) {
            for (Exchange exchange : goods.getExchangeList()) {
                amt += goods.getPrice() * exchange.getExchangCount();
            }
        }
        return amt;
    }
}
