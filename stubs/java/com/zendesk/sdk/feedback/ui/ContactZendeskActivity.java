// Plain stand-in for the Zendesk SDK's contact screen (ContactZendeskActivity): no help desk service here, so a sent
// request is recorded with Log (with ZendeskConfig's subject, additional info and custom fields) and a thank-you is
// shown; as in the SDK's form, a request without a message is not sent. Its views are built in code.
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.network.impl.ZendeskConfig;

public class ContactZendeskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseZendeskFeedbackConfiguration config = ZendeskConfig.INSTANCE.getContactConfiguration();
        if (config != null) {
            setTitle(config.getRequestSubject());
        }
        EditText message = new EditText(this);
        message.setHint("How can we help you?");
        message.setMinLines(4);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            if (message.getText().toString().trim().isEmpty()) {
                message.setError("Please enter a message.");
                return;
            }
            Log.i("ContactZendesk", getTitle() + "\n" + message.getText() + "\n"
                    + (config == null ? "" : config.getAdditionalInfo()) + "\n" + ZendeskConfig.INSTANCE.getCustomFields());
            TextView thanks = new TextView(this);
            thanks.setText("Thank you for your message.");
            setContentView(thanks);
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(message);
        layout.addView(send);
        setContentView(layout);
    }
}
