// Stand-in for MagicIndicator's LinePagerIndicator: draws a (rounded) line under the selected title and slides it as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MODE_MATCH_EDGE: the line spans the title minus xOffset on each side. MODE_EXACTLY: the line
 * is lineWidth wide, centred on the title. The line's bottom sits yOffset above the bottom edge.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float xOffset;
    private float yOffset;
    private List<Integer> colors;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();

    private List<Rect> positions = new ArrayList<Rect>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private float lineLeft;
    private float lineRight;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    /**
     * Any value is stored, and every value except MODE_EXACTLY is drawn like MODE_MATCH_EDGE. The
     * library also has MODE_WRAP_CONTENT and throws IllegalArgumentException for an unsupported
     * mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    public void setStartInterpolator(Interpolator interpolator) {
        this.startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        this.endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        this.positions = positions;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        int last = positions.size() - 1;
        // A position outside the titles is clamped to the first or last title. The library
        // extrapolates an imitated title position instead, so here the line stops at the row's
        // ends.
        Rect current = positions.get(Math.max(0, Math.min(position, last)));
        Rect next = positions.get(Math.max(0, Math.min(position + 1, last)));
        float currentLeft = left(current);
        float currentRight = right(current);
        lineLeft = currentLeft + (left(next) - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRight = currentRight + (right(next) - currentRight) * endInterpolator.getInterpolation(positionOffset);
        if (colors != null && !colors.isEmpty()) {
            int from = colors.get(Math.abs(position) % colors.size());
            int to = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, from, to));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float left(Rect r) {
        return mode == MODE_EXACTLY ? r.left + (r.width() - lineWidth) / 2f : r.left + xOffset;
    }

    private float right(Rect r) {
        return mode == MODE_EXACTLY ? r.left + (r.width() + lineWidth) / 2f : r.right - xOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions == null || positions.isEmpty() || lineRight <= lineLeft) {
            return;
        }
        float bottom = getHeight() - yOffset;
        RectF line = new RectF(lineLeft, bottom - lineHeight, lineRight, bottom);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
