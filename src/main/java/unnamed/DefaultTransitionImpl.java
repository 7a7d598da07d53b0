/*
 * Cross-fades two lists of views with one 200 ms ValueAnimator running from 0 to 1. Each frame
 * sets the incoming views' alpha to the fraction and the outgoing views' alpha to one minus it. At
 * the end, both lists are reset to alpha 1 and the callback runs.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.List;

/**
 * Cross-fade: incoming views fade in while outgoing ones fade out. Both end fully opaque, so a
 * view shown again later is not left transparent.
 */
public class DefaultTransitionImpl implements ScreenTransition {
    public static final long DURATION = 200;

    @Override
    public void run(TransitionSpec spec, final List<View> outgoing, final List<View> incoming,
                    final Runnable onEnd) {
        // Incoming views start invisible, so they do not show at full opacity before the first
        // frame.
        setAlpha(incoming, 0f);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                setAlpha(incoming, fraction);
                // At fraction 0.25, incoming views are at alpha 0.25 and outgoing views at 0.75.
                setAlpha(outgoing, 1f - fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setAlpha(incoming, 1f);
                setAlpha(outgoing, 1f);
                // onEnd runs after the alpha reset, so the caller sees the views back at full
                // opacity.
                onEnd.run();
            }
        });
        animator.start();
    }

    public static void setAlpha(List<View> views, float alpha) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }
}
