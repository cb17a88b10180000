/*
 * Drives a category screen for goods. getAllPromotion loads promotions and then calls
 * searchItemCls, which replaces the stored first- and second-level categories, rebuilds the
 * expandable category list from the local database and searches goods for the selected
 * second-level class. The selection is held in firstClsIndex and secondClsIndex. The group and
 * child click listeners change it, move the adapter highlight, show the promotions active for the
 * class and run itemSearch again. Unfiltered results are cached per class number for three minutes
 * in Constant's maps, and matchPromotion completes the list before it reaches the view. A second
 * itemSearch overload loads the child goods of a parent item into a dialog.
 */
package com.bradavia.jpys.ui.fragment.unified;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.BGGoods;
import com.bradavia.jpys.bean.FirstCls;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.SecondCls;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.DateUtils;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * 分类Presenter
 */

public class UnifiedPrensenter extends BasePresenter<IUnifiedView> {

    /**
     * Filled from the database by setExpandableListViewData and null until it first runs, which is
     * why setClsPromotionGoodses checks it for emptiness.
     */
    private List<FirstCls> firstClses;
    /**
     * Parallel to firstClses: entry i holds the second-level classes whose clsNo starts with the
     * clsNo of firstClses[i].
     */
    private List<List<SecondCls>> secondClsArray = new ArrayList<>();// 二级分类集合
    /**
     * Selected group and child positions. They are kept across rebuilds of the list and are
     * clamped there when the data shrinks.
     */
    private int firstClsIndex = 0;
    private int secondClsIndex = 0;

    private RxFragment fragment;
    /**
     * No method here changes this, so every search asks for page 1 with a page size of 1000.
     */
    private int pageIndex = 1;
    /**
     * Goods for the current class. Each successful reply replaces it, and matchPromotion extends
     * and reorders it before handing it to the view.
     */
    private List<Goods> goodses = new ArrayList<>();//商品集合
    /**
     * Child goods of one parent item, shown in the dialog by the second itemSearch overload.
     */
    private List<Goods> spaceGoodses = new ArrayList<>();
    private TextView tv_firstClsTop;
    /**
     * Records whether the selected group was collapsed by a click, so the floating header toggles
     * it in the right direction.
     */
    private Boolean isClose = false;
    private ExpandableListView elv_goodsCls;

