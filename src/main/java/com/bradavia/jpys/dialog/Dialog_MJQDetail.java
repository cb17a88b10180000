/*
 * Shows the settlement page's full-reduction promotions in a dialog: showDialog builds a window
 * 85% of the screen wide, fills a list with one row per MJQ given to the constructor, and closes
 * on the OK button. Each row picks between per-amount and per-quantity wording from the promotion
 * sheet number alone.
 */
package com.bradavia.jpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.MJQ;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

/**
 * 结算页满减（MJ）、满件减（MQ）的明细，促销类型取自促销单号的前两位。
 */
public class Dialog_MJQDetail {

    private Activity activity;
    /**
     * Rows shown in the dialog, in the given order; the list goes to the adapter as it is when
     * showDialog runs.
     */
    private List<MJQ> mjqs;

    public Dialog_MJQDetail(Activity activity, List<MJQ> mjqs) {
        this.activity = activity;
        this.mjqs = mjqs;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_mjqdetail, null);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Only the width is a fraction of the display; the height is left to the dialog style and
        // layout.
        p.width = (int) (d.getWidth() * 0.85);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(view);

        RecyclerView rcv_mjq = view.findViewById(R.id.rcv_mjq);
        RecyManager.setBase(activity, rcv_mjq, 1);
        BaseRecyclerAdapter<MJQ> adapter = new BaseRecyclerAdapter<MJQ>(activity, R.layout.adapter_mjqdetail) {
            @Override
            public void convert(BaseRecyclerHolder holder, MJQ mjq, int position, boolean isScrolling) {
                String sheetNo = StringUtil.getNotNullText(mjq.getPromotionSheetNo());
                // Only a number starting with "MQ" counts as quantity-based; anything else,
                // including an empty number, is shown as MJ.
                boolean isMQ = sheetNo.startsWith("MQ");
                // For MQ with reachVal 3 the rule reads "满3件减¥" plus the bonus; for MJ with
                // reachVal 100 it reads "满¥100减¥" plus the bonus. The amount column shows the same
                // bonus with a minus sign.
                holder.setText(R.id.tv_mjqType, StringUtil.getPromotionTypeText(isMQ ? "MQ" : "MJ"))
                        .setText(R.id.tv_mjqSheetNo, sheetNo)
                        .setText(R.id.tv_mjqRule, isMQ ? "满" + mjq.getReachVal() + "件减¥" + StringUtil.getIntOrDoubleString(mjq.getBonousAmt())
                                : "满¥" + mjq.getReachVal() + "减¥" + StringUtil.getIntOrDoubleString(mjq.getBonousAmt()))
                        .setText(R.id.tv_mjqAmt, "-¥" + StringUtil.getIntOrDoubleString(mjq.getBonousAmt()));
            }
        };
        rcv_mjq.setAdapter(adapter);
        adapter.setData(mjqs);

        view.findViewById(R.id.tv_sure).setOnClickListener(v -> dialog.dismiss());
    }
}
