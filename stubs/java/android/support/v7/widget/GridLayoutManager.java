// Stand-in for the support library's GridLayoutManager: the framework's grid manager in android-all (through
// LinearLayoutManager) lays the items out in spans; setSpanCount, getSpanCount and SpanSizeLookup are its own.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
