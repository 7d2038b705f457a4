// Stand-in for appcompat-v7's AppCompatActivity: a FragmentActivity whose support action bar is the framework
// one (the served uCrop activity sets and reads it).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class AppCompatActivity extends FragmentActivity {

    // Plain, as in appcompat (the framework's is generic): the activities' AndroidAnnotations HasViews needs it.
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // This makes a new wrapper on each call, where appcompat hands back one instance.
        return actionBar == null ? null : new ActionBar(actionBar);
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }
}
