/*
 * Loads every promotion from the server, stores it through Promotion, then picks the bundle goods
 * whose promotion sheet number matches the requested id or ids and whose date window contains the
 * current time. getAllPromotion must run first, because getBDGoods only reads what
 * Promotion.savePromotion stored. The filtered items collect in the shared bdGoodses list, which
 * is emptied on each call. Each call ends in exactly one mView outcome: setData with the matches,
 * or noFind.
 */
package com.bradavia.jpys.ui.goods_sheet.bundlegoods;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.DateUtils;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter for the bundle-goods screen; mView comes from BasePresenter and receives every result.
 */
public class BundleGoodsPresenter extends BasePresenter<IBundleGoodsView> {
    /**
     * Supplies the RxAppCompatActivity that OpickLoader.onPost needs to tie the request to this
     * screen.
     */
    private RxAppCompatActivity activity;
    /**
     * Holds the last filtered result; its reference is handed to mView.setData, so later calls
     * refill the same list.
     */
    private List<Goods> bdGoodses = new ArrayList<>();

    public BundleGoodsPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows loading before the request and hides it in every callback, so the indicator never
     * stays on.
     */
    public void getAllPromotion(String proId) {
        mView.showLoading();
        Constant.getClickTimeMap().clear();//清空一下商品点击的限制
        Constant.getClsGoodsMap().clear();
        // Starts from the shared base request parameters and adds the admin's dbranchNo.
        Map<String, String> objectMap = RequestsURL.getBaseMap();
        objectMap.put("dbranchNo", Constant.getAdmin().getDbBranchNo());
        OpickLoader.onPost(activity, RequestsURL.getAllPromotion(),  objectMap, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    // The response data is converted to a JSON string with Gson and reparsed into
                    // a JSONObject, the form savePromotion accepts.
                    JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    Promotion.savePromotion(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("促销信息解析失败");
                }
                // Runs even when parsing failed, so the view still ends with either data or
                // noFind; it is called before hideLoading.
                getBDGoods(proId);
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean bean) {
                LogUtils.i("获取促销信息错误");
                mView.hideLoading();
                mView.noFind();
            }

            @Override
            public void onException(int code, String error) {
                LogUtils.i("获取促销信息失败");
                mView.hideLoading();
                mView.noFind();
            }
        });
    }

    /**
     * 根据promotionSheetNo获得捆绑商品
     */
    public void getBDGoods(String proId) {
        // Clearing first keeps matches from an earlier id out of this result.
        bdGoodses.clear();
        List<Goods> gList = Promotion.getBDGoodses();//获得所有的捆绑
        // An empty id or an empty stored bundle list skips filtering and goes straight to noFind.
        if (!StringUtil.isEmpty(proId) &&!ArrayUtil.isEmpty(gList)){
            // One timestamp is taken for the whole pass, so every item is checked against the same
            // moment.
            long time = System.currentTimeMillis();
            if (proId.contains(",")) {
                // For example, "A, B" splits into "A" and " B", and trim turns the second into "B"
                // before comparing.
                String[] proIds = proId.split(",");
                for(int i=0; i<gList.size(); i++){
                    //时间是否符合范围
                    Goods goods = gList.get(i);
                    long startMil = DateUtils.getDateTimestamp(goods.getStartDate());
                    long endMil = DateUtils.getDateTimestamp(goods.getEndDate());
                    for(int j=0; j<proIds.length; j++) {
                        //根据proNo查找
                        if (proIds[j].trim().equals(goods.getPromotionSheetNo())
                                && time >= startMil && time <= endMil){
                            bdGoodses.add(goods);
                        }
                    }
                }
            }else {
                for(int i=0; i<gList.size(); i++){
                    //根据promotionSheetNo查找
                    Goods goods = gList.get(i);
                    //时间是否符合范围
                    long startMil = DateUtils.getDateTimestamp(goods.getStartDate());
                    long endMil = DateUtils.getDateTimestamp(goods.getEndDate());
                    // Only the requested id is trimmed; getPromotionSheetNo is compared exactly as
                    // stored.
                    if (proId.trim().equals(goods.getPromotionSheetNo())
                            && time >= startMil && time <= endMil){
                        bdGoodses.add(goods);
                    }
                }
            }
            if (ArrayUtil.isEmpty(bdGoodses)){
                mView.noFind();
            }else {
                mView.setData(bdGoodses);
            }
        }else {
            mView.noFind();
        }

    }
}
