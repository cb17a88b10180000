/*
 * Reuses the bill screen unchanged and only retitles it from the "title" string in the launching
 * bundle.
 */
package com.bradavia.jpys.ui.page;

import android.os.Bundle;

import com.bradavia.jpys.ui.bill.BillActivity;
import com.bradavia.jpys.utils.text.StringUtil;

/**
 * 首页打开的账单：门店的对账单（同账单页面），标题为 title。
 */
public class Act_bill extends BillActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Runs after super.init so this title replaces the parent's, with "账单" passed to
        // getNotNullDefaultText as the default text.
        setTitle(StringUtil.getNotNullDefaultText(getIntent().getBundleExtra("bundle").getString("title"), "账单"));
    }
}
