/*
 * Collects invoice details for an order, or lets the user edit them from the personal center: the
 * type (person or company), the taxpayer name and the tax number. The useType extra picks the
 * mode. In edit mode the type row is hidden and only the name is checked. init asks the presenter
 * for the saved invoice. If one is loaded, its id makes saving update that record; otherwise
 * saving adds a new one. setInvoiceData, updateInvoiceSuccess and updateInvoiceFail are the
 * presenter's callbacks, and only a successful save closes the screen.
 */
package com.bradavia.jpys.ui.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Invoice;
import com.bradavia.jpys.ui.pay.Act_Pay;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

public class Act_Invoice extends BaseMvpActivity<InvoiceView,InvoicePresenter> implements InvoiceView {
    @BindView(R.id.ll_invoice)
    LinearLayout rlInvoice;
    @BindView(R.id.ll_invoiceType)
    LinearLayout llInvoiceType;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_person)
    TextView tvPerson;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_noInvoice)
    TextView tvNoInvoice;
    @BindView(R.id.et_invoiceName)
    EditText etInvoiceName;
    @BindView(R.id.et_invoiceNumber)
    EditText etInvoiceNumber;
    @BindView(R.id.tv_saveInvoice)
    TextView tvSaveInvoice;

    /**
     * -1 means no invoice or none chosen yet, 0 means person and 1 means company. It is returned
     * to the caller as the "chooseType" extra.
     */
    private int chooseType;
    private String nameStr;
    private String numberStr;
    private String id;
    /**
     * Read from the intent in init. A missing extra counts as order mode.
     */
    private int useType = 0;//用户使用类型 （0 下单  1个人中心修改）

    @Override
    public InvoicePresenter initPresenter() {
        return new InvoicePresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_invoice;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("发票信息");
        chooseType = -1;
        useType = getIntent().getIntExtra("useType", 0);//0 用户下单使用 1个人中心查看或修改
        // getIntExtra also falls back to -1, so with no extra neither type button is highlighted.
        chooseType = getIntent().getIntExtra("invoiceType", -1);
        if (chooseType == 0) {
            // initChoose highlights its first argument and dims the second, so the argument order
            // chooses which type looks selected.
            initChoose(tvPerson,tvCompany);
        } else if (chooseType == 1) {
            initChoose(tvCompany,tvPerson);
        }
        if (useType==1){
            setTitle("编辑发票信息");
            llInvoiceType.setVisibility(View.GONE);
            tvSaveInvoice.setText("保存发票信息");
        }
        presenter.searchInvoice();
    }

    @OnClick({R.id.tv_person, R.id.tv_company, R.id.tv_noInvoice, R.id.tv_saveInvoice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_person:
                chooseType = 0;
                initChoose(tvPerson,tvCompany);
                break;
            case R.id.tv_company:
                chooseType = 1;
                initChoose(tvCompany,tvPerson);
                break;
            case R.id.tv_noInvoice:
                // Returns -1 along with whatever name and number are currently held, then closes
                // without saving anything.
                chooseType = -1;
                initIntent();
                finish();
                break;
            case R.id.tv_saveInvoice:
                nameStr = etInvoiceName.getText().toString().trim();
                numberStr = etInvoiceNumber.getText().toString().trim();
                // In order mode, a type and a name are required, and a tax number is required only
                // for a company (type 1), so a person may leave it blank.
                if (useType == 0) {//用户下单查看
                    if (chooseType != 0 && chooseType != 1) {
                        ToastUtils.showToast("请选择发票类型");
                        return;
                    }
                    if (StringUtil.isEmpty(nameStr)) {
                        ToastUtils.showToast("请填写纳税人名称");
                        return;
                    }
                    if (chooseType == 1 && StringUtil.isEmpty(numberStr)) {
                        ToastUtils.showToast("请填写税务登记证号码");
                        return;
                    }
                    // The result is set before the save request is sent. If the save then fails,
                    // the screen stays open with a toast, but the result has already been set.
                    initIntent();
                }else {//用户个人中心编辑
                    if (StringUtil.isEmpty(nameStr)) {
                        ToastUtils.showToast("请填写纳税人名称");
                        return;
                    }
                }
                // An empty id means no saved invoice was loaded, so a new one is added. A blank
                // tax number is sent as "".
                if (StringUtil.isEmpty(id)){
                    presenter.addInvoice(nameStr,StringUtil.isEmpty(numberStr)?"":numberStr);
                }else {
                    //数据上传
                    presenter.updateInvoiceHead(id,nameStr,StringUtil.isEmpty(numberStr)?"":numberStr);
                }
                break;
        }
    }

    private void initChoose(TextView tvPerson, TextView tvCompany) {
        tvPerson.setBackgroundResource(R.drawable.ed_bg_choose);
        tvPerson.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvCompany.setBackgroundResource(R.drawable.ed_bg_yes);
        tvCompany.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    private void initIntent() {
        Intent intent = new Intent(this, Act_Pay.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("name", nameStr);
        intent.putExtra("number", numberStr);
        // The caller must check for result code 101. The class named in this Intent does not start
        // anything, because it is only carried back as result data.
        setResult(101, intent);
    }


    @Override
    public void showLoding(String msg) {
        bShowLoading(true,"");
    }

    @Override
    public void hideLoging() {
        bHideLoading();
    }

    @Override
    public void setInvoiceData(Invoice invoiceBean) {
        // Only non-empty fields are copied, so a blank field keeps what the user typed. nameStr
        // and numberStr are set too, so choosing no invoice returns the loaded values, and the
        // cursor goes to the end of each filled field.
        if (invoiceBean!=null){
            if (!StringUtil.isEmpty(invoiceBean.getId())){
                id = invoiceBean.getId();
            }
            if (!StringUtil.isEmpty(invoiceBean.getTaxNumber())){
                numberStr = invoiceBean.getTaxNumber();
                etInvoiceNumber.setText(invoiceBean.getTaxNumber());
                etInvoiceNumber.setSelection(invoiceBean.getTaxNumber().length());
            }
            if (!StringUtil.isEmpty(invoiceBean.getTaxpayer())){
                nameStr = invoiceBean.getTaxpayer();
                etInvoiceName.setText(invoiceBean.getTaxpayer());
                etInvoiceName.setSelection(invoiceBean.getTaxpayer().length());
            }
        }
    }

    @Override
    public void updateInvoiceSuccess() {
        finish();
    }

    @Override
    public void updateInvoiceFail(String msg) {
        ToastUtils.showToast(msg);
    }
}
