// Stand-in for the library net.frakbot:jumpingbeans, written for this project.
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Makes characters of a TextView jump: each character of the chosen range hops up and back down once
 * per loop; in a wave the characters start one after another. The jump covers the text the view holds
 * when build() runs.
 */
public final class JumpingBeans {

    private JumpingBeans() {
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public static final class Builder {
        private final TextView textView;
        private int startPos;
        private int endPos;
        private boolean isWave = true;
        private int loopDuration = 1300;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder makeTextJump(int startPos, int endPos) {
            CharSequence text = textView.getText();
            if (startPos < 0 || endPos > text.length() || startPos > endPos) {
                throw new IllegalArgumentException("jump range " + startPos + ".." + endPos + " outside the text");
            }
            this.startPos = startPos;
            this.endPos = endPos;
            return this;
        }

        public Builder setIsWave(boolean wave) {
            this.isWave = wave;
            return this;
        }

        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            int count = endPos - startPos;
            if (count > 0) {
                SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
                for (int i = 0; i < count; i++) {
                    long delay = isWave ? (long) loopDuration * i / (2L * count) : 0;
                    text.setSpan(new BeanSpan(textView, loopDuration, delay), startPos + i, startPos + i + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(text);
            }
            return new JumpingBeans();
        }
    }

    /** Lifts one character by a shift that a looping animator moves; stops when the view is gone. */
    private static final class BeanSpan extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<TextView> textView;
        private final ValueAnimator animator;
        private final float jumpHeight;
        private int shift;

        BeanSpan(TextView view, int loopDuration, long delay) {
            textView = new WeakReference<>(view);
            jumpHeight = view.getTextSize() / 3;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(loopDuration);
            animator.setStartDelay(delay);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            TextView view = textView.get();
            if (view == null) {
                animation.cancel();
                return;
            }
            // up and down in the first half of the loop, resting in the second
            float f = (Float) animation.getAnimatedValue();
            shift = f < 0.5f ? (int) (-jumpHeight * Math.sin(Math.PI * f * 2)) : 0;
            view.invalidate();
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
