/*
 * Shows the store's notice list. init sets up a RecyclerView whose adapter binds each Notice's
 * title, time and content, then asks NoticePresenter to load once. The presenter answers through
 * setNotices with a list in every outcome; that call replaces the adapter data and toggles the
 * empty hint.
 */
package com.bradavia.jpys.ui.notice;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Notice;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

/**
 * 消息：门店收到的消息列表。
 */
public class Act_Notice extends BaseMvpActivity<INoticeView, NoticePresenter> implements INoticeView {

    private BaseRecyclerAdapter<Notice> adapter;
    private View tv_empty;

    @Override
    public NoticePresenter initPresenter() {
        return new NoticePresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_notice;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("消息");
        tv_empty = findViewById(R.id.tv_empty);
        RecyclerView rcy_notice = (RecyclerView) findViewById(R.id.rcy_notice);
        RecyManager.setBase(this, rcy_notice, 1);
        adapter = new BaseRecyclerAdapter<Notice>(this, R.layout.item_notice) {
            @Override
            public void convert(BaseRecyclerHolder holder, Notice notice, int position, boolean isScrolling) {
                holder.setText(R.id.tv_noticeTitle, notice.getTitle());
                holder.setText(R.id.tv_noticeTime, notice.getCreateTime());
                holder.setText(R.id.tv_noticeContent, notice.getContent());
            }
        };
        rcy_notice.setAdapter(adapter);
        // The request is asynchronous; the list arrives later through setNotices.
        presenter.searchNotice();
    }

    @Override
    public void setNotices(List<Notice> notices) {
        adapter.setData(notices);
        // Calls isEmpty directly because the presenter substitutes an empty list for null data,
        // failure and exception alike.
        tv_empty.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
