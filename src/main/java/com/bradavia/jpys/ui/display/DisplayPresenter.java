package com.bradavia.jpys.ui.display;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DisplayPresenter extends BasePresenter<IDisplayView> {

    private RxAppCompatActivity activity;

    public DisplayPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**展示区 type 的商品，带上购物车中的数量与促销*/
    public void getDisplayGoods(String type, boolean showLoading) {
        if (showLoading) {
            mView.showLoading();
        }
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("type", type);
        OpickLoader.onPost(activity, RequestsURL.getDisplayGoods(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                List<Goods> goodses = new ArrayList<>();
                try {
                    RequestGoods.getRequestGoods(new JSONObject(Tools.getGson().toJson(bean.getData())), goodses);
                } catch (JSONException e) {
                    LogUtils.i("展示区商品解析错误");
                }
                if (ArrayUtil.isEmpty(goodses)) {
                    mView.noFind();
                } else {
                    MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
                    MatchGoods.setPromotion(goodses);
                    mView.setGoods(goodses);
                }
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                mView.noFind();
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast(message);
                mView.noFind();
                mView.hideLoading();
            }
        });
    }
}
