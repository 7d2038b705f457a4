// Stand-in for appcompat-v7's AppCompatDialog, the base of its AlertDialog: here a framework AlertDialog, so the
// stand-in AlertDialog is laid out and run by the framework.
package android.support.v7.app;

import android.content.Context;

public class AppCompatDialog extends android.app.AlertDialog {

    AppCompatDialog(Context context) {
        super(context);
    }
}
