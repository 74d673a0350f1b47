/*
 * Content that draws itself onto a canvas under a transform matrix and alpha, and that works with
 * a bounds rectangle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import com.airbnb.lottie.animation.content.Content;

public interface CanvasDrawable extends Content {
    void draw(Canvas canvas, Matrix matrix, int alpha);

    void drawRect(RectF bounds, Matrix matrix, boolean includeTransform);
}
