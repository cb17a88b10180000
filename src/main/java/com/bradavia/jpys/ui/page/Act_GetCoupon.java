package com.bradavia.jpys.ui.page;

import com.bradavia.jpys.ui.batch.Act_Batch;

/**
 * 首页打开的领券：门店可领取的优惠券批次，点击领取（同领券页面）。
 */
public class Act_GetCoupon extends Act_Batch {
}
