/*
 * Half-second animation that dips a view's opacity and brings it back, replacing the parent's
 * constant alpha with its own curve.
 */
package com.cydavo.app.market;

import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

public class FadeInAnimation extends AlphaAnimation {

    public FadeInAnimation() {
        super(1.0F, 1.0F);
        setDuration(500L);
    }

    @Override
    protected void applyTransformation(float f, Transformation transformation) {
        // At f = 0 and f = 1 alpha is 0.25 * 1.2 + 0.7 = 1.0, and at f = 0.5 it bottoms out at
        // 0.7.
        transformation.setAlpha((float) Math.pow(f - 0.5F, 2D) * 1.2F + 0.7F);
    }
}
