/*
 * Shows a drop-down list of saved accounts. Tapping a row stores that account's username and
 * password in SharedUtil with automatic login switched on, closes the popup, then calls the
 * listener given to setClickListener. setUserMsgs fills the adapter. The listener is read at tap
 * time, so it can be set before or after the popup is shown.
 */
package com.bradavia.jpys.utils.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.UserMsg;
import com.bradavia.jpys.utils.text.SharedUtil;

import java.util.List;

/**
 * 门店切换：列出登录过的账号；选中的账号存为登录页的账号并自动登录，再交给点击监听。
 */
public class UserChangePopupWindow extends PopupWindow {

    private BaseRecyclerAdapter<UserMsg> adapter;
    private View.OnClickListener clickListener;

    public UserChangePopupWindow(Activity activity) {
        // The true argument makes the popup focusable; with the transparent background set below,
        // a tap outside closes it.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_user_change, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rcy_user = (RecyclerView) getContentView().findViewById(R.id.rcy_user);
        RecyManager.setBase(activity, rcy_user, 1);
        // Each bind builds a new row listener that captures that row's UserMsg, so a recycled row
        // always acts on the account it currently shows.
        adapter = new BaseRecyclerAdapter<UserMsg>(activity, R.layout.item_login_user) {
            @Override
            public void convert(BaseRecyclerHolder holder, final UserMsg userMsg, int position, boolean isScrolling) {
                holder.setText(R.id.tv_username, userMsg.getUsername());
                holder.setText(R.id.tv_branchName, userMsg.getBranchName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preferences are written before dismiss and the listener, so whatever the
                        // listener starts already sees the chosen account and the automatic-login
                        // flag.
                        SharedUtil.instance().saveString("username", userMsg.getUsername());
                        SharedUtil.instance().saveString("pass", userMsg.getPass());
                        SharedUtil.instance().saveBoolean("automaticLogin", true);
                        dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
        };
        rcy_user.setAdapter(adapter);
    }

    /**
     * Returns this for chaining, e.g. new
     * UserChangePopupWindow(a).setUserMsgs(list).setClickListener(l).showPopupWindow(anchor).
     */
    public UserChangePopupWindow setUserMsgs(List<UserMsg> userMsgs) {
        adapter.setData(userMsgs);
        return this;
    }

    public UserChangePopupWindow setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Opens below the anchor at full width, as set by MATCH_PARENT in the constructor.
     */
    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }
}
