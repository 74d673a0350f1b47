/*
 * Picks a camera preview size by scoring each candidate against the viewfinder size with the
 * subclass's scoreSize and taking the highest score; subclasses also supply getFramingRect.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PreviewSizeSelector {

  public static final String TAG = "";

  public abstract float scoreSize(final Size s, final Size t);

  public abstract Rect getFramingRect(final Size s1, final Size s2);

  public List<Size> sortByPreference(List<Size> list, final Size viewFinderSize) {
    if (viewFinderSize != null) {
      // Sorts the caller's list in place, highest score first; a null viewfinder size leaves the
      // order unchanged.
      Collections.sort(list, new Comparator<Size>() {
        public int compare(final Size a, final Size b) {
          final float scoreA = scoreSize(a, viewFinderSize);
          final float scoreB = scoreSize(b, viewFinderSize);
          return Float.compare(scoreB, scoreA);
        }
      });
    }

    return list;
  }

  public Size chooseBestSize(final List<Size> sizes, final Size vfSize) {
    final List<Size> sortedSizes = sortByPreference(sizes, vfSize);
    Log.i(TAG, "Viewfinder size: " + vfSize);
    Log.i(TAG, "Preview in order of preference: " + sizes);
    // Because the sort works in place, the list logged above is already sorted; an empty list
    // makes get(0) throw.
    return sortedSizes.get(0);
  }
}
