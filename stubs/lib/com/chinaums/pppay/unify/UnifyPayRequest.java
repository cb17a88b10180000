// Stand-in for the chinaums unified payment SDK (com.chinaums.pppay.unify), written for this project.
// It never pays.
package com.chinaums.pppay.unify;

/** A payment request: the channel ("01", "02", "03" ...) and the order's pay data from the server. */
public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
