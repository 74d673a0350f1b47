/*
 * Abstract callback taking either a Typeface with a fromCache flag, or an int reason.
 */
package unnamed;

import android.graphics.Typeface;

public abstract class r73 {
    public abstract void a(Typeface typeface, boolean fromCache);

    public abstract void a(int reason);
}
