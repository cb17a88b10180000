/*
 * A dialog that is not cancelable, with up to two message lines and up to two buttons. Each one is
 * set up only when its text is non-null, so a text left null by the chosen constructor leaves its
 * view with no visibility change here. The left button reports 0 and the right button reports
 * label, either to the listener passed in or, when none was given, to the activity if it
 * implements ICustomDialog; the dialog is dismissed after the report. Because it cannot be
 * cancelled, only a button closes it, and the separator line is shown only together with the left
 * button.
 */
package com.bradavia.jpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.utils.text.StringUtil;

public class Dialog_Custom {

    private Activity activity;
    private String textUp,textDown,textLeft,textRight;
    /**
     * This is the value the right button reports. The left button always reports 0, so a label of
     * 0 makes both buttons report the same value.
     */
    private int label;
    private ICustomDialog iCustomDialog;
    /**
     * Stays null until showDialog runs past its activity check; isShowing relies on this.
     */
    Dialog dialog;

    public Dialog_Custom(Activity activity, String textUp, String textDown, String textLeft, String textRight, int label){
        this.activity = activity;
        this.textUp = textUp;
        this.textDown = textDown;
        this.textLeft = textLeft;
        this.textRight = textRight;
        this.label = label;
    }
    public Dialog_Custom(Activity activity,ICustomDialog iCustomDialog, String textUp, String textDown, String textLeft, String textRight, int label){
        this.activity = activity;
        this.iCustomDialog = iCustomDialog;
        this.textUp = textUp;
        this.textDown = textDown;
        this.textLeft = textLeft;
        this.textRight = textRight;
        this.label = label;
    }

    public Dialog_Custom(Activity activity, String textUp,String textRight,int label){
        this.activity = activity;
        this.textUp = textUp;
        this.textRight = textRight;
        this.label = label;
    }

    public Dialog_Custom(Activity activity, ICustomDialog iCustomDialog, String textUp,String textRight,int label){
        this.activity = activity;
        this.textUp = textUp;
        this.textRight = textRight;
        this.iCustomDialog = iCustomDialog;
        this.label = label;
    }
    public Dialog_Custom(Activity activity,ICustomDialog iCustomDialog, String textUp,String textLeft,String textRight,int label){
        this.activity = activity;
        this.textUp = textUp;
        this.textLeft = textLeft;
        this.textRight = textRight;
        this.iCustomDialog = iCustomDialog;
        this.label = label;
    }

    public Dialog_Custom(Activity activity, String textUp,String textLeft,String textRight,int label){
        this.activity = activity;
        this.textUp = textUp;
        this.textLeft = textLeft;
        this.textRight = textRight;
        this.label = label;
    }

    public void showDialog(){
        // With a null activity nothing is built, and isShowing keeps returning false.
        if(activity == null){
            return;
        }
        dialog = new Dialog(activity,R.style.MyDialog);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_custom, null);
        dialog.show();

        //设置宽度为屏幕的0.8
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The width is 80% of the display: a display 1080 pixels wide gives a dialog 864 pixels
        // wide. Like the other dialogs here, it is set after show().
        p.width = (int)(d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(contentView);
        //初始化控件
        TextView tv_messageUp = (TextView) contentView.findViewById(R.id.tv_messageUp);
        TextView tv_messageDown = (TextView) contentView.findViewById(R.id.tv_messageDown);
        TextView tv_right = (TextView) contentView.findViewById(R.id.tv_right);
        TextView tv_left = (TextView) contentView.findViewById(R.id.tv_left);
        View v_line = contentView.findViewById(R.id.v_line);


        //左侧按钮回调0
        if(textLeft != null){
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(textLeft);
            v_line.setVisibility(View.VISIBLE);
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iCustomDialog != null){
                        iCustomDialog.onDismiss(0);
                    }else{
                        // If the activity does not implement ICustomDialog, the cast throws, the
                        // stack trace is printed and no value is reported, but the dialog is still
                        // dismissed. The local variable named dialog exists only inside this try
                        // block, so the dismiss below acts on the field.
                        try {
                            ICustomDialog dialog = (ICustomDialog)activity;
                            dialog.onDismiss(0);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    dialog.dismiss();

                }
            });
        }
        if(textRight != null){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(textRight);
            //右侧按钮回调label
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iCustomDialog != null){
                        iCustomDialog.onDismiss(label);
                    }else{
                        try {
                            ICustomDialog dialog = (ICustomDialog)activity;
                            dialog.onDismiss(label);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    dialog.dismiss();
                }
            });
        }

        if(textUp != null){
            tv_messageUp.setVisibility(View.VISIBLE);
            tv_messageUp.setText( StringUtil.filterNullPointerException(textUp));
        }
        if(textDown != null){
            tv_messageDown.setVisibility(View.VISIBLE);
            tv_messageDown.setText(StringUtil.filterNullPointerException(textDown));
        }
    }

    /**
     * Returns false before showDialog has built the dialog, and also when it was skipped because
     * the activity was null.
     */
    public boolean isShowing(){
        if(dialog != null){
            return dialog.isShowing();
        }
       return false;
    }

    /**
     * Receives 0 from the left button, or the constructor's label from the right button, just
     * before the dialog closes.
     */
    public interface ICustomDialog {
        void onDismiss(int label);
    }
}
