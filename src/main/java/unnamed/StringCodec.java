package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text as the push service takes it in a query value: UTF-8 in Base64, on one line.
 */
public class StringCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
