/*
 * Builds, in code, two stacked text lines for one tracking entry: a darker 13sp station line above
 * a lighter 12sp time line. setTrace fills both lines from a Trace. The two shorter constructors
 * delegate to the three-argument one, so every construction path creates the same two children in
 * the same order.
 */
package gwy.lorratix.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import gwy.lorratix.app.bean.Trace;

/**
 * One entry of an order's express tracking: where the parcel was (station) and when.
 */
public class ExpressInfoView extends LinearLayout {
    /**
     * Both lines are created once in the constructor and stay for the view's lifetime; setTrace
     * only swaps their text.
     */
    private final TextView stationView;
    private final TextView timeView;

    public ExpressInfoView(Context context) {
        this(context, null);
    }

    public ExpressInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        stationView = new TextView(context);
        stationView.setTextColor(Color.parseColor("#333333"));
        stationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        timeView = new TextView(context);
        timeView.setTextColor(Color.parseColor("#999999"));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The station line is added first, so it sits above the time line in the vertical layout.
        // Both lines span the full width and wrap their height.
        addView(stationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(timeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows one trace; null empties the view. */
    public void setTrace(Trace trace) {
        // A null trace writes an empty string into each line, so a recycled view shows no leftover
        // text.
        stationView.setText(trace == null ? "" : trace.getAcceptStation());
        timeView.setText(trace == null ? "" : trace.getAcceptTime());
    }
}
