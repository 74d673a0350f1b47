package unnamed;

/**
 * Declares no members; ContainingType must extend MessageLite.
 */
public class ExtensionKey<ContainingType extends MessageLite, Type> {
}
