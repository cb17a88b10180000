/*
 * Loads promotion goods with two chained requests. The branch's promotions are stored through
 * Promotion.savePromotion. Then the goods search runs, and MatchGoods applies cart counts and
 * promotions to the results. The seckill flag set at construction chooses the filter: isMS == 1
 * when true, any non-null promotionType when false. Each path ends in hideLoading and setGoods,
 * with an empty list on any failure.
 */
package com.bradavia.jpys.ui.page;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 取促销，再取统配商品，留下正在秒杀的商品（seckill）或有特价的商品（秒杀以外的价格促销）
 */
public class PromotionGoodsPresenter extends BasePresenter<IPromotionGoodsView> {

    private RxAppCompatActivity activity;
    /**
     * Fixed per instance; Act_Special passes false to get the special-price list.
     */
    private boolean seckill;

    public PromotionGoodsPresenter(RxAppCompatActivity activity, boolean seckill) {
        this.activity = activity;
        this.seckill = seckill;
    }

    public void getGoods() {
        mView.showLoading();
        Map<String, String> map = RequestsURL.getBaseMap();
        // Promotions are requested for the logged-in admin's dbBranchNo, the same branch later
        // used for cart counts.
        map.put("dbranchNo", Constant.getAdmin().getDbBranchNo());
        OpickLoader.onPost(activity, RequestsURL.getAllPromotion(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // A parse failure is only logged; the goods search still runs.
                try {
                    Promotion.savePromotion(new JSONObject(Tools.getGson().toJson(bean.getData())));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("促销信息解析失败");
                }
                // itemSearch starts only after this response, so promotions are stored before the
                // goods are matched against them.
                itemSearch();
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                fail();
            }

            @Override
            public void onException(int code, String msg) {
                // Exceptions end the load without a toast.
                fail();
            }
        });
    }

    private void itemSearch() {
        Map<String, String> map = RequestsURL.getBaseMap();
        // Only page 1 with pageSize 1000 is requested; no further pages are fetched.
        map.put("pageIndex", "1");
        map.put("pageSize", "1000");
        OpickLoader.onPost(activity, RequestsURL.itemSearch(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                List<Goods> goodses = new ArrayList<>();
                try {
                    // A parse error is only logged, and processing continues with whatever
                    // getRequestGoods added before it failed.
                    RequestGoods.getRequestGoods(new JSONObject(Tools.getGson().toJson(bean.getData())), goodses);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品解析错误");
                }
                // Cart counts and promotions are applied to every fetched item before filtering,
                // so the filter sees the promotionType that MatchGoods.setPromotion set.
                MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
                MatchGoods.setPromotion(goodses);
                List<Goods> list = new ArrayList<>();
                for (Goods goods : goodses) {
                    // With seckill true only goods with isMS == 1 are kept; with false, every
                    // goods whose promotionType is non-null is kept.
                    if (seckill ? goods.getIsMS() == 1 : goods.getPromotionType() != null) {
                        list.add(goods);
                    }
                }
                mView.hideLoading();
                // The filtered list goes through MatchGoods.sortGoods with false as its second
                // argument.
                mView.setGoods(MatchGoods.sortGoods(list, false));
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                fail();
            }

            @Override
            public void onException(int code, String msg) {
                fail();
            }
        });
    }

    /**
     * Shared end for failures: it hides loading and gives the view an empty list, so the screen
     * never stays in the loading state.
     */
    private void fail() {
        mView.hideLoading();
        mView.setGoods(new ArrayList<Goods>());
    }
}
