package com.bradavia.jpys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页视图：页面内容第一次画出来时通知 PlayFinish。
 */
public class MyWebView extends WebView {

    private PlayFinish playFinish;

    public MyWebView(Context context) {
        super(context);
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
        if (playFinish != null && getContentHeight() > 0) {
            PlayFinish finish = playFinish;
            playFinish = null;
            finish.onPlayFinish();
        }
    }

    public interface PlayFinish {
        void onPlayFinish();
    }
}
