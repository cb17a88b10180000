/*
 * Fetches the store's reconciliation bills with a POST that carries only the base parameters, and
 * hands the parsed list to the IBillView. ListObserver handles the parsing and the error paths;
 * this class only passes on the successful list.
 */
package com.bradavia.jpys.ui.bill;

import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Bill;
import com.bradavia.jpys.request.ListObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class BillPresenter extends BasePresenter<IBillView> {

    private RxAppCompatActivity activity;

    /**
     * The activity is kept so that OpickLoader can tie each request to it.
     */
    public BillPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**门店的对账单*/
    public void getStoresReconciliation(boolean showLoading) {
        // Only the loading dialog is optional; the request runs either way.
        if (showLoading) {
            mView.showLoading();
        }
        // ListObserver gets the view, the Bill class and the message to use when parsing fails,
        // and show runs only with the list it parsed.
        OpickLoader.onPost(activity, RequestsURL.getStoresReconciliation(), RequestsURL.getBaseMap(), new ListObserver<Bill>(mView, Bill.class, "对账单解析错误") {
            @Override
            protected void show(List<Bill> bills) {
                mView.setBills(bills);
            }
        });
    }
}
