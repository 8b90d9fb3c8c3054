/*
 * Works on top of LinearLayoutManager. attach installs the manager, a LinearSnapHelper and an
 * idle-scroll listener. After each layout, onLayoutCompleted pads the RecyclerView by half the
 * free space around a page so the end pages can be centred, then scrolls back to the saved page.
 * Every layout and scroll step reruns transformItems, which gives each child its signed distance
 * from the centre. When scrolling stops, notifySelected reports the centred position, but only if
 * it changed. selectedPosition, initialPosition and paddingPending carry state between these
 * calls.
 */
package gwy.lorratix.subject.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView layout that shows one page at a time in the middle, with the neighbours peeking
 * at the sides: a swipe snaps the nearest page to the centre, an ItemTransformer restyles the
 * pages by their distance from it, and OnItemSelectedListener hears which page is centred.
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * -1 means no page has been recorded yet. onLayoutCompleted fills it from the centred child,
     * and notifySelected updates it when scrolling stops.
     */
    private int selectedPosition = -1;
    private int initialPosition;
    /**
     * True from posting the padding change until it runs. While set, no second change is posted
     * and no selection is read from the unpadded layout.
     */
    private boolean paddingPending;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /** Lays the recycler view out with this manager, the first page centred. */
    public void attach(RecyclerView recyclerView) {
        attach(recyclerView, 0);
    }

    /** Lays the recycler view out with this manager, the given page centred. */
    public void attach(RecyclerView recyclerView, int position) {
        this.recyclerView = recyclerView;
        // A negative position is clamped to 0.
        this.initialPosition = Math.max(0, position);
        recyclerView.setLayoutManager(this);
        // Without this, the neighbouring pages would be clipped at the padding instead of peeking
        // in at the sides.
        recyclerView.setClipToPadding(false);
        // The snap helper settles each fling with the nearest child's centre on the RecyclerView's
        // centre.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Selection is reported only once scrolling stops, not during drags or flings.
                    notifySelected();
                }
            }
        });
        scrollToPosition(initialPosition);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (recyclerView != null && getChildCount() > 0 && !paddingPending) {
            // pad the sides so that the first and the last page can also sit in the middle; the
            // padding is set after this layout pass, which would drop a layout request made now
            View child = getChildAt(0);
            final boolean horizontal = getOrientation() == HORIZONTAL;
            // Free space beside one page. Example: width 1080 and page 800 give 280, so the pad is
            // 140 on each side and a page at the padded start edge sits exactly in the middle.
            int size = horizontal ? getWidth() - child.getWidth() : getHeight() - child.getHeight();
            // Clamped to 0 when the page is larger than the view.
            final int pad = Math.max(0, size / 2);
            int current = horizontal ? recyclerView.getPaddingLeft() : recyclerView.getPaddingTop();
            // A change is posted only when the padding differs, so the layout → padding → layout
            // cycle stops once the pad matches.
            if (pad != current) {
                paddingPending = true;
                // Captured now, so the posted work restores the selected page, or the initial one,
                // after the padding shifts the content.
                final int position = selectedPosition >= 0 ? selectedPosition : initialPosition;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        paddingPending = false;
                        if (horizontal) {
                            recyclerView.setPadding(pad, recyclerView.getPaddingTop(), pad, recyclerView.getPaddingBottom());
                        } else {
                            recyclerView.setPadding(recyclerView.getPaddingLeft(), pad, recyclerView.getPaddingRight(), pad);
                        }
                        // Offset 0 puts the page's start at the padded edge, which the pad makes
                        // the centre.
                        scrollToPositionWithOffset(position, 0);
                    }
                });
            }
        }
        transformItems();
        // Skipped while padding is pending, since the centre would be measured against the old
        // padding.
        if (!paddingPending && selectedPosition < 0) {
            View center = findCenterView();
            if (center != null) {
                selectedPosition = getPosition(center);
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // transformItems runs after super, so it sees the children already moved by this step.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformItems();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformItems();
        return scrolled;
    }

    private float centerOfParent() {
        // Centre of the area inside the padding; with the symmetric pad this is also the centre of
        // the view.
        return getOrientation() == HORIZONTAL
                ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float centerOf(View child) {
        return getOrientation() == HORIZONTAL
                ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
    }

    private View findCenterView() {
        View closest = null;
        float best = Float.MAX_VALUE;
        float parentCenter = centerOfParent();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The comparison is strict, so on a tie the earlier child wins.
            float distance = Math.abs(centerOf(child) - parentCenter);
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    /** fraction: 0 for the centred page, -1/1 for a page one page-width to the left/right. */
    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        float parentCenter = centerOfParent();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight();
            // Example: for an 800-wide page whose centre is 400 px right of the parent centre, the
            // fraction is 0.5. A child with zero size counts as centred.
            float fraction = size > 0 ? (centerOf(child) - parentCenter) / size : 0;
            // Pages further than one page-size away get the same value as direct neighbours.
            fraction = Math.max(-1f, Math.min(1f, fraction));
            itemTransformer.transformItem(this, child, fraction);
        }
    }

    private void notifySelected() {
        View center = findCenterView();
        if (center == null) {
            return;
        }
        int position = getPosition(center);
        // Settling on the same page again makes no callback.
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(recyclerView, center, position);
            }
        }
    }

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
