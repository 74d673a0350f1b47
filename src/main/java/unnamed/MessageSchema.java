/*
 * Per-type operations on messages of type T: create, hash and compare them, merge from another
 * message, a reader or bytes, compute size, write, and make immutable.
 */
package unnamed;

import java.io.IOException;

public interface MessageSchema<T> {
    boolean isInitialized(T message);

    T newInstance();

    int computeHashCode(T message);

    boolean isEqual(T message, T other);

    void mergeFrom(T message, T other);

    int getSerializedSize(T message);

    void writeTo(T message, MessageWriter writer) throws IOException;

    void mergeFromReader(T message, MessageReader reader, ExtensionTable extensionRegistry) throws IOException;

    void mergeFromBytes(T message, byte[] data, int offset, int position, ByteDecoding.Context builder) throws IOException;

    void makeImmutable(T message);
}
