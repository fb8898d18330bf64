package com.syrivel.infrastructure.android.activity.onboarding;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows (or shrinks) a view's width from its current width to a target width over the animation's
 * duration; used as the progress bar of a timed splash page.
 */
public class ResizeViewWidthAnimation extends Animation {

    private final View view;
    private final int startWidth;
    private final int targetWidth;

    public ResizeViewWidthAnimation(View view, int targetWidth) {
        this.view = view;
        this.startWidth = view.getLayoutParams().width < 0 ? 0 : view.getLayoutParams().width;
        this.targetWidth = targetWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().width = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
