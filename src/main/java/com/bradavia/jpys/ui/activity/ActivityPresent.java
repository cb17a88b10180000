/*
 * Presenter behind Act_Activity that posts item searches and turns the replies into Goods lists
 * for IActivityView. itemSearch(data) loads goods by item numbers, moves orderable goods to the
 * front, applies cart quantities, promotions and sorting, and passes the list to setAdapter.
 * itemSearch(parentNo, goodsName) loads one parent's sub-items for the spec dialog.
 * setMoreSiseGoodsBuyCount sums cart quantities of sub-items into their parent. Both searches show
 * loading first and hide it on success, failure and exception.
 */
package com.bradavia.jpys.ui.activity;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityPresent extends BasePresenter<IActivityView> {
    /**
     * The activity is passed to OpickLoader with each request.
     */
    private RxAppCompatActivity activity;

    /**
     * Parsed results land in tempGoodses. goodses is the ordered list passed to the view. Both are
     * emptied when a reply to itemSearch(data) arrives.
     */
    private List<Goods> tempGoodses = new ArrayList<>();

    private List<Goods> goodses = new ArrayList<>();
    /**
     * Sub-items from the last multi-spec search, cleared when that search starts rather than when
     * its reply arrives.
     */
    private List<Goods> spaceGoodses = new ArrayList<>();
    /**
     * Never changed from 1, so with pageSize 1000 each search asks for a single page of up to 1000
     * goods.
     */
    private int pageIndex = 1;

    public ActivityPresent(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 根据商品编号获取商品
     */
    public void itemSearch(String data) {
        mView.showLoading();
        Map<String, String> maps = RequestsURL.getBaseMap();
        maps.put("searchItemNos", data);
        maps.put("pageIndex", "" + pageIndex);
        maps.put("pageSize", "1000");

        OpickLoader.onPost(activity, RequestsURL.itemSearch(), maps, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                // Each reply starts from empty lists, so goods of an earlier search are not shown
                // again.
                tempGoodses.clear();
                goodses.clear();
                try {
                    // The reply data is re-serialized through Gson into a JSONObject for
                    // RequestGoods; a parse failure is only logged, and the loop below runs over
                    // whatever tempGoodses then holds.
                    JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(data.getData()));
                    //解析
                    RequestGoods.getRequestGoods(jsonObject, tempGoodses);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品解析错误");
                }

                for (Goods goods : tempGoodses) {

                    // Orderable goods have stock above zero, above the minimum order and above
                    // supplySpec, with fill state not "1". add(0) puts each at the front,
                    // reversing their reply order: orderable A, B, C come out as C, B, A ahead of
                    // the rest.
                    if (goods.getStockQty() > 0 && goods.getStockQty() > goods.getMinSupplyQty()
                            && goods.getStockQty()>goods.getSupplySpec()
                            && !"1".equals(goods.getFillState())) {
                        goodses.add(0, goods);
                    } else {
                        goodses.add(goods);
                    }
                }

                //设置购买数量
                goodses = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
                //设置活动系列
                goodses = MatchGoods.setPromotion(goodses);
                //排序
                goodses = MatchGoods.sortGoods(goodses, false);

                //设置Adapter
                mView.setAdapter(goodses);
                // Act_Activity.setAdapter then reorders the list by its requested item numbers.
                mView.hideLoading();

            }

            @Override
            public void onFail(BaseBean data) {
                ToastUtils.showToast(data.getMsg());
                mView.noFind();
                mView.hideLoading();
                LogUtils.i("获取商品错误");
            }

            @Override
            public void onException(int status, String msg) {
                mView.noFind();
                mView.hideLoading();
                LogUtils.i("获取商品失败");
            }
        });
    }

    /**
     * 根据SPU进入商品规格弹窗
     */
    public void itemSearch(String parentNo, final String goodsName) {
        // Cleared before the request, so a failed search leaves the list empty.
        spaceGoodses.clear();
        mView.showLoading();
        Map<String, String> maps = RequestsURL.getBaseMap();
        maps.put("parentItemNo", parentNo);
        maps.put("pageIndex", "" + pageIndex);
        maps.put("pageSize", "1000");

        OpickLoader.onPost(activity, RequestsURL.itemSearch(), maps, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                try {
                    JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(data.getData()));
                    //解析
                    RequestGoods.getRequestGoods(jsonObject, spaceGoodses);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品解析错误");
                }

                // An empty result only shows a toast and the dialog is not opened; otherwise the
                // list gets cart quantities, promotions and sorting before the dialog shows.
                if (ArrayUtil.isEmpty(spaceGoodses)) ToastUtils.showToast("对不起，没有找到子商品···");
                else {
                    //设置购买数量
                    spaceGoodses = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), spaceGoodses);
                    //设置活动系列
                    spaceGoodses = MatchGoods.setPromotion(spaceGoodses);
                    //排序
                    spaceGoodses = MatchGoods.sortGoods(spaceGoodses, true);

                    //显示规格弹窗
                    mView.showGoodsDialog(spaceGoodses, goodsName);

                }

                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean data) {
                ToastUtils.showToast(data.getMsg());
                // The server's message is shown first, then the standard not-found message.
                ToastUtils.showToast("对不起，没有找到子商品···");
                mView.hideLoading();
                LogUtils.i("获取商品错误");
            }

            @Override
            public void onException(int status, String msg) {
                ToastUtils.showToast("对不起，没有找到子商品···");
                mView.hideLoading();
                LogUtils.i("获取商品失败");
            }
        });
    }

    /**
     * 从购物车汇总该商品下子商品的购买数量
     */
    public void setMoreSiseGoodsBuyCount(Goods goods) {
        // Cart lines are looked up by the parent's source number; a missing or empty list returns
        // without touching realQty. Each line whose parentItemNo equals this item number adds to
        // the total. Because count is an int, each += narrows the sum, so quantities 1.5 then 2
        // give 1 then 3, and no matches set the quantity to 0.
        List<Goods> goodsList = Constant.getCartGoodsesMap().get(goods.getSourceNo());
        if (ArrayUtil.isEmpty(goodsList)) return;

        int count = 0;

        for (int i = 0; i < goodsList.size(); i++) {
            Goods cartGoods = goodsList.get(i);
            if (goods.getItemNo().equals(cartGoods.getParentItemNo())) {
                count += cartGoods.getRealQty();
            }
        }

        goods.setRealQty(count);

    }

}
