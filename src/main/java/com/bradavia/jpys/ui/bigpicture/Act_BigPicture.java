/*
 * Shows one picture, loaded with Glide from the Intent's picUrl extra, full screen, and closes the
 * screen when the picture is tapped. If the load fails, the default picture is shown instead. No
 * presenter is built, so this screen makes no requests of its own.
 */
package com.bradavia.jpys.ui.bigpicture;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.base.BasePresenter;

/**
 * 大图：显示 Intent 中 picUrl 的图片，点一下关闭。
 */
public class Act_BigPicture extends BaseMvpActivity<Object, BasePresenter<Object>> {

    @Override
    public BasePresenter<Object> initPresenter() {
        // No presenter is needed, because init below only loads the picture and never uses
        // presenter.
        return null;
    }

    @Override
    protected int initViewId() {
        return R.layout.act_bigpicture;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ImageView iv_bigPicture = (ImageView) findViewById(R.id.iv_bigPicture);
        // The picUrl extra is passed straight to Glide; when that load fails, default_picture is
        // shown in place of the image.
        Glide.with(this).load(getIntent().getStringExtra("picUrl")).error(R.mipmap.default_picture).into(iv_bigPicture);
        iv_bigPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
