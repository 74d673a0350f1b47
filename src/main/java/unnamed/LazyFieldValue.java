/*
 * Holds a protobuf message value together with a cached byte form and fills whichever side is
 * missing on demand. setValue drops the cached bytes, so the next toByteString recomputes them.
 * getValue and toByteString use double-checked locking on the volatile fields, so each lazy fill
 * runs under the instance lock. equals compares values when present and falls back to bytes.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzij;

public class LazyFieldValue {
    public volatile ProtoMessage cachedBytes;
    public volatile MessageLite value;

    public final MessageLite setValue(MessageLite value) {
        // Returns the previous value.
        MessageLite originalVal = this.value;
        this.cachedBytes = null;
        this.value = value;
        return originalVal;
    }

    /**
     * A missing value becomes the caller's default instance and the bytes become EMPTY, so later
     * calls return that same default whatever argument they pass.
     */
    public final MessageLite getValue(MessageLite defaultInstance) {
        if (this.value == null) {
            synchronized (this) {
                if (this.value == null) {
                    try {
                        // Never taken; keeps the catch below reachable.
                        if (false) {
                            throw (zzij) null;
                        }
                        this.value = defaultInstance;
                        this.cachedBytes = ProtoMessage.EMPTY;
                    } catch (zzij e) {
                        this.value = defaultInstance;
                        this.cachedBytes = ProtoMessage.EMPTY;
                    }
                }
            }
        }

        return this.value;
    }

    /**
     * A constant hash stays consistent with equals, which may compare either values or bytes.
     */
    public int hashCode() {
        return 1;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof LazyFieldValue)) {
            return false;
        } else {
            LazyFieldValue other = (LazyFieldValue)obj;
            MessageLiteBase value = this.value;
            MessageLiteBase otherValue = other.value;
            if (value == null && otherValue == null) {
                // When neither side has a value, the byte forms are compared; a side with no
                // cached bytes yields EMPTY.
                return this.toByteString().equals(other.toByteString());
            } else {
                // When only one side has a value, the other side is filled through getValue with
                // that value's default instance, which stores it on that object.
                return value != null && otherValue != null ? value.equals(otherValue) : (value != null ? value.equals(other.getValue(value.getDefaultInstance())) : this.getValue(otherValue.getDefaultInstance()).equals(otherValue));
            }
        }
    }

    public final ProtoMessage toByteString() {
        if (this.cachedBytes != null) {
            return this.cachedBytes;
        } else {
            synchronized (this) {
                if (this.cachedBytes != null) {
                    return this.cachedBytes;
                } else {
                    this.cachedBytes = this.value == null ? ProtoMessage.EMPTY : this.value.toByteString();
                    return this.cachedBytes;
                }
            }
        }
    }

    /**
     * Uses the cached byte size when present; with neither bytes nor a value the size is 0.
     */
    public final int getSerializedSize() {
        if (this.cachedBytes != null) {
            return this.cachedBytes.getSize();
        } else {
            return this.value != null ? this.value.getSerializedSize() : 0;
        }
    }

    static {
        ProtoInitializer.init();
    }
}
