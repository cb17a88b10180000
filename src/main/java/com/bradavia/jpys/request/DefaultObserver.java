/*
 * Base observer for single requests. onNext sends each response to onSuccess or onFail depending
 * on its code; any stream error is logged and becomes onException with NET_ERROR and a fixed
 * message. Subscription and completion are ignored.
 */
package com.bradavia.jpys.request;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.utils.system.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求回调：code 为 0 走 onSuccess，否则 onFail；网络或解析出错走 onException。
 */
public abstract class DefaultObserver<T extends BaseBean> implements Observer<T> {

    public static final int NET_ERROR = -1;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T bean) {
        if (bean.getCode() == 0) {
            onSuccess(bean);
        } else {
            onFail(bean);
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.i("请求出错：" + e);
        onException(NET_ERROR, "网络连接失败，请稍后重试");
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T bean);

    public abstract void onFail(T bean);

    public abstract void onException(int code, String message);
}
