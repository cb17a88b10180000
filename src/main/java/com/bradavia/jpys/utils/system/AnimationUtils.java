/*
 * Creates a rotation animation only when needed: the caller keeps the returned object and passes
 * it back later, so one instance is reused.
 */
package com.bradavia.jpys.utils.system;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 动画。
 */
public class AnimationUtils {

    /**转圈：绕自身中心匀速旋转，一秒一圈，不停；已有的动画原样返回*/
    public static RotateAnimation initRotate(RotateAnimation animation) {
        if (animation == null) {
            // RELATIVE_TO_SELF with 0.5f puts the pivot at half the view's width and half its
            // height.
            animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
        }
        return animation;
    }
}
