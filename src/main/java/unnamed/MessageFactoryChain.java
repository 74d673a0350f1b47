/*
 * Composite MessageFactory that asks its factories in array order and delegates to the first one
 * that supports a class. messageInfoFor throws UnsupportedOperationException naming the class when
 * none does.
 */
package unnamed;

public final class MessageFactoryChain implements MessageFactory {
    public final MessageFactory[] factories;

    public MessageFactoryChain(MessageFactory... replacements) {
        this.factories = replacements;
    }

    @Override
    public final boolean isSupported(Class<?> value) {
        MessageFactory[] factories = this.factories;

        // Only indexes 0 and 1 are read, so the array must hold at least two factories, and any
        // after the second are ignored.
        for (int i = 0; i < 2; ++i) {
            MessageFactory factory = factories[i];
            if (factory.isSupported(value)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final MessageInfo messageInfoFor(Class<?> value) {
        MessageFactory[] factories = this.factories;

        for (int i = 0; i < 2; ++i) {
            MessageFactory factory = factories[i];
            if (factory.isSupported(value)) {
                return factory.messageInfoFor(value);
            }
        }

        String name;
        // The exception message includes the class name when it is non-empty.
        if ((name = String.valueOf(value.getName())).length() != 0) {
            name = "No factory is available for message type: ".concat(name);
        } else {
            name = new String("No factory is available for message type: ");
        }

        throw new UnsupportedOperationException(name);
    }
}
