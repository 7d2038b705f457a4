// Stand-in for the support library's LinearLayoutManager: the framework's own grid manager in android-all with
// one span lays the items out in a vertical line, and lets GridLayoutManager be a LinearLayoutManager as in the
// library (findFirstVisibleItemPosition, getItemCount, onSaveInstanceState/onRestoreInstanceState are its own).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends com.android.internal.widget.GridLayoutManager {

    public LinearLayoutManager(Context context) {
        this(context, 1);
    }

    LinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
