// Stand-in for the design library's TextInputLayout: a vertical LinearLayout showing its hint as a label above
// the field it wraps; as the library's, it takes the hint of the EditText it wraps as its own.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Unlike the library, which throws on a second EditText, every EditText with a hint added
        // here sets the label.
        if (child instanceof EditText && ((EditText) child).getHint() != null) {
            setHint(((EditText) child).getHint());
            ((EditText) child).setHint(null);
        }
    }

    @Override
    protected void onChildVisibilityChanged(View child, int oldVisibility, int newVisibility) {
        super.onChildVisibilityChanged(child, oldVisibility, newVisibility);
        // The label goes with the field it names.
        if (child instanceof EditText && mLabel.length() > 0) {
            mLabel.setVisibility(newVisibility);
        }
    }

    public void setHint(CharSequence hint) {
        mLabel.setText(hint);
        mLabel.setVisibility(VISIBLE);
    }
}
