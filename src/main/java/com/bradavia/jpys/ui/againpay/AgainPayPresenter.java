/*
 * Drives the repeat-payment screen: it loads the account balance, submits a repeat payment and
 * fetches a prepaid amount, reporting each result to mView. Balance and payment requests go
 * through OpickLoader.onPost with DefaultObserver callbacks. The prepaid amount uses a blocking
 * HttpURLConnection GET on a new thread, and the parsed value is passed back through handler so
 * that setPrepayMoney runs on the handler's thread. mView must be attached before any response
 * arrives.
 */
package com.bradavia.jpys.ui.againpay;

import android.os.Handler;
import android.os.Message;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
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
	 * Passed as the context of every OpickLoader request.
	 */
	private RxAppCompatActivity activity;

	public AgainPayPresenter(RxAppCompatActivity activity) {
		this.activity = activity;
	}

	/*获取余额*/
	public void getAccBranchInfoAmt() {
		Map<String, String> map = RequestsURL.getBaseMap();
		OpickLoader.onPost(activity, RequestsURL.getAccBranchInfoAmt(), map, new DefaultObserver<BaseBean>() {
			@Override
			public void onSuccess(BaseBean response) {
				try {
					// Serializes the response data back to JSON with Gson, so czAmt can be read
					// without a typed bean; if czAmt is missing, the JSONException is logged and
					// the view is not updated.
					JSONObject ch = new JSONObject(Tools.getGson().toJson(response.getData()));
					double balance = ch.getDouble("czAmt");
					// A balance of zero or below is shown as 0; for example, -3.5 becomes
					// setBalance(0).
					if (balance > 0) {
						mView.setBalance(balance);
					} else {
						mView.setBalance(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.i("获取余额解析错误");
				}
			}

			@Override
			public void onFail(BaseBean response) {
				LogUtils.i("获取余额错误");
			}

			@Override
			public void onException(int errorCode, String msg) {
				LogUtils.i("获取余额失败");
			}
		});
	}

	//再支付
	public void orderpay(Map<String, String> map) {
		// The caller supplies the whole request map. All three callbacks call hideLoading, so the
		// loading indicator ends whatever the outcome.
		OpickLoader.onPost(activity, RequestsURL.orderpay(), map, new DefaultObserver<BaseBean>() {
			@Override
			public void onSuccess(BaseBean response) {
				mView.toOrderOK();
				mView.hideLoading();
			}

			@Override
			public void onFail(BaseBean response) {
				LogUtils.i("再支付错误");
				// Passes the server's message to the view so the failure can be shown.
				mView.orderFail(response.getMsg());
				mView.hideLoading();
			}

			@Override
			public void onException(int errorCode, String msg) {
				LogUtils.i("再支付失败");
				mView.hideLoading();
			}
		});
	}

	// 查询开票信息
	public void searchInvoice() {
	}

	// 获取用户预付款金额
	public void getPrepayMoney(String store_id) {
		// An empty store_id returns at once, with no request and no setPrepayMoney call.
		if (StringUtil.isEmpty(store_id)) {
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("store_id", store_id);
		// store_id is concatenated into the URL as-is, without URL encoding.
		String requestUrl = RequestsURL.user_account() + "store_id=" + store_id;
		// Runs the blocking network call off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				httpUrlConnGet(requestUrl);
			}
		}).start();
	}

	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates the
	 * presenter, so handleMessage runs there. what 1 carries a Double, and any other value is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					mView.setPrepayMoney((Double) msg.obj);
					break;
				default:
					break;
			}
		}
	};

	private void httpUrlConnGet(String path) {
		URL url = null;
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		InputStreamReader isr;
		BufferedReader reader;
		try {
			url = new URL(path);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			// Only a 200 response is parsed; any other status sends no message, so the view keeps
			// its previous prepaid value.
			if (urlConnection.getResponseCode() == 200) {
				is = urlConnection.getInputStream();
				isr = new InputStreamReader(is);
				reader = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String str;
				// readLine drops line breaks, so the lines are joined without separators, which
				// leaves a JSON body parseable.
				while ((str = reader.readLine()) != null) {
					buffer.append(str);
				}

				is.close();
				reader.close();
				String textJson = buffer.toString();

				JSONObject jsObj = new JSONObject(textJson);

				// The amount is read from the "status" key; for example, {"status":12.5} leads to
				// setPrepayMoney(12.5).
				double status = jsObj.getDouble("status");

				Message msg = new Message();
				msg.what = 1;

				msg.obj = status;

				handler.sendMessage(msg);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Disconnects in every case, including on parse failures.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
}
