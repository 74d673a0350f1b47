/*
 * Empty generic type parameterized by a containing MessageLite type and a value type; it declares
 * no members.
 */
package unnamed;

import com.google.protobuf.MessageLite;

public class ExtensionKey<ContainingType extends MessageLite, Type> {
}
