/*
 * View contract through which NoticePresenter hands the loaded notices to its screen.
 */
package com.bradavia.jpys.ui.notice;

import com.bradavia.jpys.bean.Notice;

import java.util.List;

public interface INoticeView {

    void setNotices(List<Notice> notices);
}
