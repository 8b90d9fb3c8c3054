package gwy.lorratix.subject.view;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One stroke of the scratch pad: its path and the paint it was drawn with.
 */
public class DrawPath {
    /**
     * Public and mutable; PaintView reads both fields directly when drawing.
     */
    public Path path;
    public Paint paint;

    public DrawPath(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }
}
