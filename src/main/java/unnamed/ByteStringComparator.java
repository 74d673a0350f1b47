/*
 * Orders protobuf ByteStrings lexicographically: the first differing byte decides, and a string
 * that is a prefix of the other sorts first.
 */
package unnamed;

import java.util.Comparator;
import com.google.protobuf.ByteString;

public final class ByteStringComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        // The raw Comparator takes Object, so passing anything other than a ByteString throws
        // ClassCastException here.
        ByteString byteString = (ByteString) left;
        ByteString byteString2 = (ByteString) right;
        ByteString.ByteIterator iterator = byteString.iterator();
        ByteString.ByteIterator iterator2 = byteString2.iterator();
        int result;
        // Compare byte by byte as unsigned values, then by length
        while (iterator.hasNext() && iterator2.hasNext()) {
            // Masking with 255 makes the bytes unsigned: byte 0x80 is -128 signed but compares as
            // 128, so it sorts after 0x01.
            result = Integer.compare(iterator.nextByte() & 255, iterator2.nextByte()
                    & 255);
            if (result != 0) {
                return result;
            }
        }
        // Reached only when one string runs out with no difference found: for example, {1, 2}
        // against {1, 2, 3} gives 2 versus 3, so the shorter one sorts first.
        result = Integer.compare(byteString.size(), byteString2.size());
        return result;
    }
}
