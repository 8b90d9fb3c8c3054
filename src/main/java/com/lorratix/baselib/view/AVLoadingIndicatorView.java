/*
 * A plain ProgressBar subclass with the two constructors needed for creation in code and for XML
 * inflation; it adds no drawing or behaviour.
 */
package com.lorratix.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The load-more spinner. */
public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
