/*
 * Gives screens a shared setup: onCreate registers the activity with AppManager, sets the layout,
 * binds ButterKnife, makes ll_back finish the screen, creates and attaches the presenter, and
 * calls init last. onDestroy undoes this: it dismisses the dialog, unbinds and unregisters.
 * Title-bar helpers act on fixed ids such as tv_title, ll_topRight and iv_topRight. A single
 * ProgressDialog and a single no-data view are created on first use and reused for the life of the
 * screen.
 */
package com.bradavia.jpys.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.utils.system.AppManager;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有页面的基类：创建 presenter，绑定视图，处理标题栏与加载框。
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends RxAppCompatActivity {

    public P presenter;
    public Activity activity;
    private Unbinder unbinder;
    private ProgressDialog loading;
    private View noFind;

    public abstract P initPresenter();

    protected abstract int initViewId();

    protected abstract void init(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Paired with removeActivity in onDestroy.
        AppManager.addActivity(this);
        setContentView(initViewId());
        // Must come after setContentView, since ButterKnife binds views of the layout just set.
        unbinder = ButterKnife.bind(this);
        View back = findViewById(R.id.ll_back);
        // Layouts without ll_back simply get no back handler.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        presenter = initPresenter();
        if (presenter != null) {
            // Unchecked cast: the subclass must implement V itself.
            presenter.attach((V) this);
        }
        // Runs last, when the layout, bound fields and presenter all exist.
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before unbinding and unregistering, so it does not outlive the
        // window.
        bHideLoading();
        unbinder.unbind();
        AppManager.removeActivity(this);
        super.onDestroy();
    }

    public void setTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
        // Also sets the Activity's own title, besides the custom tv_title text.
        super.setTitle(title);
    }

    public void hideBack() {
        View back = findViewById(R.id.ll_back);
        if (back != null) {
            back.setVisibility(View.INVISIBLE);
        }
    }

    /**标题栏右侧的文字*/
    public void initTopRightText(String text) {
        ((TextView) findViewById(R.id.tv_topRight)).setText(text);
    }

    public void setTopRightClickListener(View.OnClickListener listener) {
        // Expects the layout to contain ll_topRight.
        findViewById(R.id.ll_topRight).setOnClickListener(listener);
    }

    public void initTopRightImg(int resId) {
        ImageView iv_topRight = (ImageView) findViewById(R.id.iv_topRight);
        if (iv_topRight != null) {
            iv_topRight.setImageResource(resId);
            iv_topRight.setVisibility(View.VISIBLE);
        }
    }

    public void setTopRightImgClickListener(View.OnClickListener listener) {
        View iv_topRight = findViewById(R.id.iv_topRight);
        // Setting a listener also shows the icon, even when initTopRightImg was never called.
        iv_topRight.setVisibility(View.VISIBLE);
        iv_topRight.setOnClickListener(listener);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }

    /**
     * Extras go under the key "bundle", as in openActivity; the result comes back to
     * onActivityResult with requestCode.
     */
    public void openActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void bShowLoading(boolean cancelable, String msg) {
        // No dialog once the screen is finishing, since it would need a window that is being torn
        // down.
        if (isFinishing()) {
            return;
        }
        // Created once; cancelable and message are reapplied on each call.
        if (loading == null) {
            loading = new ProgressDialog(this);
        }
        loading.setCancelable(cancelable);
        loading.setMessage(msg);
        loading.show();
    }

    public void bHideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * 无数据视图，放进页面的 fl_noFind（没有时盖住标题栏以下的内容）；retry 为 null 时不显示“重新加载”。
     */
    public void bShowNoFind(View.OnClickListener retry) {
        if (noFind == null) {
            noFind = LayoutInflater.from(this).inflate(R.layout.layout_nofind, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup parent = (ViewGroup) findViewById(R.id.fl_noFind);
            // Without fl_noFind, the view goes into the content root and is pushed down by the
            // height of ll_back's parent, which keeps the title bar visible. For example, a fixed
            // parent height of 144 px gives a top margin of 144 px.
            if (parent == null) {
                parent = (ViewGroup) findViewById(android.R.id.content);
                View back = findViewById(R.id.ll_back);
                if (back != null) {
                    lp.topMargin = ((View) back.getParent()).getLayoutParams().height;
                }
            }
            parent.addView(noFind, lp);
        }
        View tv_retry = noFind.findViewById(R.id.tv_retry);
        // A null retry hides the retry text and also clears any earlier listener.
        tv_retry.setVisibility(retry == null ? View.GONE : View.VISIBLE);
        tv_retry.setOnClickListener(retry);
        noFind.setVisibility(View.VISIBLE);
    }

    public void bHideNofindLoading() {
        if (noFind != null) {
            // Hidden, not removed, so a later bShowNoFind shows the same view again.
            noFind.setVisibility(View.GONE);
        }
    }
}
