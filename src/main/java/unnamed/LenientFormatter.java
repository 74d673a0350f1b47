/*
 * Builds messages by substituting arguments into %s placeholders without failing on bad input:
 * nulls become text, toString calls that throw are caught, and surplus arguments are appended in
 * brackets.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LenientFormatter {

    public static boolean isNullOrEmpty(String string) {
        return NullSafeStrings.isNullOrEmpty(string);
    }

    public static String format(String template, Object... args) {
        // A null template becomes the text "null" instead of throwing.
        template = String.valueOf(template);

        if (args == null) {
            // A null varargs array is treated as one marker argument, so it still shows up in the
            // output.
            args = new Object[] {"(Object[])null"};
        } else {
            for (int i = 0; i < args.length; i++) {
                // Arguments are stringified in place first, so a throwing toString is caught by
                // safeToString and never inside the builder.
                args[i] = LenientFormatter.safeToString(args[i]);
            }
        }

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(template.length() + (16 * args.length));
        int templateStart = 0;
        int i = 0;
        // Each pass copies the text before the next %s plus one argument, and the loop stops when
        // arguments run out or no placeholder is left, so spare placeholders stay literal;
        // format("a%sb%s", 1) gives "a1b%s".
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());

        // Leftover arguments follow the template in brackets; format("x=%s", 1, 2, 3) gives "x=1
        // [2, 3]".
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * String.valueOf turns null into "null"; if toString throws an Exception, a warning is logged
     * and the result names the class, identity hash and exception class instead.
     */
    public static String safeToString(Object o) {
        try {
            return String.valueOf(o);
        } catch (Exception e) {
            // Default toString() behavior - see Object.toString()
            String objectToString =
                    o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
            Logger.getLogger("com.google.common.base.Strings")
                    .log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
            return "<" + objectToString + " threw " + e.getClass().getName() + ">";
        }
    }
}
