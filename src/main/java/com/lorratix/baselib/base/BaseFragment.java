/*
 * Fragment base whose onCreateView takes its view from getRootView and keeps it in the view field;
 * getRootView returns null here, so a subclass that does not override it gets no view. The setup
 * hooks and the two abstract state hooks from ILazyTabFragment are empty.
 */
package com.lorratix.baselib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Fragment whose view is whatever getRootView() builds; subclasses set it up in initViews/initWidget/initListener. */
public abstract class BaseFragment extends ILazyTabFragment<Object> {
    protected View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getRootView();
        return view;
    }

    public View getRootView() {
        return null;
    }

    public void initViews() {
    }

    public void initWidget() {
    }

    public void initListener() {
    }

    @Override
    protected void recoverParams() {
    }

    @Override
    protected void saveInstance() {
    }
}
