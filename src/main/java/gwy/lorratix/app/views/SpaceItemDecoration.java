package gwy.lorratix.app.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView decoration that keeps the given space (px) between items: half of it on each side
 * of every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add half, which gives the full space between them; outer edges
        // get only half. An odd space loses a pixel: 9 gives 4 + 4.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
