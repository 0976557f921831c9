package a.b.b.i.i;

import java.nio.charset.StandardCharsets;

/**
 * Reads characteristic values as text.
 */
public final class a_2 {

    /** The bytes from offset to the end as UTF-8 text. */
    public static String a(byte[] value, int offset) {
        return new String(value, offset, value.length - offset, StandardCharsets.UTF_8);
    }
}
