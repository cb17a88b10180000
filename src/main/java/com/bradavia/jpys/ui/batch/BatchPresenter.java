/*
 * Fetches claimable coupon batches and claims coupons for IBatchView. getCouponBatch relies on
 * ListObserver, which handles empty, failed and error replies itself. getCouponsByBatchNo reports
 * through setCouponSuccess and, on success, silently reloads the batches so the list reflects the
 * claim.
 */
package com.bradavia.jpys.ui.batch;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.MainPopBean;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.ListObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.text.StringUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.Map;

public class BatchPresenter extends BasePresenter<IBatchView> {

    private RxAppCompatActivity activity;

    public BatchPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**门店可领取的优惠券批次*/
    public void getCouponBatch(boolean showLoading) {
        // Refreshes after a claim and retries pass false, so only the first load shows the dialog.
        if (showLoading) {
            mView.showLoading();
        }
        OpickLoader.onPost(activity, RequestsURL.getCouponBatch(), RequestsURL.getBaseMap(), new ListObserver<MainPopBean>(mView, MainPopBean.class, "优惠券批次解析错误") {
            @Override
            protected void show(List<MainPopBean> batches) {
                mView.setBatches(batches);
            }
        });
    }

    /**领取一张该批次的优惠券*/
    public void getCouponsByBatchNo(String batchNo) {
        Map<String, String> baseMap = RequestsURL.getBaseMap();
        // Added to a fresh base map, so no other request carries giveOutBatch.
        baseMap.put("giveOutBatch", batchNo);
        OpickLoader.onPost(activity, RequestsURL.getCouponsByBatchNo(), baseMap, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // The server message is preferred; the fixed text is used only when that message
                // is empty.
                mView.setCouponSuccess(true, StringUtil.isEmpty(bean.getMsg()) ? "优惠券领取成功" : bean.getMsg());
                getCouponBatch(false);
            }

            @Override
            public void onFail(BaseBean bean) {
                mView.setCouponSuccess(false, StringUtil.isEmpty(bean.getMsg()) ? "优惠券领取失败" : bean.getMsg());
            }

            @Override
            public void onException(int code, String message) {
                // Network and stream errors get this fixed text instead of the message passed in.
                mView.setCouponSuccess(false, "领取优惠券错误");
            }
        });
    }
}
