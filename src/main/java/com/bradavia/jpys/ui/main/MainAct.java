package com.bradavia.jpys.ui.main;

import android.os.Bundle;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.base.BasePresenter;

/**
 * 主页：各标签页的容器。
 */
public class MainAct extends BaseMvpActivity<Object, BasePresenter<Object>> {

    public static MainAct instance;

    @Override
    public BasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    protected int initViewId() {
        return R.layout.act_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        instance = this;
    }
}
