/*
 * Shows a report confirmation sheet that slides up when shown and slides down before the dialog
 * really closes. The constructor inflates the layout and wires the buttons once. Report closes the
 * sheet and then notifies the registered Callback, while cancel only closes it. Every dismissal,
 * whether from a button or from outside callers, goes through the animated dismiss, which waits
 * for the exit animation to end before the real close.
 */
package com.garvedex.android.dialogs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvedex.android.R;
import com.garvedex.android.tools.AnimationAdapter;
import com.garvedex.android.tools.ViewsUtils;

public class BottomSheetReportDialog extends BaseDialog {

    Button mReport;
    LinearLayout mSheetContainer;
    Callback mCallback;

    public interface Callback {
        void onConfirmReport();
    }

    public BottomSheetReportDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_sheet_report, null);
        setContentView(view);
        mReport = (Button) view.findViewById(R.id.report);
        mSheetContainer = (LinearLayout) view.findViewById(R.id.sheet_container);
        // The callback runs at once, while the exit animation is still playing, because dismiss
        // only starts that animation; with no listener set, the sheet just closes.
        mReport.setOnClickListener(v -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onConfirmReport();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        // Tints the button's current background drawable with the white color resource.
        ViewsUtils.tintDrawable(mReport.getBackground(), ContextCompat.getColor(getContext(), R.color.white_color));
    }

    public void setOnReportListener(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void show() {
        super.show();
        mSheetContainer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up));
    }

    @Override
    public void dismiss() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.up_bottom);
        mSheetContainer.startAnimation(animation);
        animation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the base dismiss directly; calling this class's dismiss here would start
                // the exit animation again instead of closing.
                BottomSheetReportDialog.super.dismiss();
            }
        });
    }
}
