// Stand-in for the support library's Fragment: a framework Fragment, so the hosting activity's framework
// FragmentManager gives it its lifecycle, arguments, results and permission answers.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
