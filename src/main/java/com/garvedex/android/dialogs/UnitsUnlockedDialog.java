/*
 * Shows a dialog announcing how many units were unlocked, with a rotating background and a
 * continue button. setUnitsUnlocked has to be called before show, because show turns the stored
 * count into a plural message each time it runs; if it is never set, the count is 0. Pressing
 * continue removes the sticky UnitsUnlockedBus event from the default EventBus before dismissing,
 * so later subscribers do not receive it again.
 */
package com.garvedex.android.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.notifier.UnitsUnlockedBus;
import com.garvedex.android.tools.AnimationAdapter;
import com.garvedex.android.tools.ViewsUtils;

import org.greenrobot.eventbus.EventBus;

public class UnitsUnlockedDialog extends BaseDialog {

    View mRotateBackground;
    TextView mUnitsUnlockedText;

    int mUnitsUnlocked;

    public UnitsUnlockedDialog(Context context) {
        super(context);
        init();
    }

    public void setUnitsUnlocked(int unitsUnlocked) {
        this.mUnitsUnlocked = unitsUnlocked;
    }

    void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_feedback_units_unlocked, null);
        setContentView(view);
        mRotateBackground = view.findViewById(R.id.rotate_background);
        final Button doContinue = (Button) view.findViewById(R.id.do_continue);
        mUnitsUnlockedText = (TextView) view.findViewById(R.id.units_unlocked);
        doContinue.setOnClickListener(clickedView -> {
            // Removing by class clears the stored sticky event of that type; closing the dialog in
            // any other way leaves it in place.
            EventBus.getDefault().removeStickyEvent(UnitsUnlockedBus.class);
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        RotateAnimation rotateAnimation = ViewsUtils.getRotateAnimation();
        rotateAnimation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRotateBackground.setVisibility(View.VISIBLE);
            }
        });
        // The background is not hidden beforehand, so until the animation starts its visibility is
        // whatever the layout gives it.
        mRotateBackground.startAnimation(rotateAnimation);

        // The count is passed twice, once to pick the plural form and once as the format argument;
        // for example, 3 selects the plural form and fills in 3.
        mUnitsUnlockedText.setText(getContext().getResources().getQuantityString(R.plurals.units_unlocked, mUnitsUnlocked, mUnitsUnlocked));
    }
}
