/*
 * Text entry screen that returns the edited text and a visibility flag to its caller. As the user
 * types, it tracks a character limit that enables or disables the Done button. It also marks the
 * screen dirty, so leaving asks for confirmation. Done sets RESULT_OK only when the text or the
 * switch differs from the values passed in.
 */
package com.garvedex.android.activities;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvedex.android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_post)
public class PostActivity extends BaseActivity {

    /**
     * Request codes a caller can use when starting this screen for a result; nothing in this class
     * reads them.
     */
    public static final int REQUEST_COMMENT = 202;
    public static final int REQUEST_POST_EDIT = 203;

    /**
     * Keys of the result extras written in doneClicked.
     */
    public static final String INPUT = "input";
    public static final String IS_PRIVATE_CONTENT = "private_content";

    @ViewById(R.id.characters_remaining_indicator)
    TextView mCharacterCount;

    @ViewById(R.id.post_edit_text)
    EditText mComment;

    @ViewById(R.id.container_content_visibility)
    View mContainerContainerVisibility;

    @ViewById(R.id.content_visibility)
    SwitchCompat mContentVisibilityToggle;

    @ViewById(R.id.done_button)
    Button mDone;

    private boolean mIsDirty;

    @Extra
    String title = "";

    @Extra
    String input = "";

    @Extra
    boolean isPublic;

    @Extra
    boolean editParticipationMode;

    @Override
    public String activityName() {
        return PostActivity.class.getSimpleName();
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @Override
    protected boolean removeStatusBarPadding() {
        return true;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.BACK;
    }

    @Override
    protected boolean useWhiteToolbarIcon() {
        return true;
    }

    @AfterViews
    void initialize() {
        // Reset before the watcher is attached. Because setText runs before
        // addTextChangedListener, prefilled text does not count as an edit.
        mIsDirty = false;

        getToolbar().setBackgroundResource(R.color.red_color);
        getToolbar().setTitleTextColor(ContextCompat.getColor(this, R.color.white_color));
        getToolbar().setTitle(title);
        mComment.setText(input);
        // move cursor to end of text
        Selection.setSelection(mComment.getText(), mComment.length());
        // The limit is a resource value. The counter is drawn once here because the watcher fires
        // only on later edits.
        final int maxCharacters = getResources().getInteger(R.integer.max_characters);
        updateCharacterCount(mComment.length(), maxCharacters);
        mComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change sets mIsDirty, even one that restores the original text, so the back
                // prompt can appear when nothing really differs.
                updateCharacterCount(s.length(), maxCharacters);
                mIsDirty = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The visibility switch appears only in edit mode, starting from isPublic; otherwise it
        // stays hidden.
        if (editParticipationMode) {
            mContainerContainerVisibility.setVisibility(View.VISIBLE);
            mContentVisibilityToggle.setChecked(isPublic);
        } else {
            mContainerContainerVisibility.setVisibility(View.GONE);
        }
    }

    private void updateCharacterCount(int count, int maxCharacters) {
        mCharacterCount.setText(getString(R.string.characters_remaining, count, maxCharacters));
        // Sitting exactly at the limit is still valid. With a limit of 100, 100 characters leave 0
        // and keep Done enabled, while 101 leave -1, which turns the counter red and disables
        // Done.
        int remaining = maxCharacters - count;
        if (remaining >= 0) {
            mCharacterCount.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            mDone.setEnabled(true);
            mDone.setBackgroundResource(R.drawable.red_button_background);
        } else {
            mCharacterCount.setTextColor(ContextCompat.getColor(this, R.color.red_color));
            mDone.setEnabled(false);
            mDone.setBackgroundResource(R.color.grey_text_color);
        }
    }

    @Override
    public void onBackPressed() {
        // With edits pending, leaving waits for the user to choose Yes; No keeps the screen open.
        if (mIsDirty) {
            new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.dialog_progress_lost)
                    .setPositiveButton(R.string.yes, (dialog, which) -> PostActivity.super.onBackPressed())
                    .setNegativeButton(R.string.no, null).show();
        } else {
            super.onBackPressed();
        }
    }

    @Click(R.id.done_button)
    void doneClicked() {
        Intent data = new Intent();
        data.putExtra(INPUT, mComment.getText().toString());
        data.putExtra(IS_PRIVATE_CONTENT, mContentVisibilityToggle.isChecked());
        // TextUtils.equals compares contents, so text retyped to match the original counts as
        // unchanged. Example: input "hi", text "hi" and the switch equal to isPublic give false,
        // no result is set, and the caller gets the default canceled result.
        boolean contentHasChanged = !TextUtils.equals(input, mComment.getText())
                || (isPublic != mContentVisibilityToggle.isChecked());
        if (contentHasChanged) {
            setResult(RESULT_OK, data);
        }
        // The screen closes whether or not a result was set.
        finish();
    }
}
