// Plain stand-in for the Zendesk SDK's help center screen (SupportActivity): no help desk service here, so it shows
// the sections asked for with a placeholder text. Its views are built in code.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;

public class SupportActivity extends Activity {

    private static final String EXTRA_SECTIONS = "sections";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Help Center");
        TextView text = new TextView(this);
        text.setText("Sections " + Arrays.toString(getIntent().getLongArrayExtra(EXTRA_SECTIONS))
                + ": no articles can be loaded here.");
        setContentView(text);
    }

    public static class Builder {
        private long[] mSections;

        public Builder listSections(long... sectionIds) {
            mSections = sectionIds;
            return this;
        }

        /** No contact button is offered here. */
        public Builder showContactUsButton(boolean show) {
            return this;
        }

        public void show(Context context) {
            context.startActivity(new Intent(context, SupportActivity.class).putExtra(EXTRA_SECTIONS, mSections));
        }
    }
}
