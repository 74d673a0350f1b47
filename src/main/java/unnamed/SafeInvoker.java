/*
 * Calls ValueResolver.resolve and turns anything it throws into a printed stack trace and a null
 * result, not defaultValue.
 */
package unnamed;

import android.content.Context;

public final class SafeInvoker {

    public static Object invokeSafely(Context context, String key,Object defaultValue) {
        try {
            return ValueResolver.resolve(context, key,defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

}
