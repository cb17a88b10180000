/*
 * Fetches and submits data for the repay screen on behalf of the IAgainPayView held as mView.
 * getAccBranchInfoAmt and orderpay post through OpickLoader, and their DefaultObserver callbacks
 * push results or errors back into mView. getPrepayMoney instead runs a plain HttpURLConnection
 * GET on a new thread and hands the parsed number to handler, which calls mView.setPrepayMoney.
 * The view must be attached before any response arrives, since every callback calls mView
 * directly. The presenter must also be built on a thread with a Looper, normally the main thread,
 * because handler is created with the no-argument Handler constructor.
 */
package com.bradavia.jpys.ui.order_pay.againpay;

import android.os.Handler;
import android.os.Message;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.constant.AppSetting;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgainPayPresenter extends BasePresenter<IAgainPayView> {
    /**
     * Passed to every OpickLoader.onPost call made here.
     */
    private RxAppCompatActivity activity;


    public AgainPayPresenter(RxAppCompatActivity activity){
        this.activity = activity;
    }

    public void searchInvoice(){
    }

    /**
     * Requests the account balance using only the base parameters from RequestsURL.getBaseMap.
     */
    public void getAccBranchInfoAmt(){
        Map<String,String> params = RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.getAccBranchInfoAmt(), params, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                JSONObject jsonObject;
                try {
                    // The payload is serialized back to JSON with Gson and parsed again so the
                    // amount can be read by key name.
                    jsonObject = new JSONObject(Tools.getGson().toJson(data.getData()));
                    double amt;
                    // AppSetting.isNew10 chooses the key that holds the balance: accAmt when true,
                    // czAmt otherwise.
                    if (AppSetting.isNew10){
                        amt = jsonObject.getDouble("accAmt");
                    }else{
                        amt = jsonObject.getDouble("czAmt");
                    }
                    // An amount of zero or below is shown as 0.00; for example, -5.0 gives
                    // setBalance(0.00) and 12.5 gives setBalance(12.5).
                    if (amt > 0){
                        mView.setBalance(amt);
                    }else{
                        mView.setBalance(0.00);
                    }
                } catch (JSONException e) {
                    // A missing key or unparsable payload only logs here, so the view keeps
                    // whatever balance it showed before.
                    e.printStackTrace();
                    LogUtils.i("获取余额解析错误");
                }
            }

            @Override
            public void onFail(BaseBean data) {
                LogUtils.i("获取余额错误");
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("获取余额失败");
            }
        });
    }

    /**
     * params come from the caller and are posted unchanged.
     */
    public void orderpay(Map<String,String> params){
        OpickLoader.onPost(activity, RequestsURL.orderpay(), params, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                // On success the view moves on before hiding the loading indicator that the caller
                // is expected to have shown.
                mView.toOrderOK();
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean data) {
                LogUtils.i("再支付错误");
                mView.orderFail(data.getMsg());
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String msg) {
                // Unlike onFail, this path does not call orderFail, so the view only hides loading
                // and shows no message.
                LogUtils.i("再支付失败");
                mView.hideLoading();
            }
        });
    }

    // 预存款
    private Handler handler = new Handler() {
        // Runs on the creating thread's looper and carries the value parsed on the worker thread
        // back to the view; only what == 1 is handled.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is the boxed Double set in httpUrlConnGet, unboxed here.
                    mView.setPrepayMoney((Double) msg.obj);
                    break;
            }
        }
    };

    public void getPrepayMoney(String store_id) {
        // Returns at once when StringUtil.isEmpty reports store_id as empty, so no thread is
        // started.
        if (StringUtil.isEmpty(store_id)) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("store_id", store_id);
        // The query text is appended directly, so the base URL from user_account() must already
        // end where a parameter can follow.
        final String url = RequestsURL.user_account()
                + "store_id=" + store_id;

        // The blocking connection runs off the main thread, where Android rejects network calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpUrlConnGet(url);
            }
        }).start();
    }

    /**
     * Performs the GET and reads only a 200 response. Any other status, and each caught exception,
     * leave the view untouched.
     */
    private void httpUrlConnGet(String urlStr) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        is));
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                // Lines are joined without separators before the text is parsed as one JSON
                // object.
                while ((readLine = br.readLine()) != null) {
                    sb.append(readLine);
                }
                is.close();
                br.close();
                String data = sb.toString();
                JSONObject jsonObject = new JSONObject(data);
                // The number under the status key is what gets sent on as the prepay amount.
                double money = jsonObject.getDouble("status");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = money;
                // Queues the value for handler's thread so the view is touched only there.
                handler.sendMessage(msg);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, releasing the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
