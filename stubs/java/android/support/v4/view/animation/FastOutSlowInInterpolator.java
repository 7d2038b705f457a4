// Stand-in for the support library's FastOutSlowInInterpolator: the framework PathInterpolator with the same
// curve as android.R.interpolator.fast_out_slow_in.
package android.support.v4.view.animation;

import android.view.animation.PathInterpolator;

public class FastOutSlowInInterpolator extends PathInterpolator {

    public FastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
