/*
 * Shows a swipeable series of full-screen guide pages, one for each image resource, and moves on
 * to the login screen when the button on any page is tapped. init builds every page view up front
 * in initImageView and only then attaches the inner PagerAdapter, which just adds and removes
 * those prebuilt views. The pics array is the state the two share, so it must be filled before
 * setAdapter runs.
 */
package com.bradavia.jpys.ui.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.utils.system.Tools;

public class Act_Guide extends BaseMvpActivity<IGuideView, GuidePresenter> implements IGuideView {

    private ViewPager viewPager;
    private RelativeLayout[] pics;
    /**
     * The order of ids sets the page order, and pics holds each page at the same index.
     */
    private Integer[] ids;

    @Override
    public GuidePresenter initPresenter() {
        return new GuidePresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_guide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initImageView();
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
    }

    private void initImageView() {
        ids = new Integer[]{
                R.mipmap.guide1,
                R.mipmap.guide2,
                R.mipmap.guide3,
                R.mipmap.guide4};
        // 根据 ids 数组元素的多少决定引导页的个数
        pics = new RelativeLayout[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // With a null parent, the root layout attributes of the item layout are not applied,
            // and the pager gives the view its layout parameters when it adds it.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_guide, null);
            TextView tvOutGuide = (TextView) view.findViewById(R.id.tv_out_guide);
            // Only the last page shows 确定 and every earlier page shows 跳过, but both labels run the
            // same click handler.
            if (i == ids.length - 1) {
                tvOutGuide.setText("确定");
            } else {
                tvOutGuide.setText("跳过");
            }
            tvOutGuide.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tools.openActivity(Act_Guide.this, LoginAct.class, null);
                    // Finishing takes the guide off the back stack, so pressing Back on the login
                    // screen does not return here.
                    Act_Guide.this.finish();
                }
            });
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide);
            imageView.setImageResource(ids[i]);
            pics[i] = view;
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Here init fills pics before the adapter is set, so the count is 4. The null check
            // only matters if the count is asked for earlier.
            return pics == null ? 0 : pics.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same prebuilt view is added each time, so destroyItem has to remove it first,
            // because adding a view that still has a parent throws.
            container.addView(pics[position]);
            return pics[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pics[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }
    }
}
