/*
 * Runs the goods searches for the search screen and passes the results to the view.
 * supplierItemSearch and itemSearch share searchGoodsMap. At depth 1 supplierItemSearch goes
 * straight to itemSearch. At depth 2 it shows only the supplier groups. At any other depth it
 * builds the supplier groups and then calls itemSearch, which keeps them and adds one general
 * group. itemSearch also adds matching local BD promotion goods and can save the keyword to
 * history. A second itemSearch overload loads the children of one parent item for a dialog.
 */
package com.bradavia.jpys.ui.searchgoods;

import android.text.TextUtils;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.HistoryKeyword;
import com.bradavia.jpys.bean.Supplier;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.DateUtils;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class SearchGoodsPresenter extends BasePresenter<ISearchGoodsView> {
    /**
     * Holds the general search results. The MatchGoods calls in each response replace this list
     * instead of refilling it.
     */
    private List<Goods> goodses = new ArrayList<>();
    private List<Goods> spaceGoodses = new ArrayList<>();
    /**
     * Holds the result groups, keyed by Supplier. The view is given this same map instance each
     * time, not a copy.
     */
    private Map<Supplier, List<Goods>> searchGoodsMap = new HashMap<>();
    /**
     * Sent with every request and not changed anywhere in this class. The page size is fixed at
     * 1000.
     */
    private int pageIndex = 1;
    private RxAppCompatActivity activity;

    public SearchGoodsPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the child goods of parentItemNo. name is only passed on to showGoodsDialog.
     */
    public void itemSearch(String parentItemNo, final String name) {
        // Cleared first so children of a previously opened parent do not carry over into this
        // dialog.
        spaceGoodses.clear();
        mView.showLoding();
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("parentItemNo", parentItemNo);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "1000");
        OpickLoader.onPost(activity, RequestsURL.itemSearch(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    // The data is turned back into JSON text with Gson and parsed with org.json so
                    // RequestGoods can read it as a JSONObject. A parse error is only logged and
                    // then reaches the empty check below, so the user sees the not-found toast.
                    JSONObject object = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    RequestGoods.getRequestGoods(object, spaceGoodses);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品解析错误");
                }
                if (ArrayUtil.isEmpty(spaceGoodses)) {
                    ToastUtils.showToast("对不起，没有找到子商品···");
                } else {
                    // Each step's returned list replaces the field, so the dialog gets the list
                    // produced by the last step.
                    spaceGoodses = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), spaceGoodses);
                    spaceGoodses = MatchGoods.setPromotion(spaceGoodses);
                    spaceGoodses = MatchGoods.sortGoods(spaceGoodses, true);
                    mView.showGoodsDialog(spaceGoodses,name);
                }
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean bean) {
                // Shows the server's message first, then the fixed not-found text.
                ToastUtils.showToast(bean.getMsg());
                ToastUtils.showToast("对不起，没有找到子商品···");
                mView.hideLoading();
                LogUtils.i("获取商品错误");
            }

            @Override
            public void onException(int err, String msg) {
                ToastUtils.showToast("对不起，没有找到子商品···");
                mView.hideLoading();
                LogUtils.i("获取商品失败");
            }
        });
    }

    /**
     * Sets goods' quantity to the total realQty of the cart lines, under its sourceNo, whose
     * parentItemNo equals its itemNo. For example, matching lines of 2 and 3 give 5. With no cart
     * list for that sourceNo it returns early and the old quantity stays. A list with no matching
     * lines sets 0.
     */
    public void setMoreSiseGoodsBuyCount(Goods goods){
        List<Goods> goodsList = Constant.getCartGoodsesMap().get(goods.getSourceNo());
        if (ArrayUtil.isEmpty(goodsList))return;
        int buyCount = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            Goods cartGoods = goodsList.get(i);
            if (goods.getItemNo().equals(cartGoods.getParentItemNo())){
                buyCount += cartGoods.getRealQty();
            }
        }
        goods.setRealQty(buyCount);
    }


    /**
     * searchDepth 1 starts a fresh result map. Any other depth keeps the supplier groups already
     * put in by supplierItemSearch. isSearchCode sends keyword as an item sub-number instead of a
     * free-text condition.
     */
    public void itemSearch(String keyword, final boolean isSave, final int searchDepth, final boolean isSearchCode) {
        // goodses is cleared and the BD goods are added before the request, so they are in the
        // same list the response is parsed into.
        goodses.clear();
        if (searchDepth == 1) searchGoodsMap.clear();
        mView.showLoding();
        searchBDGoods(keyword);
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "1000");
        // Exactly one of condition and itemSubno is sent, chosen by isSearchCode.
        if (!isSearchCode) map.put("condition", keyword);
        if (isSearchCode) map.put("itemSubno", keyword);
        OpickLoader.onPost(activity, RequestsURL.itemSearch(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    JSONObject object = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    RequestGoods.getRequestGoods(object, goodses);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品解析错误");
                }
                // With no goods, no general group is added, but the view still gets the map, which
                // may already hold supplier groups from the earlier supplier search.
                if (!ArrayUtil.isEmpty(goodses)) {
                    goodses = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
                    goodses = MatchGoods.setPromotion(goodses);
                    goodses = MatchGoods.sortGoods(goodses, false);
                    // General goods go under a new Supplier with isSupplier 0 and an empty picture
                    // URL. Supplier groups built in supplierItemSearch use isSupplier 1.
                    Supplier supplier = new Supplier();
                    supplier.setSupplierName("统配商品");
                    supplier.setIsSupplier(0);
                    supplier.setPicUrl("");
                    searchGoodsMap.put(supplier, goodses);
                    // The keyword is saved only when this search found goods and no stored keyword
                    // matches it exactly. All stored keywords are loaded and scanned in order.
                    if (isSave) {
                        boolean isHist = false;
                        List<HistoryKeyword> historyKeywords = DataSupport.findAll(HistoryKeyword.class);
                        for (HistoryKeyword historyKeyword : historyKeywords) {
                            if (historyKeyword.getHistoryKeyword().equals(keyword)) {
                                isHist = true;
                                break;
                            }
                        }
                        if (!isHist) {
                            HistoryKeyword historyKeyword = new HistoryKeyword();
                            historyKeyword.setHistoryKeyword(keyword);
                            historyKeyword.save();
                        }
                    }
                }
                mView.setGoodsMap(searchGoodsMap);
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean bean) {
                // Failures still push the map, so supplier groups found before this call are
                // shown.
                mView.setGoodsMap(searchGoodsMap);
                mView.hideLoading();
                ToastUtils.showToast(bean.getMsg());
                LogUtils.i("获取商品错误");
            }

            @Override
            public void onException(int err, String msg) {
                mView.setGoodsMap(searchGoodsMap);
                mView.hideLoading();
                LogUtils.i("获取商品失败");
            }
        });
    }

    /**
     * Appends to goodses, not to a new list, so it depends on itemSearch having cleared goodses
     * just before. For example, keyword "milk" matches a BD item named "fresh milk" whose start
     * time is at or before now and whose end time is at or after now.
     */
    public void searchBDGoods(String keyword) {
        List<Goods> goodsList = Promotion.getBDGoodses();
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < goodsList.size(); i++) {
            Goods goods = goodsList.get(i);
            long startTime = DateUtils.getDateTimestamp(goods.getStartDate());
            long endTime = DateUtils.getDateTimestamp(goods.getEndDate());
            // The item number must equal keyword or the name must contain keyword. The date window is
            // inclusive at both ends.
            if ((keyword.equals(goods.getItemNo()) || goods.getItemName().contains(keyword)) && currentTime >= startTime && currentTime <= endTime) {
                // Matching items are tagged as BD with isBind 2 before being added to the results.
                goods.setPromotionType("BD");
                goods.setIsBind(2);
                goodses.add(goods);
            }
        }
    }

    public void supplierItemSearch(final String keyword, final boolean isSave, final int searchDepth, final boolean isSearchCode) {
        // Cleared for every depth. At depth 1 itemSearch then clears it again and fills only the
        // general group.
        searchGoodsMap.clear();
        if (searchDepth == 1) {itemSearch(keyword, isSave, searchDepth, isSearchCode);return;}
        // Unlike itemSearch, no local BD goods are added here.
        mView.showLoding();
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("supcustNo", "");
        map.put("itemClsNo", "");
        map.put("searchItemNos", "");
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "1000");
        if (!isSearchCode) map.put("condition", keyword);
        map.put("modifyDate","");
        if (isSearchCode) map.put("itemSubno", keyword);
        OpickLoader.onPost(activity, RequestsURL.supplierItemSearch(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                // Loading is hidden before parsing. At depths other than 2, itemSearch shows it
                // again for the general search.
                mView.hideLoading();
                try {
                    JSONObject object = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    JSONArray itemData = object.getJSONArray("itemData");
                    // Each kept item gets its own new Supplier key. Grouping by name happens later
                    // in getSearchGoodsMap.
                    Map<Supplier, Goods> goodsMap = new HashMap<>();
                    for (int i = 0; i < itemData.length(); i++) {
                        // The raw object is kept because the supplier's name and picture are read
                        // from it, not from the Goods bean.
                        JSONObject jsonObject = itemData.getJSONObject(i);
                        Goods goods = Tools.getGson().fromJson(itemData.getJSONObject(i).toString(), Goods.class);
                        // Only items with status "1" whose display flag is not "0" are kept; a
                        // supply spec of 0 or less becomes 1.
                        if (!"1".equals(goods.getStatus()) || "0".equals(goods.getShopStewardDisplay())) continue;
                        if (goods.getSupplySpec() <= 0)
                            goods.setSupplySpec(1);
                        if (goods.getMinSupplyQty() <= 0) goods.setMinSupplyQty(1);
                        if (goods.getMaxSupplyQty() <= 0) goods.setMaxSupplyQty(Integer.MAX_VALUE);
                        goods.setStockQty(Integer.MAX_VALUE);
                        // sourceNo is taken from the item's supcustNo, and
                        // setMoreSiseGoodsBuyCount looks up cart lists by sourceNo.
                        goods.setSourceNo(goods.getSupcustNo());
                        goods.setSourceType("1");
                        Supplier supplier = new Supplier();
                        supplier.setIsSupplier(1);
                        if (jsonObject.has("supplierName"))
                            supplier.setSupplierName(jsonObject.getString("supplierName"));
                        if (jsonObject.has("supplierPicUrl"))
                            supplier.setPicUrl(jsonObject.getString("supplierPicUrl"));
                        goodsMap.put(supplier, goods);
                    }
                    // History is written only if at least one item passed the filter above.
                    if (goodsMap.size() > 0 && isSave) {
                        boolean isHist = false;
                        List<HistoryKeyword> historyKeywords = DataSupport.findAll(HistoryKeyword.class);
                        for (HistoryKeyword historyKeyword : historyKeywords) {
                            if (historyKeyword.getHistoryKeyword().equals(keyword)) {
                                isHist = true;
                                break;
                            }
                        }
                        if (!isHist) {
                            HistoryKeyword historyKeyword = new HistoryKeyword();
                            historyKeyword.setHistoryKeyword(keyword);
                            historyKeyword.save();
                        }
                    }

                    // At depth 2 only supplier groups are shown. At any other depth itemSearch
                    // runs next and keeps these groups, because it clears the map only at depth 1.
                    getSearchGoodsMap(goodsMap);
                    if (searchDepth == 2) mView.setGoodsMap(searchGoodsMap);
                    else itemSearch(keyword, isSave, searchDepth, isSearchCode);
                } catch (JSONException e) {
                    // A JSONException is thrown before getSearchGoodsMap runs, so the map is still
                    // empty from the clear above and only the general search, if it runs, can fill
                    // it.
                    if (searchDepth == 2) mView.setGoodsMap(searchGoodsMap);
                    else itemSearch(keyword, isSave, searchDepth, isSearchCode);
                    e.printStackTrace();
                    LogUtils.i("获取供应商商品解析错误");
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                // Hidden first, as in onSuccess, so the general search's loading stays up.
                mView.hideLoading();
                if (searchDepth == 2) mView.setGoodsMap(searchGoodsMap);
                else itemSearch(keyword, isSave, searchDepth, isSearchCode);
                ToastUtils.showToast(bean.getMsg());
                LogUtils.i("获取供应商商品错误");
            }

            @Override
            public void onException(int err, String msg) {
                mView.hideLoading();
                if (searchDepth == 2) mView.setGoodsMap(searchGoodsMap);
                else itemSearch(keyword, isSave, searchDepth, isSearchCode);
                LogUtils.i("获取供应商商品失败");
            }
        });
    }

    // Groups the goods by supplier name; goods whose supplier has no name are collected under one entry
    private void getSearchGoodsMap(Map<Supplier, Goods> goodsMap) {
        Set<Supplier> goodsSet = goodsMap.keySet();
        Set<Supplier> searchSet = searchGoodsMap.keySet();
        List<Goods> oldSupplierGoodes = new ArrayList<>();
        Supplier oldSupplier = null;
        Iterator<Supplier> iterator = goodsSet.iterator();
        while (iterator.hasNext()) {
            Supplier supplier = iterator.next();
            boolean isGrouped = false;
            if (searchSet != null && searchSet.size() > 0) {
                Iterator<Supplier> iterator1 = searchSet.iterator();
                while (iterator1.hasNext()) {
                    Supplier supplier1 = iterator1.next();
                    Goods goods = goodsMap.get(supplier);
                    // This check runs only inside the inner loop, so it only applies once the map
                    // already has an entry. It breaks on the first pass.
                    if (TextUtils.isEmpty(supplier.getSupplierName())) {
                        // When several suppliers have no name, the last one seen becomes the key
                        // for all of their goods.
                        oldSupplier = supplier;
                        oldSupplierGoodes.add(goods);
                        isGrouped = true;
                        break;
                    }
                    // A name is compared only with groups already in the map. goodsMap's HashMap
                    // iteration order decides which Supplier object becomes the key for a name.
                    if (supplier.getSupplierName().equals(supplier1.getSupplierName())) {
                        List<Goods> goodses = searchGoodsMap.get(supplier1);
                        goodses.add(goods);
                        searchGoodsMap.put(supplier1, goodses);
                        isGrouped = true;
                        break;
                    }
                }
            } else {
                List<Goods> goodses = new ArrayList<>();
                goodses.add(goodsMap.get(supplier));
                searchGoodsMap.put(supplier, goodses);
                isGrouped = true;
            }
            // A named supplier with no matching group starts a new one-item group.
            if (!isGrouped) {
                List<Goods> goodses = new ArrayList<>();
                goodses.add(goodsMap.get(supplier));
                searchGoodsMap.put(supplier, goodses);
            }
        }
        // The unnamed group is added after the loop, so it is never a candidate for matching while
        // the loop runs.
        if (oldSupplier != null) {
            searchGoodsMap.put(oldSupplier, oldSupplierGoodes);
        }
    }

}
