// Stand-in for the design library's Snackbar: a dark bar added at the bottom of the screen's content, with the text
// and an action button that runs its listener and takes the bar away. Its one caller asks for LENGTH_INDEFINITE,
// so the bar stays until the action is tapped.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final Button mAction;

    private Snackbar(ViewGroup parent, CharSequence text) {
        mParent = parent;
        Context context = parent.getContext();
        mView = new LinearLayout(context);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setBackgroundColor(0xFF323232);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(48, 0, 0, 0);
        mView.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mAction = new Button(context, null, android.R.attr.borderlessButtonStyle);
        mView.addView(mAction);
    }

    /**
     * The duration is ignored, so every bar stays until its action is tapped. The library hides
     * LENGTH_SHORT and LENGTH_LONG bars after a time.
     */
    public static Snackbar make(View view, int resId, int duration) {
        return new Snackbar((ViewGroup) view.getRootView().findViewById(android.R.id.content),
                view.getResources().getText(resId));
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        mAction.setText(resId);
        mAction.setOnClickListener(v -> {
            listener.onClick(v);
            mParent.removeView(mView);
        });
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        mAction.setTextColor(color);
        return this;
    }

    public void show() {
        mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
