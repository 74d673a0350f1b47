/*
 * Declares typeface loading and path lookup, and calling either method throws a
 * NullPointerException.
 */
package unnamed;

import android.graphics.Typeface;

public class FontProvider {
    public Typeface loadTypeface(String fontPackage) {
        throw null;
    }

    public String resolvePath(String archivePath) {
        throw null;
    }
}
