// Stand-in for the UnionPay payment SDK's pay screen (com.unionpay.uppay), written for this project.
// It never pays.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by UPPayAssistEx with the order's tn and mode; it pays nothing and returns at once with
 * the extra "pay_result" = "cancel".
 */
public class PayActivity extends Activity {

    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
