/*
 * Evaluation screen for a delivery. It reads sheetNo and routeSendMan from the intent's "bundle"
 * extra and asks AssessPresenter for courier details and tag templates. The user then picks a star
 * rating, tags and text before submitting. The presenter answers through setData, which fills the
 * courier text, grade icon and tag list. It also answers through getDataFail and
 * evaluationSuccess, both of which close the screen. Act_Assess_ViewBinding assigns the view
 * fields and routes taps on the call icon, text box and submit button to onViewClicked.
 */
package com.bradavia.jpys.ui.assess;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.AssessBean;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.dialog.Dialog_Call;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class Act_Assess extends BaseMvpActivity<IAssessView, AssessPresenter> implements IAssessView {
    TextView tvName;
    TextView tvAssessCount;
    LinearLayout llAssessMsg;
    TextView tvType;
    TextView tvAssessLevel;
	ImageView ivCall;
    TextView tvAssessText;
    RatingBar ratingBarAssess;
    EditText edittextAssess;
    TextView tvSure;
    TagFlowLayout flowLayout;
	/**
	 * Null until setData receives a result, which is why both the call action and submit check it.
	 */
	private AssessBean.DistributionBean mDistributionBean;
	/**
	 * Starts empty and is replaced by the server list; tag positions in flowLayout index into this
	 * list.
	 */
	private List<AssessBean.EvaluationTemplateBean> mEvaluationData;
	ImageView iv_assessLevel;
	ScrollView sv_content;
	/**
	 * Five labels, indexed by whole stars minus one.
	 */
	private String[] mStarStr;
	private String sheetNo;
	private String routeSendMan;

	@Override
	public AssessPresenter initPresenter() {
		return new AssessPresenter(this);
	}

	@Override
	protected int initViewId() {
		return R.layout.act_assess;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("评价");
		// The launching intent must carry a Bundle under "bundle", or getString is called on null.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		sheetNo = bundle.getString("sheetNo");
		routeSendMan = bundle.getString("routeSendMan");
		mEvaluationData = new ArrayList<>();
		mStarStr = new String[]{"很不满意", "不满意", "一般", "满意", "很满意"};
		// The request is asynchronous; the rating listener in initView does not depend on its
		// result.
		presenter.getToEvaluateInformation(sheetNo, routeSendMan);
		initView();
	}


	private void initView() {
		//动态根据评分改变显示
		ratingBarAssess.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// a rating below one star has no matching text
				if ((int) rating >= 1) {
					// Fractional stars are truncated; for example, 3.5 becomes 3, which selects
					// mStarStr[2].
					tvAssessText.setText(mStarStr[(int) rating - 1]);
				}
			}
		});
	}

	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.edittext_assess:
				// Waits 300 ms before scrolling. ScrollView clamps scrollTo, so using its own
				// height as y scrolls as far down as the content allows.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						sv_content.scrollTo(0, sv_content.getHeight());
					}
				}, 300);
				break;
			case R.id.iv_call:
				// Before setData has set mDistributionBean there is no number to call.
				if (mDistributionBean != null && !TextUtils.isEmpty(mDistributionBean.getMobile())) {
					new Dialog_Call(Act_Assess.this, "" + mDistributionBean.getRealname(), "" + mDistributionBean.getMobile()).showDialog();
				} else {
					ToastUtils.showToast("该配送员没有联系方式");
				}
				break;
			// Submission needs at least one whole star. The courier id comes from setData's result
			// when present, and otherwise falls back to the intent's routeSendMan.
			case R.id.tv_sure:
				//标签名
				String evaluationSign;
				//获取选择的标签
				StringBuffer buf = new StringBuffer();
				// 0.5 truncates to 0, so a half star counts as no rating and only shows a toast.
				if ((int) ratingBarAssess.getRating() == 0) {
					ToastUtils.showToast(getResources().getString(R.string.assess_not));
				} else {
					if (flowLayout.getSelectedList() != null && flowLayout.getSelectedList().size() != 0) {
						// Selected positions are joined by comma, with the trailing comma removed;
						// for example, picking tags 0 and 2 gives "A,C".
						for (int selectedLabel : flowLayout.getSelectedList()) {
							buf.append(mEvaluationData.get(selectedLabel).getTemplate_describe());
							buf.append(",");
						}
						if (buf.length() > 0) {
							buf.deleteCharAt(buf.length() - 1);
						}
						evaluationSign = buf.toString();
					} else {
						evaluationSign = "";
					}
					if (TextUtils.isEmpty(edittextAssess.getText().toString().trim())) {
						buf.append(edittextAssess.getText().toString().trim());
					}
					//执行评价
					presenter.saveEvaluation(sheetNo, evaluationSign, edittextAssess.getText().toString().trim(), ratingBarAssess.getRating(), mDistributionBean != null ? mDistributionBean.getRouteSendMan() : routeSendMan);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void showLoading() {

	}


	@Override
	public void hideLoading() {

	}

	/**
	 * 数据获取失败
	 */
	@Override
	public void getDataFail() {
		ToastUtils.showToast("获取评价页信息失败");
		// Closes the screen, since there is nothing to evaluate.
		finish();
	}

	/**
	 * 初始化
	 * 拿到数据
	 *
	 * @param result
	 */
	@Override
	public void setData(AssessBean result) {
		// A null result leaves the views unfilled and mDistributionBean null.
		if (result != null) {
			mEvaluationData = result.getEvaluationTemplate();
			mDistributionBean = result.getDistribution();
			// Both fields are set first, because initFlowLayout and setViewText read them.
			initFlowLayout();
			setViewText();
		}
	}

	@Override
	public void evaluationSuccess(String msg) {
		// An empty message closes the screen without a toast.
		if(!TextUtils.isEmpty(msg)){
			ToastUtils.showToast(msg);
		}
		finish();
	}

	/**
	 * 设置文本
	 */
	private void setViewText() {
		// Needs a non-null mDistributionBean. Concatenating with "" turns a null field into the
		// text "null" rather than throwing.
		tvName.setText("" + mDistributionBean.getRealname());
		tvType.setText("" + mDistributionBean.getBranchName());
		tvAssessLevel.setText("" + mDistributionBean.getGradeName());
		tvAssessCount.setText("" + mDistributionBean.getAvgAcc());

		// The icon URL is the common picture base, then the fixed grade path, then the icon file
		// name.
		String image = Constant.getCommonSetting().getPicUrl() + "/upload/images/grade/" + mDistributionBean.getGradeIcon();
		//加载等级icon
		Glide.with(this).load(image).into(iv_assessLevel);
	}

	/**
	 * 初始化标签
	 */
	private void initFlowLayout() {
		// Allows every tag to be selected at once.
		flowLayout.setMaxSelectCount(mEvaluationData.size());
		flowLayout.setAdapter(new TagAdapter<AssessBean.EvaluationTemplateBean>(mEvaluationData) {

			@Override
			public View getView(FlowLayout parent, int position, AssessBean.EvaluationTemplateBean evaluateBean) {
				// Inflating with a null parent ignores the layout_ attributes on tv_yes's root.
				TextView tv = (TextView) LayoutInflater.from(Act_Assess.this).inflate(R.layout.tv_yes, null);
				tv.setText(evaluateBean.getTemplate_describe());
				return tv;
			}

			@Override
			public void onSelected(int position, View view) {
				TextView tv = (TextView) view;
				// Selected tags get white text on the "yes" background, and unselected ones revert
				// to gray; the super calls keep the adapter's base handling.
				tv.setTextColor(getResources().getColor(R.color.white));
				view.setBackgroundResource(R.drawable.bt_bg_yes);
				super.onSelected(position, view);
			}

			@Override
			public void unSelected(int position, View view) {
				TextView tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.gray_666));
				view.setBackgroundResource(R.drawable.ed_bg_yes);
				super.unSelected(position, view);
			}
		});
	}
}
