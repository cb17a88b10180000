/*
 * Shows a supplier list under a horizontal category strip and a search box, with RectionPresenter
 * doing the loading in an MVP split. init wires the views and asks the presenter to load through
 * searchItemCls with the current category. The presenter is built with this fragment, and the
 * IRectionView methods here are the calls it can make back. setClsAdapter fills the strip from a
 * local LitePal table plus an added "all" entry, and setSupplierAdapter sorts and shows suppliers.
 * Tapping a category stores its code in supplierCls and calls filterSupplier; pull-to-refresh
 * reruns searchItemCls with that stored code.
 */
package com.bradavia.jpys.ui.fragment.rection;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMVPFragment;
import com.bradavia.jpys.bean.ModularCls;
import com.bradavia.jpys.bean.Supplier;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.dialog.Dialog_Call;
import com.bradavia.jpys.ui.searchgoods.Act_SearchGoods;
import com.bradavia.jpys.ui.supplier.Act_Supplier;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.litepal.crud.DataSupport;

/**
 * Serves both as the view handed to RectionPresenter and as the click listener for the top-right
 * search button.
 */
public class RectionFragment extends BaseMVPFragment<IRectionView,RectionPresenter> implements IRectionView, View.OnClickListener{
    private EditText et_supplier;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView rcv_supplier;
    private RecyclerView rcv_cls;
    private BaseRecyclerAdapter<Supplier> supplierAdapter;
    private BaseRecyclerAdapter<ModularCls> clsAdapter;
    /**
     * Rows of the category strip; index 0 is always the synthetic "all" entry that setClsAdapter
     * adds before the stored categories.
     */
    private List<ModularCls> modularClses = new ArrayList<>();
    /**
     * A single span instance is applied to every supplier row's range label.
     */
    private ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
    private LinearLayout ll_topRight;
    private ImageView iv_topRight;
    /**
     * Adapter position of the highlighted tab; it starts at 0, the "all" entry, and is not reset
     * when setClsAdapter rebuilds the list.
     */
    private int selectCls = 0;
    /**
     * Category code used by both filtering and refresh; it is set to empty when the first tab is
     * chosen.
     */
    private String supplierCls= "";
    /**
     * Root inflated in initView; init finds its children through it, so initView must run before
     * init.
     */
    private View view;

    @Override
    protected View initView(LayoutInflater inflater) {
        // With a null parent, the layout params on the root of fra_rection are not applied by any
        // parent here.
        view = inflater.inflate(R.layout.fra_rection,null);
        return view;
    }


