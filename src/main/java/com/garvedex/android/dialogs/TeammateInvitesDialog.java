/*
 * Shows a feedback dialog about teammate invites with a spinning background, a dismiss button, a
 * button that opens the invite list screen, and a don't-show-again checkbox. The checkbox writes
 * the inverse of its state into the mAppPrefs preference on every change, so checking it stores
 * false and unchecking it stores true again. Each show hides the background and then starts a
 * rotate animation whose start callback makes it visible.
 */
package com.garvedex.android.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvedex.android.R;
import com.garvedex.android.activities.InviteTeammateListActivity_;
import com.garvedex.android.tools.AnimationAdapter;
import com.garvedex.android.tools.ViewsUtils;

public final class TeammateInvitesDialog extends BaseDialog {

    private View mRotateBackground;

    public TeammateInvitesDialog(final Context context) {
        super(context);
        init();
    }

    void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_feedback_teammate_invites, null);
        setContentView(view);
        mRotateBackground = view.findViewById(R.id.rotate_background);
        final Button doCallUp = (Button) view.findViewById(R.id.do_call_up);
        final CheckBox dontShowAgain = (CheckBox) view.findViewById(R.id.got_teammate_invites_dont_show_again);
        view.findViewById(R.id.ok_got_it).setOnClickListener(clickedView -> dismiss());
        // The invite list activity is started from the dialog's context right after dismissal is
        // requested, so both buttons close the dialog and only this one navigates.
        doCallUp.setOnClickListener(clickedView -> {
            dismiss();
            InviteTeammateListActivity_.intent(getContext()).start();
        });

        dontShowAgain.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> mAppPrefs.showGotTeammateInvites().put(!isChecked));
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
        // Hiding first keeps the background from appearing unrotated before the animation begins;
        // the start listener above reveals it once rotation starts.
        mRotateBackground.setVisibility(View.INVISIBLE);
        mRotateBackground.startAnimation(rotateAnimation);
    }
}
