/*
 * Lays out tag views in a flexbox filled from an abstract adapter. setAdapter links the view and
 * the adapter in both directions and builds the children. notifyDataSetChange on the adapter
 * rebuilds them all from getCount and getView.
 */
package gwy.lorratix.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

public class WLTagView extends FlexboxLayout {
    private WLTagAdapter adapter;

    public WLTagView(Context context) {
        super(context);
    }

    public WLTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WLTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null adapter is ignored and the previous adapter and its children stay in place.
     */
    public void setAdapter(WLTagAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
            adapter.setTagView(this);
            refreshAllView();
        }
    }

    /**
     * Every child is removed and then recreated in index order; indexes whose getView returns null
     * are skipped, so with no data the layout is left empty.
     */
    private void refreshAllView() {
        this.removeAllViews();
        int count = adapter.getCount();
        if (adapter != null && count > 0) {
            for (int i = 0; i < count; i++) {
                View view = adapter.getView(i);
                if (view != null) {
                    this.addView(view);
                }

            }
        }
    }


    public static   abstract class WLTagAdapter {
        private WLTagView view;

        /**
         * Private, but the enclosing WLTagView can still call it because the adapter is a nested
         * class.
         */
        private void setTagView(WLTagView view) {
            this.view = view;
        }


        /**
         * Does nothing until the adapter has been passed to setAdapter.
         */
        public void notifyDataSetChange() {
            if (view != null) {
                view.refreshAllView();
            }
        }

        public abstract int getCount();

        public abstract View getView(int i);

    }
}
