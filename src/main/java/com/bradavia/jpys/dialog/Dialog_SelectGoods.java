/*
 * Shows a goods list in a modal dialog and reports which row the user taps. show builds a
 * title-less dialog sized to 90% of the screen width and 80% of its height, then hands the list to
 * initAdapter. The row binder there fills in name, number, size, picture and a storage-type label.
 * A tap on any row closes the dialog and passes that row's Goods to the ISelectGoods callback
 * given to the constructor. The dialog field is replaced on each show, so a row tap dismisses the
 * most recently shown dialog.
 */
package com.bradavia.jpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

public class Dialog_SelectGoods {

    private Dialog dialog;
    private Activity activity;
    private ISelectGoods iSelectGoods;

    public Dialog_SelectGoods(Activity activity, ISelectGoods iSelectGoods) {
        this.activity = activity;
        this.iSelectGoods = iSelectGoods;
    }

    public void show(List<Goods> goodses) {
        dialog = new Dialog(activity, R.style.MyDialog);
        if (activity == null || dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title feature has to be requested before the dialog gets any content, which is
        // why it comes before show and setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_goods, null);
        dialog.show();
        //获取屏幕的宽高
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Both sizes are fractions of the default display, truncated to int: on a 1080 by 1920
        // screen the dialog is 972 wide and 1536 high.
        p.width = (int) (d.getWidth() * 0.9);
        p.height = (int) (d.getHeight() * 0.8);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(view);
        initAdapter(view.findViewById(R.id.rcv_goods), goodses);
    }

    private void initAdapter(RecyclerView recyclerView, List<Goods> goodses) {
        RecyManager.setBase(activity, recyclerView, 5);
        BaseRecyclerAdapter<Goods> adapter = new BaseRecyclerAdapter<Goods>(activity, R.layout.item_dialog_select_goods) {
            @Override
            public void convert(BaseRecyclerHolder holder, Goods item, int position, boolean isScrolling) {
                ImageView iv_picture = holder.getView(R.id.iv_picture);
                TextView tv_itemName = holder.getView(R.id.tv_itemName);
                TextView tv_itemNo = holder.getView(R.id.tv_itemNo);
                TextView tv_itemSize = holder.getView(R.id.tv_itemSize);
                TextView tv_stocktype = holder.getView(R.id.tv_stocktype);
                tv_itemName.setText(item.getItemName());
                tv_itemNo.setText(item.getItemNo());
                tv_itemSize.setText(item.getItemSize());


                // A picture field may hold several names separated by commas, and only the first
                // is used. So "a-0.jpg,b-0.jpg" becomes "a-0.jpg", and then "a-1.jpg" after the -0
                // to -1 replacement. When the name is empty, neither step runs.
                String picName = item.getPicUrl();
                if (!StringUtil.isEmpty(picName) && picName.contains(",")) {
                    String[] sp = picName.split(",");
                    picName = sp[0];
                }
                if (!StringUtil.isEmpty(picName))
                    picName = picName.replaceAll("-0", "-1");
                // The URL joins the configured picture host, a fixed upload path, the item number
                // and the picture name. If it fails to load, Glide shows the default picture
                // instead.
                String url = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" + item.getItemNo() + "/" + picName;
                //Glide加载图片
                Glide.with(activity).load(url)
                        .error(R.mipmap.default_picture)
                        .into(iv_picture);
                // Visibility is reset first because rows are recycled: a label hidden for an
                // unknown type would otherwise stay hidden when the row is reused for a known
                // type. Types 0 to 3 map to room temperature, refrigerated, frozen and fresh, each
                // with its own color, and any other value hides the label.
                tv_stocktype.setVisibility(View.VISIBLE);
                if (item.getStockType().equals("0")) {
                    tv_stocktype.setText("常温");
                    tv_stocktype.setTextColor(ContextCompat.getColor(activity, R.color.normal));
                } else if (item.getStockType().equals("1")) {
                    tv_stocktype.setText("冷藏");
                    tv_stocktype.setTextColor(ContextCompat.getColor(activity, R.color.lengcang));
                } else if (item.getStockType().equals("2")) {
                    tv_stocktype.setText("冷冻");
                    tv_stocktype.setTextColor(ContextCompat.getColor(activity, R.color.lengdong));
                } else if (item.getStockType().equals("3")) {
                    tv_stocktype.setText("生鲜");
                    tv_stocktype.setTextColor(ContextCompat.getColor(activity, R.color.fresh));
                } else {
                    tv_stocktype.setVisibility(View.GONE);
                }

                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        iSelectGoods.onSelectGoods(item);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setData(goodses);
    }

    public interface ISelectGoods {
         void onSelectGoods(Goods goods);
    }

}
