/*
 * Observer for list requests. onSuccess fills a fresh list through parse, then either shows it or
 * calls noFind; failures and exceptions show a toast and call noFind. Every path ends with
 * hideLoading.
 */
package com.bradavia.jpys.request;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.IListView;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的回应：data 数组中的每一项解析成 cls；列表为空、失败或出错时显示无数据，最后关闭加载框
 */
public abstract class ListObserver<T> extends DefaultObserver<BaseBean> {

    private final IListView view;
    private final Class<T> cls;
    private final String parseError;

    public ListObserver(IListView view, Class<T> cls, String parseError) {
        this.view = view;
        this.cls = cls;
        this.parseError = parseError;
    }

    /**有数据时显示列表*/
    protected abstract void show(List<T> list);

    /**把回应中的列表放进 list：默认为 data 数组*/
    protected void parse(BaseBean bean, List<T> list) throws Exception {
        // Gson serialises data back to JSON so it can be read as a JSONArray whatever object type
        // it was parsed into; each element is then converted to cls.
        JSONArray array = new JSONArray(Tools.getGson().toJson(bean.getData()));
        for (int i = 0; i < array.length(); i++) {
            list.add(Tools.getGson().fromJson(array.getJSONObject(i).toString(), cls));
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        List<T> list = new ArrayList<>();
        try {
            parse(bean, list);
        } catch (Exception e) {
            LogUtils.i(parseError);
        }
        // An empty list, including one left empty by a parse error, goes to noFind.
        if (ArrayUtil.isEmpty(list)) {
            view.noFind();
        } else {
            show(list);
        }
        view.hideLoading();
    }

    @Override
    public void onFail(BaseBean bean) {
        ToastUtils.showToast(bean.getMsg());
        view.noFind();
        view.hideLoading();
    }

    @Override
    public void onException(int code, String message) {
        ToastUtils.showToast(message);
        view.noFind();
        view.hideLoading();
    }
}
