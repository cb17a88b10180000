/*
 * Animates a copy of a goods image along a curve from the image's own spot toward a target view,
 * shrinking it as it goes, inside a given RelativeLayout. startAnim adds a new ImageView with the
 * same drawable and size to the layout. It converts the window coordinates of the goods image and
 * the target into layout-relative ones and builds a quadratic path between them. A one-second
 * linear ValueAnimator then runs over the path length, and each frame moves and scales the copy.
 * The copy is removed from the layout when the animation ends.
 */
package com.bradavia.jpys.utils.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AnimGoods {
    /**
     * Output buffer for getPosTan, shared by every call's update listener; each frame writes it
     * and reads it back in the same callback, so no value has to survive between frames.
     */
    private static float[] mCurrentPosition=new float[2];

    public static void startAnim(final Activity activity, final ImageView goodsIcon,
                                 final RelativeLayout rl_layout, final View target, final int type){
        final ImageView icon=new ImageView(activity);
        icon.setImageDrawable(goodsIcon.getDrawable());
        // The copy gets the source icon's width and height but no layout rules, so it starts at
        // the layout's top-left corner and the translations below move it from there.
        rl_layout.addView(icon,new RelativeLayout.LayoutParams(goodsIcon.getWidth(),goodsIcon.getHeight()));
// 获取直接父类控件的位置
        int[] parentLocation=new int[2];
        rl_layout.getLocationInWindow(parentLocation);
//获取商品的初始位置
        int startLoc[]=new int[2];
        goodsIcon.getLocationInWindow(startLoc);
//获取目标 的位置
        int endLoc[]=new int[2];
        target.getLocationInWindow(endLoc);

        // Start and end are both relative to rl_layout, where the copy's translation applies.
        float startX=startLoc[0] - parentLocation[0];
        float startY=startLoc[1] - parentLocation[1];

        // The end point is pulled left by a fifth of the icon's width and up by a quarter of its
        // height; for a 100x80 icon that is 20 left and 20 up.
        float endX=endLoc[0] - parentLocation[0] -goodsIcon.getWidth() /5;
        float endY = endLoc[1] - parentLocation[1] - goodsIcon.getHeight()/4;
        // With type 1, the horizontal end ignores the target's window position and uses only its
        // width (integer division): a 500-wide target and a 100-wide icon give w=50, mw=100,
        // endX=500-100-50-50=300.
        if (type==1){
            int w = target.getWidth() / 10;
            int mw = target.getWidth() / 5;
            endX =target.getWidth()-mw-w-goodsIcon.getWidth()/2;
        }
        Path path=new Path();
        path.moveTo(startX, startY);
        // The control point sits halfway across at the start height, so the curve leaves
        // horizontally and then bends down or up toward the end.
        path.quadTo((startX+endX)/2, startY, endX, endY);
        final PathMeasure mPathMeasure= new PathMeasure(path, false);
        // The animated value is the distance travelled along the path, so with the linear
        // interpolator the copy moves at a constant speed for 1000 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
// 获取当前点坐标封装到mCurrentPosition
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
// 小球跑动画
                icon.setTranslationX(mCurrentPosition[0]);
                icon.setTranslationY(mCurrentPosition[1]);
                //View的属性动画
                icon.setScaleX(1-value/mPathMeasure.getLength());
                icon.setScaleY(1-value/mPathMeasure.getLength());

            }
        });

        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the copy here stops each call from leaving an extra ImageView in the
                // layout.
                rl_layout.removeView(icon);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }
}
