/*
 * WebView that calls its listener once, on the first draw that finds both content height and a
 * listener set.
 */
package com.bradavia.jpys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页视图：内容第一次画出时通知 PlayFinish。
 */
public class MyWebView extends WebView {

    private PlayFinish playFinish;
    /**
     * Never reset, so later page loads in the same view do not notify again; draws made before a
     * listener is set do not use up the one call.
     */
    private boolean finished;

    public interface PlayFinish {
        void onPlayFinish();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayFinish(PlayFinish playFinish) {
        this.playFinish = playFinish;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!finished && getContentHeight() > 0 && playFinish != null) {
            finished = true;
            playFinish.onPlayFinish();
        }
    }
}
