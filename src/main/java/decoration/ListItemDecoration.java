/*
 * Sets only the bottom offset of every row, converted from dp to pixels; the other sides are left
 * as given.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of app lists: a 4 dp gap below each row.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    public static final int GAP_DP = 4;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        // At density 2.625, 4 × 2.625 = 10.5, which rounds to 11 px.
        outRect.bottom = Math.round(GAP_DP * view.getResources().getDisplayMetrics().density);
    }
}
