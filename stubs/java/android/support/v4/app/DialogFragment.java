// Stand-in for the support library's DialogFragment: the framework DialogFragment does the work. Its one user
// shows it with a fragment's getFragmentManager(), the framework one.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
