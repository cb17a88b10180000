/*
 * Holds the activity passed in by the guide screen and adds no requests or view calls of its own.
 */
package com.bradavia.jpys.ui.guide;

import android.app.Activity;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BasePresenter;

public class GuidePresenter extends BasePresenter<IGuideView> {

    private Activity activity;

    public GuidePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

}
