/*
 * Reads and saves the store's invoice header through InvoiceView. searchInvoice loads the saved
 * header. addInvoice and updateInvoiceHead each build their parameters and pass them to save,
 * which posts to whichever endpoint it is given. Every callback hides the loading indicator first.
 */
package com.bradavia.jpys.ui.invoice;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Invoice;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Map;

/**
 * 门店的发票抬头：查询、新增、修改。
 */
public class InvoicePresenter extends BasePresenter<InvoiceView> {

    /**
     * Lifecycle owner for each request.
     */
    private RxAppCompatActivity activity;

    public InvoicePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**查询门店保存的发票抬头*/
    public void searchInvoice() {
        mView.showLoding("");
        OpickLoader.onPost(activity, RequestsURL.searchInvoice(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean resp) {
                mView.hideLoging();
                // With null data, setInvoiceData is skipped entirely rather than being given null.
                if (resp.getData() != null) {
                    mView.setInvoiceData(Tools.getGson().fromJson(Tools.getGson().toJson(resp.getData()), Invoice.class));
                }
            }

            @Override
            public void onFail(BaseBean resp) {
                mView.hideLoging();
                // Lookup failures are only logged; the user sees only the indicator closing.
                LogUtils.i("查询发票信息错误");
            }

            @Override
            public void onException(int eCode, String eMsg) {
                mView.hideLoging();
                LogUtils.i("查询发票信息失败");
            }
        });
    }

    /**新增发票抬头*/
    public void addInvoice(String name, String number) {
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("taxpayer", name);
        map.put("taxNumber", number);
        save(RequestsURL.addInvoice(), map);
    }

    /**修改发票抬头*/
    public void updateInvoiceHead(String id, String name, String number) {
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("id", id);
        map.put("taxpayer", name);
        map.put("taxNumber", number);
        // Same fields as addInvoice plus the record id, sent to the update endpoint.
        save(RequestsURL.updateInvoiceHead(), map);
    }

    private void save(String url, Map<String, String> map) {
        mView.showLoding("正在保存...");
        OpickLoader.onPost(activity, url, map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean resp) {
                mView.hideLoging();
                mView.updateInvoiceSuccess();
            }

            @Override
            public void onFail(BaseBean resp) {
                mView.hideLoging();
                // Server failures pass on the server's own message.
                mView.updateInvoiceFail(resp.getMsg());
            }

            @Override
            public void onException(int eCode, String eMsg) {
                mView.hideLoging();
                // Network errors show a fixed message asking the user to try again later.
                mView.updateInvoiceFail("保存失败，请稍后重试");
            }
        });
    }
}
