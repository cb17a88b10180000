/*
 * Loads store notices for an INoticeView with one POST carrying the base parameter map. The
 * response data is serialized back to JSON with Gson and parsed with a TypeToken into a Notice
 * list. Success, failure and exception all end in setNotices; the failure and exception paths pass
 * an empty list and also toast the message.
 */
package com.bradavia.jpys.ui.notice;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Notice;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticePresenter extends BasePresenter<INoticeView> {

    private RxAppCompatActivity activity;

    public NoticePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**门店消息*/
    public void searchNotice() {
        OpickLoader.onPost(activity, RequestsURL.searchNotice(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // Re-serializing and parsing with the TypeToken turns the response data into typed
                // Notice objects.
                List<Notice> notices = Tools.getGson().fromJson(Tools.getGson().toJson(bean.getData()),
                        new TypeToken<List<Notice>>() {
                        }.getType());
                // Gson yields null for JSON null, so missing data becomes an empty list rather
                // than a null the view would dereference.
                mView.setNotices(notices == null ? new ArrayList<Notice>() : notices);
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                mView.setNotices(new ArrayList<Notice>());
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast(message);
                mView.setNotices(new ArrayList<Notice>());
            }
        });
    }
}
