/*
 * Loads the store regions with a GET and turns the response data into BranchArea objects for the
 * view. The data is re-serialised to JSON, read as a JSONArray, and each element is parsed with
 * Gson. Failures only toast, and the view is updated only on success.
 */
package com.bradavia.jpys.ui.region;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.BranchArea;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class RegionPresenter extends BasePresenter<IRegionView> {

    private RxAppCompatActivity activity;

    public RegionPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 查询门店区域
     */
    public void searchBranchArea() {
        OpickLoader.onGet(activity, RequestsURL.searchBranchArea(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                List<BranchArea> branchAreas = new ArrayList<>();
                // On a JSONException the list built so far is still delivered; for example, if the
                // third element is not an object, the view gets the first two.
                try {
                    JSONArray dataArr = new JSONArray(Tools.getGson().toJson(bean.getData()));
                    for (int i = 0; i < dataArr.length(); i++) {
                        branchAreas.add(Tools.getGson().fromJson(dataArr.getJSONObject(i).toString(), BranchArea.class));
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast("门店区域数据错误");
                }
                mView.setBranchAreas(branchAreas);
            }

            // Server failures and exceptions leave the shown list as it was.
            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
            }

            @Override
            public void onException(int status, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }
}
