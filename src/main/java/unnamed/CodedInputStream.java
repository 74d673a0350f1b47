/*
 * Factory for an array-backed reader, plus ZigZag decoding helpers for 32-bit and 64-bit values.
 */
package unnamed;

import com.google.android.gms.internal.clearcut.zzco;

public abstract class CodedInputStream {
    public static CodedInputStream newInstance(byte[] bytes, int i, int i2, boolean z) {
        CodedInputStreamImpl codedInputStreamImpl = new CodedInputStreamImpl(bytes, i, i2, false, null);
        try {
            // The limit is set to the full given length, and a zzco from pushLimit is rethrown as
            // IllegalArgumentException.
            codedInputStreamImpl.pushLimit(i2);
            return codedInputStreamImpl;
        } catch (zzco e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static int decodeZigZag32(int i) {
        // Example: 3 gives -1 ^ 1 = -2, and 4 gives 0 ^ 2 = 2.
        return -(i & 1) ^ (i >>> 1);
    }

    public static long decodeZigZag64(long j) {
        return -(j & 1) ^ (j >>> 1);
    }
}
