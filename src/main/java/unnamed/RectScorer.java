package unnamed;

import android.graphics.RectF;

/**
 * Computes a value from a rectangle.
 */

public interface RectScorer {

    /**
     * Compute the value for the given rectangle.
     */
    float computeScore(RectF r);
}
