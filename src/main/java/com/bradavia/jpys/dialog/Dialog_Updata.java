/*
 * Shows an update prompt with a message, an update button and a cancel icon. showDialog builds a
 * non-cancelable dialog 70% of the screen wide. The update button calls IUpdataDialog.onUpdata,
 * and the icon dismisses the dialog and then calls the optional cancel listener. With isAutoUpdate
 * set, the icon is hidden and the update button leaves the dialog open, so nothing here closes it.
 */
package com.bradavia.jpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavia.jpys.R;

public class Dialog_Updata {
    private IUpdataDialog iUpdataDialog;
    private Activity activity;
    private String updataMessage;
    /**
     * Stays false unless the four-argument constructor sets it.
     */
    private boolean isAutoUpdate = false;
    private View.OnClickListener cancelClickListener;

    public Dialog_Updata(Activity activity, String updataMessage, IUpdataDialog updataDialog) {
        this.activity = activity;
        this.updataMessage = updataMessage;
        this.iUpdataDialog = updataDialog;
    }

    public Dialog_Updata(Activity activity, String updataMessage, IUpdataDialog updataDialog, boolean isAutoUpdate) {
        this.activity = activity;
        this.updataMessage = updataMessage;
        this.iUpdataDialog = updataDialog;
        this.isAutoUpdate = isAutoUpdate;
    }

    /**
     * The listener is read when the icon is tapped, so it may be set before or after showDialog.
     */
    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void showDialog() {
        if (activity == null) return;
        // Each call builds a new Dialog that only its click handlers keep, so this class cannot
        // close it later.
        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_updata, null);
        dialog.show();
        //获取屏幕宽度
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Only the width is changed; the height keeps whatever the window's attributes already
        // held.
        p.width = (int) (d.getWidth() * 0.7);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(view);


        TextView tv_updataMessage = view.findViewById(R.id.tv_updataMessage);
        TextView tv_updata = view.findViewById(R.id.tv_updata);
        ImageView iv_cancelUpdata = view.findViewById(R.id.iv_cancelUpdata);
        if (isAutoUpdate)
            iv_cancelUpdata.setVisibility(View.GONE);
        tv_updataMessage.setText(updataMessage);
        tv_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iUpdataDialog.onUpdata();
                if (!isAutoUpdate) dialog.dismiss();
            }
        });

        iv_cancelUpdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelClickListener != null)
                    cancelClickListener.onClick(iv_cancelUpdata);
            }
        });
    }


    public interface IUpdataDialog {
        void onUpdata();
    }

}
