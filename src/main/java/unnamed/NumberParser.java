package unnamed;

public class NumberParser {

    /**
     * The decimal number in the text (spaces around it allowed), or null if there is none.
     */
    public static Integer parseInteger(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
