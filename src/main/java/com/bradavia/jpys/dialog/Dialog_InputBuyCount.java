/*
 * Shows a dialog for typing a purchase quantity for one goods item. The hint shows the minimum
 * order quantity and the order spec, and the input allows decimals only when measureFlag is "1".
 * On confirm, the parsed number goes to ChangeCountUtils.setCount, which applies the buying rules
 * to the cart; a non-negative result closes the dialog and is passed to the ChangeGoodsBuyCount
 * callback. Cancel only dismisses the dialog.
 */
package com.bradavia.jpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

/**
 * 输入购买数量：确定后按购买规则改购物车中的数量，并把新数量回调给页面
 */
public class Dialog_InputBuyCount {

    private Goods goods;
    private Activity activity;
    /**
     * Optional; when null, the confirmed quantity is not reported back.
     */
    private ChangeGoodsBuyCount changeGoodsBuyCount;

    public Dialog_InputBuyCount(Goods goods, Activity activity, ChangeGoodsBuyCount changeGoodsBuyCount) {
        this.goods = goods;
        this.activity = activity;
        this.changeGoodsBuyCount = changeGoodsBuyCount;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_inputbuycount, null);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the screen width, e.g. 864 px on a 1080 px screen.
        p.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(p);

        TextView tv_goodsName = (TextView) contentView.findViewById(R.id.tv_goodsName);
        TextView tv_hint = (TextView) contentView.findViewById(R.id.tv_hint);
        final EditText et_buyCount = (EditText) contentView.findViewById(R.id.et_buyCount);
        tv_goodsName.setText(StringUtil.getNotNullText(goods.getItemName()));
        tv_hint.setText("起订" + StringUtil.getIntOrDoubleString(goods.getMinSupplyQty())
                + "，订货规格" + StringUtil.getIntOrDoubleString(goods.getSupplySpec() > 0 ? goods.getSupplySpec() : 1));
        et_buyCount.setInputType("1".equals(goods.getMeasureFlag())
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
        // Prefills the current quantity, formatted according to measureFlag, and then moves the
        // cursor to the end.
        StringUtil.setQtyText(et_buyCount, goods.getMeasureFlag(), goods.getRealQty());
        et_buyCount.setSelection(et_buyCount.getText().length());

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double count;
                try {
                    // Empty or non-numeric input, including a lone decimal point, shows a toast
                    // and keeps the dialog open.
                    count = Double.parseDouble(et_buyCount.getText().toString().trim());
                } catch (NumberFormatException e) {
                    ToastUtils.showToast("请输入购买数量");
                    return;
                }
                double realQty = ChangeCountUtils.setCount(goods, count, activity);
                // A negative result from setCount keeps the dialog open and skips the callback, so
                // the user can correct the number.
                if (realQty >= 0) {
                    dialog.dismiss();
                    if (changeGoodsBuyCount != null) {
                        changeGoodsBuyCount.onChange(realQty);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 新的购买数量
     */
    public interface ChangeGoodsBuyCount {
        /**
         * Receives the quantity returned by setCount, not the typed text.
         */
        void onChange(double count);
    }
}
