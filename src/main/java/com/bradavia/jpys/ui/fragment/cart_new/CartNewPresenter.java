/*
 * Loads the shopping cart for a cart screen and turns the server reply into sectioned lists for
 * the view. getAllPromotion clears the cached promotion state, fetches promotions, and then always
 * goes on to getShoppingCartInfo. getShoppingCartInfo sends the items held in the shared cart
 * cache in Constant (built by getItems), rebuilds that cache from the reply and hands the sections
 * to the view. Goods from regular sources are split into sections by adjustment versus stock goods
 * and by current promotion number, while every other source stays one section. The presenter also
 * builds the settlement payload, empties the cart and loads the goods of one promotion so the user
 * can add one to the cart.
 */
package com.bradavia.jpys.ui.fragment.cart_new;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.CartGoods;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for one cart fragment: each request goes through OpickLoader with the stored fragment,
 * and results reach the view through mView, which comes from BasePresenter.
 */
public class CartNewPresenter extends BasePresenter<ICartNewView> {

    /**
     * Passed to every OpickLoader call made by this presenter.
     */
    private RxFragment fragment;

    public CartNewPresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 获取所有促销信息
     */
    public void getAllPromotion(){

        Constant.getClickTimeMap().clear();//促销状态变化后，将点击时间数据解析状态清空

        Constant.getClsGoodsMap().clear(); //清除已解析的促销

        Map<String,String> map = RequestsURL.getBaseMap();

        map.put("dbranchNo",Constant.getAdmin().getDbBranchNo());

        // All three callbacks call getShoppingCartInfo, so the cart loads even when promotions
        // fail. On success, the promotions are saved before the cart request starts, so the cart
        // reply is always parsed after the promotion result has been handled.
        OpickLoader.onPost(fragment, RequestsURL.getAllPromotion(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean resulte) {

                // The data is re-serialized with Gson and read back as a JSONObject. Any exception
                // here, whether from the data's shape or from refreshUnified, is only logged, and
                // the cart request on the next step still runs.
                try {
                    //将获取 促销数据 解析为 促销集合类信息
                    Promotion.savePromotion(new JSONObject(Tools.getGson().toJson(resulte.getData())));

                    MainAct.instance.refreshUnified(); //成功返回促销信息后，才能将促销信息组合数据解析出来

                } catch (Exception e) {

                    e.printStackTrace();

                    LogUtils.i("促销信息解析失败");

                }

                getShoppingCartInfo();
            }

            @Override
            public void onFail(BaseBean resulte) {

                /**
                 * 即便没有返回数据，或返回失败或错误的数据，都要继续获取购物车数据
                 */

                getShoppingCartInfo(); //获取购物车信息

                LogUtils.i("获取促销信息错误");
            }

            @Override
            public void onException(int code, String msg) {

                /**
                 * 即便没有返回数据，或返回失败或错误的数据，都要继续获取购物车数据
                 */

                getShoppingCartInfo(); //获取购物车信息

                LogUtils.i("获取促销信息失败");

            }

        });
    }

    /**
     * 获取购物车商品
     */
    public void getShoppingCartInfo(){

        Map<String,String> map = RequestsURL.getBaseMap();

        // false sends each cached goods' real quantity, so the server receives what the app
        // currently holds. When the cache is empty, getItems returns "".
        map.put("items",getItems(false));

        OpickLoader.onPost(fragment, RequestsURL.getShoppingCartInfo(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean resulte) {

                // Collects the sections for the view. If JSON parsing throws partway through, the
                // sections already added are still passed to the view.
                List<CartGoods> cartGoodsList = new ArrayList<>();

                if(!StringUtil.isEmpty(resulte.getMsg()))
                    ToastUtils.showToast(resulte.getMsg());

                // Cleared before parsing and refilled one source at a time below. A JSON error
                // part way through leaves only the sources parsed before it.
                Constant.getCartGoodsesMap().clear(); //清除缓存的购物车中商品

                try {

                    // Each array entry is one source, whose goods sit in its "datas" array.
                    JSONArray dataJAry = new JSONArray(Tools.getGson().toJson(resulte.getData()));

                    for (int i = 0; i < dataJAry.length(); i++) {

                        JSONObject dataJObj = dataJAry.getJSONObject(i);

                        CartGoods cartGoods = Tools.getGson().fromJson(dataJObj.toString(),CartGoods.class);

                        // 门店能否补单（"0" 为补单），每个下单主体上相同，结算时传给结算页
                        mView.setCouldReplenishment(dataJObj.optString("couldReplenishment"), null, null);

                        JSONArray datasJAry = dataJObj.getJSONArray("datas");

                        List<Goods> goodsList = new ArrayList<>();

                        // sourceType "0" marks a regular source. Only regular sources get the two
                        // grouping maps; for other sources the maps stay null and are never read.
                        boolean isNormal = "0".equals(cartGoods.getSourceType());

                        Map<String,List<Goods>> stockGoodsMap = null;

                        Map<String,List<Goods>> adjustmentGoodsMap = null;

                        if(isNormal) {

                            stockGoodsMap = new HashMap<>();

                            adjustmentGoodsMap = new HashMap<>();
                        }

                        for (int j = 0; j < datasJAry.length(); j++) {

                            // Each goods inherits the header fields of its source, and its price
                            // starts at the original price.
                            Goods goods = Tools.getGson().fromJson(datasJAry.getJSONObject(j).toString(), Goods.class);

                            /**
                             * 将后台返回的 促销编号集合 赋值
                             */
                            goods.setPromotionNos(goods.getPromotionCollections());

                            /**
                             * 无论何种处理方式都要将 cartGoods
                             * 中的 sourceNo、branchNo、sourceName、sourceType 等参数赋值到 goods 对象中
                             */

                            goods.setSourceNo(cartGoods.getSourceNo());

                            goods.setBranchNo(cartGoods.getBranchNo());

                            goods.setSourceName(cartGoods.getSourceName());

                            goods.setSourceType(cartGoods.getSourceType());

                            goods.setStartPrice(cartGoods.getStartPrice()); //最低起送金额

                            goods.setNormalTemperature(cartGoods.getNormalTemperature());

                            goods.setRefrigeration(cartGoods.getRefrigeration());

                            /**
                             * 默认价格用原价
                             */
                            goods.setPrice(goods.getOrgiPrice());

                            // For deliveryType "1" or "3", or when the stock setting is "0", stock
                            // is set to Integer.MAX_VALUE.
                            if("1".equals(goods.getDeliveryType())||"3".equals(goods.getDeliveryType())
                                    || "0".equals(Constant.getCommonSetting().getIsStock())){ //无库存商品,或后台设置不显示库存

                                goods.setStockQty(Integer.MAX_VALUE);
                            }

                            //默认SPU为 ‘1’,最小起订量 ’1‘，最大起订量（若为 0 时，表示 不限制 ）

                            if(goods.getSupplySpec()<=0)
                                goods.setSupplySpec(1);

                            // The minimum order quantity is raised to 1 when it is zero or
                            // negative. The maximum changes only when it is exactly 0, becoming
                            // Integer.MAX_VALUE (no upper limit), so a negative maximum is kept as
                            // is.
                            if(goods.getMinSupplyQty()<=0)
                                goods.setMinSupplyQty(1);

                            if(goods.getMaxSupplyQty()==0)
                                goods.setMaxSupplyQty(Integer.MAX_VALUE);

                            /**
                             * 当商品为非实物商品时，或后台开关禁用了显示商品库存时，不显示商品库存
                             */
                            if("1".equals(goods.getDeliveryType())||"3".equals(goods.getDeliveryType())
                                    || "0".equals(Constant.getCommonSetting().getIsStock())){

                                goods.setStockQty(Integer.MAX_VALUE);
                            }

                            /**
                             * 对于 常规 购物车中商品，对调整及库存商品进行分类处理
                             */

                            if(isNormal){

                                // Every goods also goes into goodsList, so the cache holds all of
                                // the source's goods whatever section they land in.
                                goodsList.add(goods);

                                // This new list is stored only when the promotion key is seen for
                                // the first time. Otherwise the goods joins the list that is
                                // already there.
                                List<Goods> shopGoodsList = new ArrayList<>();

                                // Goods with an empty promotion number share the "noPromotion" key
                                // and therefore one section.
                                String curPromotionNo = goods.getCurrentPromotionNo();

                                if(StringUtil.isEmpty(curPromotionNo))
                                    curPromotionNo = "noPromotion";

                                /**
                                 * 根据促销不同进行分不同区，若没有促销信息 虚拟一个
                                 */
                                if(!"0".equals(goods.getStockType())){// 不是调整商品 归为 库存商品

                                    if(stockGoodsMap.containsKey(curPromotionNo)) {

                                        stockGoodsMap.get(curPromotionNo).add(goods);

                                    }else {

                                        shopGoodsList.add(goods);

                                        stockGoodsMap.put(curPromotionNo,shopGoodsList);
                                    }

                                }else{ // 调整商品，根据促销不同进行分不同区

                                    if(adjustmentGoodsMap.containsKey(curPromotionNo)) {

                                        adjustmentGoodsMap.get(curPromotionNo).add(goods);

                                    }else {

                                        shopGoodsList.add(goods);

                                        adjustmentGoodsMap.put(curPromotionNo,shopGoodsList);
                                    }
                                }

                            }else { //对于 非常规 不做处理

                                goodsList.add(goods);

                            }
                        }

                        /**
                         * 根据促销 设置 商品与促销匹配数据
                         */

                        MatchGoods.setPromotion(goodsList,true);

                        /**
                         * 根据 货补 类型 商品设置 接收按钮商品数量等信息
                         */

                        MatchGoods.setBDGoods(goodsList);

                        /**
                         * 将购物车商品数据 存至内存备用
                         */
                        if(!isNormal)
                            Constant.getCartGoodsesMap().put("ZC" + cartGoods.getSourceNo(),goodsList);
                        else
                            Constant.getCartGoodsesMap().put(cartGoods.getSourceNo(),goodsList);

                        /**
                         * 对于 常规 购物车中商品，重组 购物车商品集合
                         */

                        if(isNormal){

                            // Adjustment sections are added before stock sections. Each
                            // saveGoodsList call flags its own first section, so a regular source
                            // with both kinds of goods yields two sections flagged as first.
                            if(ArrayUtil.isHaveData(adjustmentGoodsMap)) {
                                saveGoodsList(cartGoodsList,cartGoods,adjustmentGoodsMap,true);
                            }

                            if(ArrayUtil.isHaveData(stockGoodsMap)) {
                                saveGoodsList(cartGoodsList,cartGoods,stockGoodsMap,false);
                            }

                        }else {

                            // A non-regular source becomes a single section, flagged as first,
                            // that holds all of its goods.
                            cartGoods.setGoodsList(goodsList);

                            cartGoods.setCurFirstData(true);

                            cartGoodsList.add(cartGoods);
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    LogUtils.i("购物车解析失败");

                }

                // Runs even after a JSON error, so the cart count and the view reflect whatever
                // was parsed.
                MainAct.instance.setCartCount();

                mView.setCartGoodsList(cartGoodsList);

            }

            // Failures are only logged; the cache and the view keep their previous state.
            @Override
            public void onFail(BaseBean resulte) {

                LogUtils.i("获取购物车错误");

            }

            @Override
            public void onException(int code, String msg) {

                LogUtils.i("获取购物车失败");

            }

        });

    }

    /**
     * Adds one section per promotion key, each copying the parent's header fields and taking
     * isAdjustment as its normal flag. The keys come from a HashMap, so the order of sections
     * within one call is not fixed. For example, a map with P1 and noPromotion adds two sections,
     * and only the first one iterated is flagged as first.
     */
    private void saveGoodsList(List<CartGoods> cartGoodsList,CartGoods cartGoods,Map<String,List<Goods>> goodsMap,boolean isAdjustment){

        boolean curFirstData = true;

        for(String promotionNo:goodsMap.keySet()){

            CartGoods samllCartGoods = new CartGoods(cartGoods.isRecommend(),cartGoods.getSourceNo(), cartGoods.getBranchNo(),
                                                        cartGoods.getSourceName(), cartGoods.getSourceType(),
                                                        cartGoods.getCurPromotionNo(), cartGoods.isNormal(),
                                                        cartGoods.getStartPrice(), cartGoods.getNormalTemperature(),
                                                        cartGoods.getRefrigeration());

            samllCartGoods.setNormal(isAdjustment);

            samllCartGoods.setCurPromotionNo(promotionNo);

            samllCartGoods.setGoodsList(goodsMap.get(promotionNo));

            if(curFirstData){ //本次添加的第一组标记为首组

                samllCartGoods.setCurFirstData(true);

                curFirstData = false;
            }

            cartGoodsList.add(samllCartGoods);
        }
    }

    /**
     * 将购物车中的商品 拼成 [] 数据格式
     */
    public String getItems(boolean isEmptyRealQty){

        // The array text is built by hand: each object is followed by a comma, and the trailing
        // comma is cut at the end. Two goods give "[{...},{...}]", while an empty cache gives ""
        // rather than "[]".
        StringBuffer items = new StringBuffer();

        // Reads every cached source, including those stored under the "ZC" prefix; the sourceNo
        // sent to the server comes from each goods, not from the key.
        for(String sourceNo:Constant.getCartGoodsesMap().keySet()){

            List<Goods> goodsList = Constant.getCartGoodsesMap().get(sourceNo);

            for (int i = 0; i < goodsList.size(); i++) {

                Goods goods = goodsList.get(i);

                /**
                 * itemNo:商品编号
                 * RealQty:商品数量
                 * sourceNo:门店编号
                 * OrigPrice:原价
                 * ValidPrice:有效价
                 * sourceType:商品类型
                 * specType:规格类型
                 * BranchNo:当前用户的门店编号
                 */

                JSONObject goodsObj = new JSONObject();

                try {
                    goodsObj.put("itemNo",goods.getItemNo());

                    // true sends the string "0" as every quantity. getShoppingCartInfo passes
                    // false.
                    if(isEmptyRealQty)
                        goodsObj.put("realQty","0");
                    else
                        goodsObj.put("realQty",goods.getRealQty());

                    goodsObj.put("sourceNo",goods.getSourceNo());
                    goodsObj.put("origPrice",goods.getOrgiPrice());
                    goodsObj.put("validPrice",goods.getPrice());
                    goodsObj.put("sourceType",goods.getSourceType());
                    goodsObj.put("specType",goods.getSpecType());
                    goodsObj.put("branchNo",Constant.getAdmin().getBranchNo());
                    goodsObj.put("parentItemNo",goods.getParentItemNo());
                    // A null promotion number is sent as "".
                    goodsObj.put( "currentPromotionNo" ,"" + StringUtil.getNotNullDefaultText(goods.getCurrentPromotionNo(),""));

                }catch (Exception e){

                    e.printStackTrace();
                }

                items.append(goodsObj+",");
            }
        }

        return  StringUtil.isEmpty(items.toString())?"":"["+items.toString().substring(0,items.toString().length()-1)+"]";
    }

    /**
     * 结算的商品：与 getItems 相同的字段
     */
    public String getSettleItems(List<Goods> goodsList){

        // Uses JSONArray, so an empty list gives "[]", unlike getItems. Only the goods passed in
        // are sent, always with their real quantities.
        JSONArray items = new JSONArray();

        for (Goods goods : goodsList) {

            JSONObject goodsObj = new JSONObject();

            try {
                goodsObj.put("itemNo",goods.getItemNo());
                goodsObj.put("realQty",goods.getRealQty());
                goodsObj.put("sourceNo",goods.getSourceNo());
                goodsObj.put("origPrice",goods.getOrgiPrice());
                goodsObj.put("validPrice",goods.getPrice());
                goodsObj.put("sourceType",goods.getSourceType());
                goodsObj.put("specType",goods.getSpecType());
                goodsObj.put("branchNo",Constant.getAdmin().getBranchNo());
                goodsObj.put("parentItemNo",goods.getParentItemNo());
                goodsObj.put("currentPromotionNo",StringUtil.getNotNullDefaultText(goods.getCurrentPromotionNo(),""));
            }catch (JSONException e){

                e.printStackTrace();
            }

            items.put(goodsObj);
        }

        return items.toString();
    }

    /**
     * 清空购物车
     */
    public void emptyTheShoppingCart(){

        Map<String,String> map = RequestsURL.getBaseMap();

        // The clear request is sent with blank item, source and type fields.
        map.put("itemNo","");
        map.put("sourceNo","");
        map.put("sourceType","");

        OpickLoader.onPost(fragment, RequestsURL.emptyTheShoppingCart(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean resulte) {

                /**
                 * 在成功的情况下，将货补商品数量清零
                 */
                for(Goods goods:Promotion.getBDGoodses()){

                    goods.setRealQty(0);
                }

                Constant.getCartGoodsesMap().clear();

                MainAct.instance.setCartCount();

                mView.setCartGoodsList(new ArrayList<CartGoods>()); //清空页面上的购物车
            }

            @Override
            public void onFail(BaseBean resulte) {

                LogUtils.i("清除购物车错误");

            }

            @Override
            public void onException(int code, String msg) {

                LogUtils.i("清除购物车失败");

            }

        });

    }

    //根据促销编号  检索SKU详情
    public void searchItemByPromotionNo(String promotionNo){

        Map<String,String> map = RequestsURL.getBaseMap();

        map.put("promotionNo",promotionNo);

        // Asks for a single page of up to 1000 goods; no further pages are requested.
        map.put("pageIndex","1");

        map.put("pageSize","1000");

        OpickLoader.onPost(fragment, RequestsURL.searchItemByPromotionNo(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean resulte) {

                List<Goods> goodsList = new ArrayList<>();

                try {
                    RequestGoods.getRequestGoods(new JSONObject(Tools.getGson().toJson(resulte.getData())), goodsList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("凑单商品解析失败");
                }

                //取购物车中的数量，匹配促销
                MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodsList);

                MatchGoods.setPromotion(goodsList);

                mView.showCollectBillGoods(goodsList);
            }

            @Override
            public void onFail(BaseBean resulte) {

                ToastUtils.showToast(resulte.getMsg());
            }

            // On an exception the view is not called and nothing is shown.
            @Override
            public void onException(int code, String msg) {

            }
        });
    }
}
