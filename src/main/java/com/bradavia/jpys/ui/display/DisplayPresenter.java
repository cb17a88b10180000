/*
 * Fetches the goods of one display area, chosen by type, through ListObserver. It changes the
 * parsing to use RequestGoods instead of ListObserver's own, and before showing the goods it fills
 * in the current branch's cart counts and promotions. The view then gets the same list object the
 * parse step filled.
 */
package com.bradavia.jpys.ui.display;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.ListObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class DisplayPresenter extends BasePresenter<IDisplayView> {

    private RxAppCompatActivity activity;

    public DisplayPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**展示区 type 的商品，带上购物车中的数量与促销*/
    public void getDisplayGoods(String type, boolean showLoading) {
        // Only the dialog depends on the flag; the request is sent either way.
        if (showLoading) {
            mView.showLoading();
        }
        // The base parameters plus the area type form the request body.
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("type", type);
        OpickLoader.onPost(activity, RequestsURL.getDisplayGoods(), map, new ListObserver<Goods>(mView, Goods.class, "展示区商品解析错误") {
            @Override
            protected void parse(BaseBean bean, List<Goods> goodses) throws Exception {
                // This list comes from ListObserver, and show below receives it.
                RequestGoods.getRequestGoods(new JSONObject(Tools.getGson().toJson(bean.getData())), goodses);
            }

            @Override
            protected void show(List<Goods> goodses) {
                // The lists these two calls return are not used, so the view gets the list that
                // parse filled.
                MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
                MatchGoods.setPromotion(goodses);
                mView.setGoods(goodses);
            }
        });
    }
}
