package com.zendenor.chedian.ui.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Screen-size helpers and the spacing decorations the lists use.
 */
public class DisplayUtil {

    private static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Vertical list: a 10dp gap under every row.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = dp2px(10);
        }
    }

    /**
     * Grid: a 5dp margin on every side of each cell.
     */
    public static class GridItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int space = dp2px(5);
            outRect.set(space, space, space, space);
        }
    }
}
