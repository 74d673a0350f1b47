/*
 * Abstract hooks for parsing an extension field and for finding, creating, testing and removing
 * extension entries on an extendable nano message.
 */
package unnamed;

public abstract class ExtensionRegistry<T extends ExtendableMessageNano<T>> {

    public abstract Object parseField(ExtensionRegistryLite extensionRegistry, MessageNano containingMessage, int fieldNumber);

    public abstract ExtensionFieldSet<T> findEntry(Object objectone);

    public abstract boolean hasExtension(MessageNano extendableProto);

    public abstract ExtensionFieldSet<T> findOrCreateEntry(Object objectone);

    public abstract void removeEntry(Object objectone);
}
