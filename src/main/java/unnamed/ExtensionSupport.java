/*
 * Abstract strategy for the extension fields of message objects. It covers reading, mutating and
 * clearing the extension set a message holds, parsing extension fields eagerly from a FieldReader
 * or lazily from a ByteSequence, and sizing and writing single extension map entries. It also
 * covers merging unrecognized fields into an unknown-field accumulator. The type parameter ties
 * every extension set to one FieldInfo type.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public abstract class ExtensionSupport<T extends ExtensionFieldSet.FieldInfo<T>> {
  // Returns true if this message type contains any extensions.
  public abstract boolean hasExtensions(ProtoMessage prototype);

  public abstract ExtensionFieldSet<T> getExtensions(Object message);

  public abstract ExtensionFieldSet<T> getMutableExtensions(Object message);

  public abstract void clearExtensions(Object message);

  public abstract void parseExtensionField(
      FieldReader reader, Object container, ExtensionLookup extensionRegistry, ExtensionFieldSet<T> extensions)
      throws IOException;

  public abstract void parseLazyExtension(
      ByteSequence reader, Object container, ExtensionLookup extensionRegistry, ExtensionFieldSet<T> extensions)
      throws IOException;

  public abstract int computeExtensionSize(Map.Entry<?, ?> extension);

  public abstract void writeExtension(FieldWriter writer, Map.Entry<?, ?> extension) throws IOException;

  public abstract Object parseExtensionValue(ExtensionLookup extensionRegistry, ProtoMessage defaultInstance, int fieldNumber);

  /**
   * UT and UB are the unknown-field types of the given handler, and the returned UB is the
   * accumulator to use after this field.
   */
  public abstract <UT, UB> UB mergeUnknownField(
      FieldReader reader,
      Object container,
      ExtensionLookup extensionRegistry,
      ExtensionFieldSet<T> extensions,
      UB unknownFields,
      UnknownFieldHandler<UT, UB> unknownFieldSchema)
      throws IOException;
}
