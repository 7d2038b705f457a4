// Plain stand-in for the Facebook SDK's login screen (FacebookActivity): the user enters the access token and the
// e-mail of their Facebook account, and they go back to the caller in the result Intent. Its views are built in code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FacebookActivity extends Activity {

    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText token = new EditText(this);
        token.setHint("Facebook access token");
        EditText email = new EditText(this);
        email.setHint("E-mail");
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, token.getText().toString())
                    .putExtra(EXTRA_EMAIL, email.getText().toString()));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(token);
        layout.addView(email);
        layout.addView(ok);
        setContentView(layout);
    }
}
