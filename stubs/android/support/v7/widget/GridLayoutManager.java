/*
 * Stand-in for the support library's GridLayoutManager, which no registry here serves as a jar:
 * it gives the stand-in RecyclerView its number of columns.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }
}