    public UnifiedPrensenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 设置ExpandableListView
     */
    public void setExpandableListViewData(ExpandableListView elv_goodsCls) {
        // Stored so the floating header's click listener can expand or collapse the selected
        // group.
        this.elv_goodsCls = elv_goodsCls;
        // A fresh list on every rebuild, so repeated calls from searchItemCls do not append groups
        // onto old ones.
        secondClsArray = new ArrayList<>();
        elv_goodsCls.setGroupIndicator(null);  //隐藏自带的图标
        firstClses = DataSupport.findAll(FirstCls.class);
        // With no stored categories, no adapter or listeners are installed. firstClses is left
        // empty, so getSelectCls yields "" and itemSearch reports nothing found.
        if (ArrayUtil.isEmpty(firstClses)) {
            return;
        }

        for (int i = 0; i < firstClses.size(); i++) {
            // Prefix match: a first class "01" collects every second class whose clsNo begins with
            // "01", such as "0101" or "0102".
            secondClsArray.add(DataSupport.where("clsNo like ?", firstClses.get(i).getClsNo() + "%").find(SecondCls.class));
        }
        // Keeps the previous selection across a rebuild, but falls back to the first group when
        // there are now fewer groups, and to the first child when the group has fewer children.
        if (firstClses.size() <= firstClsIndex) {
            firstClsIndex = 0;
            secondClsIndex = 0;
        }
        if (secondClsArray.get(firstClsIndex).size() <= secondClsIndex) {
            secondClsIndex = 0;
        }
        // One adapter per rebuild; the listeners below close over this instance.
        final FragmentGoodsClsAdapter clsAdapter = new FragmentGoodsClsAdapter(firstClses, secondClsArray, fragment.getActivity());
        elv_goodsCls.setAdapter(clsAdapter);
        elv_goodsCls.expandGroup(firstClsIndex);
        clsAdapter.setIndex(firstClsIndex, secondClsIndex);
        // Returning true consumes the click, so the list's own expand or collapse does not run on
        // top of the manual handling below.
        elv_goodsCls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, final int groupPosition, long id) {
                // Switching groups collapses the old one, selects the new group's first child, and
                // refreshes both the class promotions and the goods list.
                if (groupPosition != firstClsIndex) {
                    elv_goodsCls.collapseGroup(firstClsIndex);
                    firstClsIndex = groupPosition;
                    secondClsIndex = 0;
                    clsAdapter.setIndex(firstClsIndex, secondClsIndex);
                    elv_goodsCls.expandGroup(firstClsIndex);
                    elv_goodsCls.setSelectedGroup(groupPosition);
                    setClsPromotionGoodses();
                    itemSearch("", false);
                    isClose = false;
                } else if (expandableListView.isGroupExpanded(firstClsIndex)) {
                    elv_goodsCls.collapseGroup(firstClsIndex);
                    isClose = true;
                } else {
                    elv_goodsCls.expandGroup(firstClsIndex);
                    isClose = false;
                }
                return true;
            }
        });

        elv_goodsCls.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating header shows while the top visible row lies inside the selected
                // group's block. With only group 2 expanded and three children, the group row is
                // flat position 2 and its children 3 to 5, so the header shows for
                // firstVisibleItem 2 to 5. Position 0 is excluded.
                if (firstVisibleItem != 0 //不是第一页
                        && firstVisibleItem >= firstClsIndex//到了选中的一级分类位置
                        && firstVisibleItem <= firstClsIndex + secondClsArray.get(firstClsIndex).size()) {//还没到下一个一级分类
                    setTopVisibilityAndGone(true);
                } else {
                    setTopVisibilityAndGone(false);
                }
            }
        });

        elv_goodsCls.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Clicking the child that is already selected does nothing.
                if (childPosition != secondClsIndex) {
                    secondClsIndex = childPosition;
                    clsAdapter.setIndex(firstClsIndex, secondClsIndex);
                    // Collapsing and re-expanding the group redraws its child rows with the new
                    // highlight from setIndex.
                    elv_goodsCls.collapseGroup(firstClsIndex);
                    elv_goodsCls.expandGroup(firstClsIndex);
                    setClsPromotionGoodses();
                    itemSearch("", false);
                    setClsPromotionGoodses();
                }
                // Returning false leaves the list's default child-click handling in place.
                return false;
            }
        });
    }

    /**
     * Clears the per-class fetch times and cached goods, so the next itemSearch goes to the
     * server. Success, failure and exception each continue to searchItemCls, so categories load
     * even when promotions do not.
     */
    public void getAllPromotion(final boolean isFirstLoading) {
        if (isFirstLoading) {
            mView.showLoding();
        }
        Constant.getClickTimeMap().clear();
        Constant.getClsGoodsMap().clear();
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("dbranchNo", Constant.getAdmin().getDbBranchNo());
        OpickLoader.onPost(fragment, RequestsURL.getAllPromotion(), map, new DefaultObserver<BaseBean>() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONObject data;
                try {
                    // The payload is serialised with Gson and re-parsed to obtain a JSONObject for
                    // Promotion.savePromotion.
                    data = new JSONObject(Tools.getGson().toJson(baseBean.getData()));
                    Promotion.savePromotion(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("促销信息解析失败");
                }
                searchItemCls(isFirstLoading);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                LogUtils.i("获取促销信息错误");
                searchItemCls(isFirstLoading);
            }

            @Override
            public void onException(int code, String message) {
                LogUtils.i("获取促销信息失败");
                searchItemCls(isFirstLoading);
            }
        });
    }

    /**
     * Returns the clsNo of the selected second-level class, or "" when no categories are loaded or
     * the selected child is null.
     */
    public String getSelectCls() {
        String selectCls = "";
        if (!ArrayUtil.isEmpty(secondClsArray) && secondClsArray.size() >= firstClsIndex) {
            List<SecondCls> secondClses = secondClsArray.get(firstClsIndex);
            if (!ArrayUtil.isEmpty(secondClses) && secondClses.size() >= secondClsIndex) {
                SecondCls cls = secondClses.get(secondClsIndex);
                if (cls != null) {
                    selectCls = cls.getClsNo();
                }
            }
        }
        return selectCls;
    }

    /**
     * 根据二级分类查询商品
     */
    public void itemSearch(final String brand, final boolean showDialog) {
        // Without a selected class no request is sent; the view is told nothing was found.
        final String selectCls = getSelectCls();
        if (StringUtil.isEmpty(selectCls)) {
            mView.nofind(brand);
            ToastUtils.showToast("没有找到二级类别");
            return;
        }
        Long clickTime = Constant.getClickTimeMap().get(selectCls);
        // A class never fetched counts as fetched at time 0, so its cache window has already
        // expired.
        final long lastClickTime = clickTime == null ? 0 : clickTime;
        final long nowTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(brand)) {
            // The window is 3 × 60 × 1000 = 180000 ms. A click 100000 ms after the last fetch
            // reuses the cached goods; a click after 200000 ms fetches again.
            if (nowTime - lastClickTime < 3 * 60 * 1000) {
                List<Goods> goodses = Constant.getClsGoodsMap().get(selectCls);
                if (!ArrayUtil.isEmpty(goodses)) {
                    // Copies into the field list rather than sharing it, so matchPromotion's
                    // addAll leaves the cached list unchanged.
                    this.goodses.clear();
                    this.goodses.addAll(goodses);
                    matchPromotion(brand);
                    return;
                }
            }
            // Only unfiltered searches that miss the cache reach this call, which comes before the
            // request is sent. Brand searches skip both the cache and this call.
            mView.groupClick();
        }
        if (showDialog) {
            mView.showLoding();
        }
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("itemClsNo", selectCls);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "1000");
        // The brand filter is added only when given; such results are neither read from nor
        // written to the cache.
        if (!TextUtils.isEmpty(brand)) map.put("itemBrandnos", brand);
        OpickLoader.onPost(fragment, RequestsURL.itemSearch(), map, new DefaultObserver<BaseBean>() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONObject data;
                try {
                    // Each reply gets a new list instead of refilling the one already handed to
                    // the view.
                    goodses = new ArrayList<>();
                    data = new JSONObject(Tools.getGson().toJson(baseBean.getData()));
                    RequestGoods.getRequestGoods(data, goodses);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品解析错误");
                }
                //根据二级分类缓存商品数据
                if (!ArrayUtil.isEmpty(goodses) && TextUtils.isEmpty(brand)) {
                    // Caches a copy together with the fetch time that starts the three-minute
                    // window. This happens only for unfiltered, non-empty replies.
                    Constant.getClsGoodsMap().put(selectCls, new ArrayList<>(goodses));
                    Constant.getClickTimeMap().put(selectCls, nowTime);
                }
                // A reply for a class no longer selected is only cached: the selected class shows
                // its own goods.
                if (!selectCls.equals(getSelectCls())) {
                    return;
                }
                matchPromotion(brand);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMsg());
                mView.nofind(brand);
                LogUtils.i("获取商品错误");
            }

            @Override
            public void onException(int code, String message) {
                mView.nofind(brand);
                LogUtils.i("获取商品失败");
            }
        });
    }

    /**
     * 匹配促销
     */
    public synchronized void matchPromotion(String brand) {
        // Appends the locally held goods for the selected class, then applies buy counts for the
        // admin's branch, promotions and sorting. The empty check follows the append, so local
        // goods alone are enough to fill the list.
        String key = getSelectCls();
        goodses.addAll(MatchGoods.getBDGoodsForCls(key));
        if (ArrayUtil.isEmpty(goodses)) {
            mView.nofind(brand);
        } else {
            goodses = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
            goodses = MatchGoods.setPromotion(goodses);
            goodses = MatchGoods.getSortGoods(goodses);
            // The second argument tells the view whether this list came from a brand-filtered
            // search.
            mView.setAdapter(goodses, !TextUtils.isEmpty(brand));
        }
    }

    /**
     * 查询分类
     */
    public void searchItemCls(final boolean isFirstLoading) {
        // Both category tables are deleted first, and each step is chained in the previous one's
        // callback. As a result, setExpandableListViewData reads the tables only after the new
        // rows are saved. If the request fails, the tables are already empty, so the rebuild finds
        // no categories and itemSearch reports nothing found.
        final Map<String, String> map = RequestsURL.getBaseMap();
        final List<FirstCls> firstClses = new ArrayList<>();
        final List<SecondCls> secondClses = new ArrayList<>();
        DataSupport.deleteAllAsync(FirstCls.class).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                DataSupport.deleteAllAsync(SecondCls.class).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        OpickLoader.onPost(fragment, RequestsURL.searchItemCls(), map, new DefaultObserver() {

                            @Override
                            public void onSuccess(BaseBean baseBean) {
                                try {
                                    JSONObject object = new JSONObject(Tools.getGson().toJson(baseBean.getData()));
                                    JSONArray fjo = object.getJSONArray("firstCls");
                                    for (int i = 0; i < fjo.length(); i++) {
                                        FirstCls cls = Tools.getGson().fromJson(fjo.getJSONObject(i).toString(), FirstCls.class);
                                        firstClses.add(cls);
                                    }
                                    fjo = object.getJSONArray("secondCls");
                                    for (int i = 0; i < fjo.length(); i++) {
                                        SecondCls cls = Tools.getGson().fromJson(fjo.getJSONObject(i).toString(), SecondCls.class);
                                        secondClses.add(cls);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast("类别数据错误");
                                }
                                DataSupport.saveAllAsync(firstClses).listen(new SaveCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        DataSupport.saveAllAsync(secondClses).listen(new SaveCallback() {
                                            @Override
                                            public void onFinish(boolean success) {
                                                setExpandableListViewData(mView.getExpandableListView());
                                                itemSearch("", false);
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onFail(BaseBean baseBean) {
                                setExpandableListViewData(mView.getExpandableListView());
                                itemSearch("", false);
                            }

                            @Override
                            public void onException(int code, String message) {
                                setExpandableListViewData(mView.getExpandableListView());
                                itemSearch("", false);
                            }

                        });
                    }
                });
            }
        });
    }

    /**
     * 组合商品搜索数据
     */
    public void itemSearch(String parentItemNo, final String goodsName) {
        // Cleared before the request so the dialog never mixes children of a previous parent item.
        spaceGoodses.clear();
        mView.showLoding();
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("parentItemNo", parentItemNo);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "1000");
        OpickLoader.onPost(fragment, RequestsURL.itemSearch(), map, new DefaultObserver<BaseBean>() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                JSONObject data;
                try {
                    data = new JSONObject(Tools.getGson().toJson(baseBean.getData()));
                    RequestGoods.getRequestGoods(data, spaceGoodses);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品解析错误");
                }
                if (ArrayUtil.isEmpty(spaceGoodses)) {
                    ToastUtils.showToast("对不起，没有找到子商品···");
                } else {
                    // Same enrichment as matchPromotion, but with sortGoods(…, true) instead of
                    // getSortGoods.
                    spaceGoodses = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), spaceGoodses);
                    spaceGoodses = MatchGoods.setPromotion(spaceGoodses);
                    spaceGoodses = MatchGoods.sortGoods(spaceGoodses, true);
                    mView.showGoodsDialog(spaceGoodses, goodsName);
                }
                // The loading indicator is hidden on every outcome, including an empty result.
                mView.hideLoging();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMsg());
                ToastUtils.showToast("对不起，没有找到子商品···");
                mView.hideLoging();
                LogUtils.i("获取商品错误");
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast("对不起，没有找到子商品···");
                mView.hideLoging();
                LogUtils.i("获取商品失败");
            }

        });
    }

    /**
     * 设置多规格商品buyCount
     */
    public void setMoreSiseGoodsBuyCount(Goods goods) {
        // Cart entries are grouped by source number. The quantity is the sum of realQty over the
        // entries whose parentItemNo equals this goods' itemNo; entries of 2 and 3 give 5, and
        // none give 0.
        List<Goods> parentGoodses = Constant.getCartGoodsesMap().get(goods.getSourceNo());
        if (ArrayUtil.isEmpty(parentGoodses)) {
            goods.setRealQty(0);
            return;
        }
        int buyCount = 0;
        Goods parentGoods;
        for (int i = 0; i < parentGoodses.size(); i++) {
            parentGoods = parentGoodses.get(i);
            if (goods.getItemNo().equals(parentGoods.getParentItemNo())) {
                buyCount += parentGoods.getRealQty();
            }
        }
        goods.setRealQty(buyCount);
    }

    /**
     * 设置分类促销商品
     */
    public void setClsPromotionGoodses() {

        // Both class numbers stay "" when nothing is selected, and the lookups below then find no
        // promotions.
        String firstClsNo = "", secondClsNo = "";
        if (!ArrayUtil.isEmpty(firstClses)) {
            firstClsNo = firstClses.get(firstClsIndex).getClsNo();
        }

        if (!ArrayUtil.isEmpty(secondClsArray) && secondClsArray.size() >= firstClsIndex) {
            List<SecondCls> secondClses = secondClsArray.get(firstClsIndex);
            if (!ArrayUtil.isEmpty(secondClses) && secondClsArray.size() >= secondClsIndex) {
                SecondCls cls = secondClses.get(secondClsIndex);
                if (cls != null) {
                    secondClsNo = cls.getClsNo();
                }
            }
        }
        List<BGGoods> bgGoodses = new ArrayList<>();
        List<BGGoods> goodses = Promotion.getClsMap().get(firstClsNo);
        if (!ArrayUtil.isEmpty(goodses)) {
            long currentTime = System.currentTimeMillis();
            for (BGGoods goods : goodses) {
                long startTime = DateUtils.getDateTimestamp(goods.getStartDate());
                long endTime = DateUtils.getDateTimestamp(goods.getEndDate());
                // Inclusive window: a promotion counts from its start timestamp through its end
                // timestamp.
                if (currentTime >= startTime && currentTime <= endTime) {
                    bgGoodses.add(goods);
                }
            }
        }
        // Promotions of the second-level class are appended after those of its first-level parent,
        // before sorting.
        goodses = Promotion.getClsMap().get(secondClsNo);
        if (!ArrayUtil.isEmpty(goodses)) {
            long currentTime = System.currentTimeMillis();
            for (BGGoods goods : goodses) {
                long startTime = DateUtils.getDateTimestamp(goods.getStartDate());
                long endTime = DateUtils.getDateTimestamp(goods.getEndDate());
                if (currentTime >= startTime && currentTime <= endTime) {
                    bgGoodses.add(goods);
                }
            }
        }

        if (!ArrayUtil.isEmpty(bgGoodses) && bgGoodses.size() > 0) {
            Collections.sort(bgGoodses, new Comparator<BGGoods>() {
                @Override
                public int compare(BGGoods o1, BGGoods o2) {
                    // Sorts ascending by buyQty. The difference is multiplied by 100 before
                    // conversion to int, so 2.5 against 2.0 compares as 50.
                    return MathUtil.doubleToInt((o1.getBuyQty() - o2.getBuyQty()) * 100);
                }
            });
        }

        // The view gets the list even when it is empty, which lets it clear any earlier promotion
        // message.
        mView.showClsMsg(bgGoodses);
    }

    /**
     * Must be called before the category list scrolls, since onScroll reaches
     * setTopVisibilityAndGone, which uses this view.
     */
    public void setTopView(TextView tv_firstClsTop) {
        this.tv_firstClsTop = tv_firstClsTop;
    }


    private void setTopVisibilityAndGone(boolean visible) {
        // Reinstalled on each scroll event. A click toggles the selected group using isClose, the
        // same flag the group click keeps.
        tv_firstClsTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClose) {
                    elv_goodsCls.expandGroup(firstClsIndex);
                    isClose = false;
                } else {
                    elv_goodsCls.collapseGroup(firstClsIndex);
                    isClose = true;
                }
            }
        });
        if (visible) {
            tv_firstClsTop.setVisibility(View.VISIBLE);
            // The header shows the name of the selected first-level class.
            tv_firstClsTop.setText(firstClses.get(firstClsIndex).getClsName());
        } else tv_firstClsTop.setVisibility(View.GONE);
    }
}
