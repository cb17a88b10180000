// Stand-in for the chinaums unified payment SDK (com.chinaums.pppay.unify), written for this project.
// It never pays.
package com.chinaums.pppay.unify;

/** Hears how a payment request ended: errorCode "0000" means it went through. */
public interface UnifyPayListener {
    void onResult(String errorCode, String errorMsg);
}
