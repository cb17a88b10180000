// Stand-in for the UnionPay payment SDK (com.unionpay, 云闪付 / UPPay), written for this project.
// It never pays.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * Starting a payment opens the stand-in pay screen, which answers at once that the payment was
 * cancelled: the caller gets onActivityResult(10, RESULT_OK, data) with data's extra "pay_result"
 * "cancel", as the SDK reports a payer who backs out.
 */
public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;

    /** The stand-in pay screen is part of the app, so the wallet counts as installed. */
    public static boolean checkInstalled(Context context) {
        return true;
    }

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        open(context, orderInfo, mode);
    }

    public static void startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
                                  String seType) {
        open(context, orderInfo, mode);
    }

    private static void open(Context context, String orderInfo, String mode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(PayActivity.EXTRA_TN, orderInfo);
        intent.putExtra(PayActivity.EXTRA_MODE, mode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
