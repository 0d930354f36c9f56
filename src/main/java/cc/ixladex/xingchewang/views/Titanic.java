/*
 * Animates a TitanicTextView's mask from 0 to 1 every 1.5 seconds at a steady rate, without end,
 * and holds at most one animator at a time.
 */
package cc.ixladex.xingchewang.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Sweeps a TitanicTextView's mask across it, over and over, until cancel.
 */
public class Titanic {
    private ObjectAnimator animator;

    public void start(TitanicTextView textView) {
        // Cancelling first means a second start never leaves an earlier animator still running.
        cancel();
        animator = ObjectAnimator.ofFloat(textView, "maskX", 0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
