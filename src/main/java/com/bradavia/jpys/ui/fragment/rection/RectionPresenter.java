/*
 * Holds the store's full supplier list and filters it for display by supplier category and by the
 * text typed in a watched search box. searchItemCls replaces the list from the server, refreshes
 * the category bar through setClsAdapter, and then filters with the given category. filterSupplier
 * records the last category it was given, so each text change re-filters within that same
 * category. Before setEditText is called, the name filter counts as empty.
 */
package com.bradavia.jpys.ui.fragment.rection;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Supplier;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 直配进货：取本店的供应商，按供应商类别和输入的名称筛选
 */
public class RectionPresenter extends BasePresenter<IRectionView> {
    private RxFragment fragment;
    private EditText et_supplier;
    private List<Supplier> suppliers = new ArrayList<>();//后台给的全部供应商
    private String supplierCls = "";//当前类别，空为全部

    public RectionPresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 输入框：文字变化时在当前类别里按供应商名称筛选
     */
    public void setEditText(EditText editText) {
        this.et_supplier = editText;
        // Re-filters after every edit, using the category remembered in supplierCls.
        et_supplier.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterSupplier(supplierCls);
            }
        });
    }

    /**
     * 获取供应商，刷新类别栏，再按类别显示
     */
    public void searchItemCls(final String supplierCls) {
        mView.showLoading();
        OpickLoader.onPost(fragment, RequestsURL.searchSupcust(), RequestsURL.getBaseMap(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                mView.hideLoading();
                // Cleared before parsing, so a parse error leaves only the suppliers read before
                // it.
                suppliers.clear();
                try {
                    JSONArray array = new JSONArray(Tools.getGson().toJson(bean.getData()));
                    for (int i = 0; i < array.length(); i++) {
                        suppliers.add(Tools.getGson().fromJson(array.getJSONObject(i).toString(), Supplier.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("获取供应商解析出错");
                }
                mView.setClsAdapter();
                // Filters with the argument, which also becomes the remembered category for later
                // text changes.
                filterSupplier(supplierCls);
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                mView.hideLoading();
                // On failure the old supplier list is left as it was, but the category bar is
                // still refreshed and the empty state is shown.
                mView.setClsAdapter();
                mView.noFind();
            }

            @Override
            public void onException(int code, String message) {
                mView.hideLoading();
                mView.setClsAdapter();
                mView.noFind();
                LogUtils.i("获取供应商失败");
            }
        });
    }

    /**
     * 显示这个类别（空为全部）中名称含输入文字的供应商，没有时显示无数据
     */
    public void filterSupplier(String supplierCls) {
        this.supplierCls = supplierCls;
        // With no box attached, the name filter is empty and only the category applies.
        String text = et_supplier == null ? "" : et_supplier.getText().toString().trim();
        List<Supplier> list = new ArrayList<>();
        for (Supplier supplier : suppliers) {
            // An empty category matches every supplier, and the name check is a case-sensitive
            // substring test. For example, text "ab" matches a supplier named "xaby" but not one
            // named "AB".
            if ((StringUtil.isEmpty(supplierCls) || supplierCls.equals(supplier.getSupcustCls()))
                    && (StringUtil.isEmpty(text) || StringUtil.filterNullPointerException(supplier.getSupplierName()).contains(text))) {
                list.add(supplier);
            }
        }
        // An empty result also covers an empty supplier list, so the view shows no-find rather
        // than an empty adapter.
        if (list.isEmpty()) {
            mView.noFind();
        } else {
            mView.setSupplierAdapter(list);
        }
    }
}
