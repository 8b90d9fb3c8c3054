package com.lorratix.baselib.base;

import android.support.v4.app.Fragment;

/** A page of a tab pager: it holds its data in eData and is told when its tab is selected. */
public abstract class ILazyTabFragment<E> extends Fragment {
    protected E eData;

    protected abstract void recoverParams();

    protected abstract void saveInstance();

    /**
     * Runs when this page's tab is selected. It does nothing by default.
     */
    public void onSelected() {
    }
}
