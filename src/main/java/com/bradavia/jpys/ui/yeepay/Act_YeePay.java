/*
 * Web payment page: it loads the "url" from the launching bundle in a WebView with JavaScript on,
 * a UTF-8 default encoding and no cache, and takes its title from "payway". It has no presenter.
 */
package com.bradavia.jpys.ui.yeepay;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.base.BasePresenter;

/**
 * 网页支付：快捷支付（YEE）、预付款（YZF）、建行（CCB）的支付页面
 */
public class Act_YeePay extends BaseMvpActivity<Object, BasePresenter<Object>> {

    @Override
    public BasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    protected int initViewId() {
        return R.layout.act_yeepay;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String url = getIntent().getBundleExtra("bundle").getString("url");
        String payway = getIntent().getBundleExtra("bundle").getString("payway");
        // "YZF" and "CCB" get their own titles; any other payway, including none, falls back to
        // the quick-pay title.
        if ("YZF".equals(payway)) {
            setTitle("预付款支付");
        } else if ("CCB".equals(payway)) {
            setTitle("建行支付");
        } else {
            setTitle("快捷支付");
        }

        WebView wv_pay = (WebView) findViewById(R.id.wv_pay);
        wv_pay.getSettings().setJavaScriptEnabled(true);
        wv_pay.getSettings().setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE fetches every page from the network instead of the cache.
        wv_pay.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支付页内的跳转留在本页
        wv_pay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL, whatever its scheme, is loaded into this same WebView.
                view.loadUrl(url);
                return true;
            }
        });
        wv_pay.loadUrl(url);
    }
}
