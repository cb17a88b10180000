/*
 * Pull-to-refresh that checks the first WebView found among its descendants: while that page is
 * scrolled down, the gesture scrolls the page instead of starting a refresh. Without a WebView the
 * parent's usual check applies.
 */
package com.bradavia.jpys.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 下拉刷新：里面的网页没有滚到顶时不触发刷新。
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        WebView webView = findWebView(this);
        if (webView != null) {
            return webView.getScrollY() > 0;
        }
        return super.canChildScrollUp();
    }

    /**
     * Depth-first search in child order, starting at the view itself; the first match wins, so
     * only one WebView is consulted. The tree is walked again on every call.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
