/*
 * Opens the url from the "bundle" extra in a WebView with JavaScript enabled. The page title is
 * the bundle's title passed through StringUtil.getNotNullText.
 */
package com.bradavia.jpys.ui.page;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.utils.text.StringUtil;

/**
 * 外部链接：在页面中打开 url，标题为 title。
 */
public class Act_ExternalLinking extends BaseMvpActivity<Object, BasePresenter<Object>> {

    @Override
    public BasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    protected int initViewId() {
        return R.layout.act_external_linking;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        setTitle(StringUtil.getNotNullText(bundle.getString("title")));
        WebView wv_page = (WebView) findViewById(R.id.wv_page);
        // Pages loaded here may run scripts.
        wv_page.getSettings().setJavaScriptEnabled(true);
        //链接在本页面中打开
        wv_page.setWebViewClient(new WebViewClient());
        // The url comes from the launching intent's bundle, which must be present.
        wv_page.loadUrl(bundle.getString("url"));
    }
}
