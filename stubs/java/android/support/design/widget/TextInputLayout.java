// Stand-in for the design library's TextInputLayout: a vertical LinearLayout showing its hint as a label above
// the field it wraps.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {

    private final TextView mLabel;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLabel = new TextView(context);
        mLabel.setTextAppearance(android.R.style.TextAppearance_Material_Caption);
        mLabel.setVisibility(GONE);
        addView(mLabel);
    }

    public void setHint(CharSequence hint) {
        mLabel.setText(hint);
        mLabel.setVisibility(VISIBLE);
    }
}