    @Override
    public RectionPresenter initPresenter() {
        return new RectionPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("直配进货");
        hideBack();
        et_supplier = (EditText) view.findViewById(R.id.et_supplier);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        rcv_supplier = (RecyclerView) view.findViewById(R.id.rcv_supplier);
        rcv_cls = (RecyclerView) view.findViewById(R.id.rcv_cls);
        ll_topRight = (LinearLayout) view.findViewById(R.id.ll_topRight);
        iv_topRight = (ImageView) view.findViewById(R.id.iv_topRight);
        ll_topRight.setVisibility(View.VISIBLE);
        iv_topRight.setVisibility(View.VISIBLE);
        iv_topRight.setImageResource(R.mipmap.search_goods);
        ll_topRight.setOnClickListener(this);
        // The presenter receives the search box itself; a category tap clears that box before it
        // filters.
        presenter.setEditText(et_supplier);
        swipeRefresh.setColorSchemeColors(Color.BLUE, Color.WHITE, Color.BLUE, Color.WHITE);
        swipeRefresh.setRefreshing(false);
        // Pull-to-refresh reloads with the category currently chosen rather than resetting to all.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.searchItemCls(supplierCls);
            }
        });
        presenter.searchItemCls(supplierCls);
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyManager.setBase(getActivity(),rcv_supplier,0);
        supplierAdapter = new BaseRecyclerAdapter<Supplier>(getActivity(),R.layout.adapter_supplier) {
            @Override
            public void convert(final BaseRecyclerHolder holder, final Supplier supplier, final int position, boolean isScrolling) {
                holder.setText(R.id.tv_name,supplier.getSupplierName());
                holder.setText(R.id.tv_name,supplier.getSupplierName());
                // Concatenating an empty string turns the minimum delivery amount into text for
                // setText.
                holder.setText(R.id.tv_minMoney,supplier.getMinDeliveryMomey()+"");
                TextView tv_tel = ((TextView)holder.getView(R.id.tv_tel));
                // The number is hidden when it is blank after trimming, but the dialog listener
                // below is attached in either case.
                if(StringUtil.isEmpty(supplier.getSupTel().trim())){
                    tv_tel.setVisibility(View.GONE);
                }else{
                    tv_tel.setVisibility(View.VISIBLE);
                    tv_tel.setText(supplier.getSupTel());
                }
                tv_tel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Dialog_Call(getActivity(),supplier.getSupcustName(),supplier.getSupTel()).showDialog();
                    }
                });
                ImageView iv_supLogo = (ImageView) holder.getView(R.id.iv_supLogo);
                // The logo URL joins the configured picture host, a fixed supplier image folder
                // and the supplier's own file name; Glide shows default_picture if loading fails.
                String imageUrl = Constant.getCommonSetting().getPicUrl()+"/upload/images/supplier/"+supplier.getPicUrl();
                Glide.with(getActivity()).load(imageUrl).error(R.mipmap.default_picture).into(iv_supLogo);
                TextView tv_range = (TextView) holder.getView(R.id.tv_range);
                if (StringUtil.isEmpty(supplier.getItemClsName())) {
                    tv_range.setText("经营范围: "+"暂无");
                } else {
                    tv_range.setText("经营范围: "+supplier.getItemClsName());
                }
                // The text is rebuilt as a spannable so that characters 0 to 4, the label up to
                // and including its colon, turn red while the range itself keeps the default
                // color.
                SpannableStringBuilder styleRed = new SpannableStringBuilder(tv_range.getText().toString());
                styleRed.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_range.setText(styleRed);
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The whole Supplier is passed as a Serializable under the key "supplier"
                        // for Act_Supplier.
                        bundle.putSerializable("supplier",supplier);
                        openActivity(Act_Supplier.class,bundle);
                    }
                });
            }
        };
        //设置适配器动画
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(supplierAdapter);
        // Rows fade in over 500 ms only the first time they appear, not on every rebind while
        // scrolling.
        alphaAdapter.setFirstOnly(true);
        alphaAdapter.setDuration(500);
        rcv_supplier.setAdapter(alphaAdapter);

        //分类
        RecyManager.setHorizontalBase(getActivity(),rcv_cls,0);
        clsAdapter = new BaseRecyclerAdapter<ModularCls>(getActivity(),R.layout.adapter_suppliercls) {
            @Override
            public void convert(BaseRecyclerHolder holder, final ModularCls modularCls, final int position, boolean isScrolling) {
                holder.setText(R.id.tv_clsName,modularCls.getSupcustName());
                // Only the selected position gets the theme color and a visible underline; the
                // others use INVISIBLE rather than GONE, so tabs keep their size when the
                // selection moves.
                if (position==selectCls){
                    holder.setTextColor(R.id.tv_clsName,R.color.themeCorlor);
                    holder.setViewVisible(R.id.v_line,View.VISIBLE);
                }else{
                    holder.setTextColor(R.id.tv_clsName,R.color.gray_333);
                    holder.setViewVisible(R.id.v_line,View.INVISIBLE);
                }
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the tab that is already selected does nothing; otherwise the
                        // search text is cleared and suppliers are filtered by the new category.
                        if (position!=selectCls){
                            selectCls = position;
                            et_supplier.setText("");
                            // Position 0 is the added "all" entry, whose category code is never
                            // set, so an empty code is sent instead of reading one from it.
                            if (position==0){
                                supplierCls = "";
                                presenter.filterSupplier(supplierCls);
                            }else{
                                supplierCls = modularCls.getSupcustCls();
                                presenter.filterSupplier(supplierCls);
                            }
                            // A full rebind redraws both the old and the new tab so the highlight
                            // moves.
                            clsAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        };
        rcv_cls.setAdapter(clsAdapter);
    }

    @Override
    public void showLoading() {
        bShowLoading(true,"正在加载...");
    }

    @Override
    public void hideLoading() {
        // Also stops the pull-to-refresh spinner, so one call ends both a refresh and the loading
        // dialog.
        swipeRefresh.setRefreshing(false);
        bHideLoading();
    }

    @Override
    public void noFind() {
        rcv_supplier.setVisibility(View.GONE);
        bShowNoFind(null);
    }

    @Override
    public void setSupplierAdapter(List<Supplier> suppliers) {
        // Null or empty input returns early and leaves the views and any earlier list untouched;
        // only noFind shows the empty state.
        if (suppliers==null||suppliers.size()<=0){
            return;
        }
        rcv_supplier.setVisibility(View.VISIBLE);
        bHideNofindLoading();
        sortSuppliers(suppliers);
    }

    private void sortSuppliers(List<Supplier> suppliers) {
        // Sorts the caller's list in place, ascending by sortNum. With values 3 and 1 the
        // comparator returns 2, so the supplier numbered 1 comes first.
        Collections.sort(suppliers, new Comparator<Supplier>() {
            @Override
            public int compare(Supplier supplier1, Supplier supplier2) {
                return supplier1.getSortNum()-supplier2.getSortNum();
            }
        });
        supplierAdapter.setData(suppliers);
    }

    @Override
    public void onClick(View view) {
        // Only the top-right button is registered with this listener; it opens goods search with
        // searchType set to 2.
        switch (view.getId()){
            case R.id.ll_topRight:
                Bundle bundle = new Bundle();
                bundle.putInt("searchType",2);
                openActivity(Act_SearchGoods.class,bundle);
                break;
        }
    }

    //设置分类数据
    @Override
    public void setClsAdapter() {
        // Clearing first keeps repeated calls from stacking duplicate entries.
        modularClses.clear();
        // The "all" entry gets only a display name; its code stays unset, which is why the tab
        // click handles position 0 on its own.
        ModularCls modularCls = new ModularCls();
        modularCls.setSupcustName("全部");
        modularClses.add(modularCls);
        // Categories come from the local LitePal table, not from the presenter; an empty table
        // leaves only the "all" tab.
        List<ModularCls> finds = DataSupport.findAll(ModularCls.class);
        modularClses.addAll(finds);
        clsAdapter.setData(modularClses);
    }


}
