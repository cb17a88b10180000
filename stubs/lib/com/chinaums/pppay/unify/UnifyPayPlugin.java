// Stand-in for the chinaums unified payment SDK (com.chinaums.pppay.unify), written for this project.
// It never pays.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Sending a payment request pays nothing: the listener then hears, on the main thread, that the
 * payer cancelled (errorCode "1000", errorMsg a JSON object whose "resultInfo" says so).
 */
public class UnifyPayPlugin {

    private static final String CODE_CANCEL = "1000";
    private static final String MSG_CANCEL = "{\"resultInfo\":\"用户取消支付\"}";

    private UnifyPayListener listener;

    private UnifyPayPlugin() {
    }

    /** One plugin per caller: it keeps only the caller's listener. */
    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin();
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(CODE_CANCEL, MSG_CANCEL);
                }
            }
        });
    }
}
