/*
 * Gives tab fragments a shared setup: onCreateView takes the subclass's root view, binds
 * ButterKnife fields to it, creates the presenter and attaches this fragment as its view, and only
 * then calls init. The title, back and top-right helpers search inside that root view and do
 * nothing when the layout lacks the id. One ProgressDialog and one no-data view are created on
 * first use and reused afterwards. onDestroyView dismisses the dialog before unbinding.
 */
package com.bradavia.jpys.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有主页标签的基类：创建 presenter，绑定视图，处理标题栏与加载框。
 */
public abstract class BaseMVPFragment<V, P extends BasePresenter<V>> extends RxFragment {

    /**
     * Stays null when initPresenter returns null; attach is then skipped, so subclasses must check
     * before use.
     */
    public P presenter;
    public Activity activity;
    private View rootView;
    private Unbinder unbinder;
    private ProgressDialog loading;
    /**
     * Inflated once by bShowNoFind and afterwards only shown or hidden.
     */
    private View noFind;

    public abstract P initPresenter();

    protected abstract View initView(LayoutInflater inflater);

    protected abstract void init(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = initView(inflater);
        // Binding must follow initView because ButterKnife needs the inflated views, and must
        // precede init so bound fields are ready there.
        unbinder = ButterKnife.bind(this, rootView);
        presenter = initPresenter();
        if (presenter != null) {
            // The cast is unchecked, so the subclass itself has to implement V for the presenter's
            // view calls to work.
            presenter.attach((V) this);
        }
        init(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismissed first so the dialog does not outlive the view; unbind then clears the injected
        // view references.
        bHideLoading();
        unbinder.unbind();
        super.onDestroyView();
    }

    public void setTitle(String title) {
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    public void hideBack() {
        View back = rootView.findViewById(R.id.ll_back);
        if (back != null) {
            back.setVisibility(View.INVISIBLE);
        }
    }

    /**标题栏右上角显示图标*/
    public void initTopRightImg(int resId) {
        ImageView iv_topRight = (ImageView) rootView.findViewById(R.id.iv_topRight);
        if (iv_topRight != null) {
            iv_topRight.setImageResource(resId);
            iv_topRight.setVisibility(View.VISIBLE);
        }
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }

    public void bShowLoading(boolean cancelable, String msg) {
        // Skipped when detached or when the host is finishing, since the dialog needs a live
        // activity window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The dialog is reused; cancelable and message are reset on every call.
        if (loading == null) {
            loading = new ProgressDialog(getActivity());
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
     * 无数据视图，放进标签页布局的 fl_noFind；retry 为 null 时不显示“重新加载”。
     */
    public void bShowNoFind(View.OnClickListener retry) {
        if (noFind == null) {
            noFind = LayoutInflater.from(getActivity()).inflate(R.layout.layout_nofind, null);
            // The tab layout must contain fl_noFind; the no-data view fills it at match_parent
            // size.
            ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.fl_noFind);
            parent.addView(noFind, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View tv_retry = noFind.findViewById(R.id.tv_retry);
        tv_retry.setVisibility(retry == null ? View.GONE : View.VISIBLE);
        // Passing null both hides the retry text and clears any listener set by an earlier call.
        tv_retry.setOnClickListener(retry);
        noFind.setVisibility(View.VISIBLE);
    }

    public void bHideNofindLoading() {
        if (noFind != null) {
            // Only hidden, not removed, so the next bShowNoFind reuses the same view.
            noFind.setVisibility(View.GONE);
        }
    }
}
