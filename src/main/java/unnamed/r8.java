/*
 * Overrides the reflective hook of the API 26 typeface compat helper: it looks up Typeface's
 * declared createFromFamiliesWithDefault, which takes a font-family array, a String and two ints,
 * and makes it accessible.
 */
package unnamed;

import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompatApi26Impl;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class r8 extends TypefaceCompatApi26Impl {

    /**
     * Wraps the single family in a one-element array of the base class's family type and calls the
     * method statically, with "sans-serif" as the fallback name and -1 for both ints. Reflection
     * failures are rethrown as an unchecked RuntimeException.
     */
    @Override
    public Typeface createFromFamiliesWithDefault(Object family) {
        try {
            final Object familyArray = Array.newInstance(mFontFamily, 1);
            Array.set(familyArray, 0, family);

            return (Typeface) mCreateFromFamiliesWithDefault.invoke(null, familyArray, "sans-serif",
                    -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method obtainCreateFromFamiliesWithDefaultMethod(Class<?> familyClass) throws NoSuchMethodException {
        // The array is built only to obtain its class for the parameter list.
        final Object familyArray = Array.newInstance(familyClass, 1);
        final Method m = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault",
                familyArray.getClass(), String.class, int.class, int.class);
        m.setAccessible(true);
        return m;
    }
}
