/*
 * A protobuf-lite message that carries a single int value. A static default instance is registered
 * when the class loads, and newBuilder and parseFrom both start from that instance. The dispatch
 * method a hands instances, builders and message info to the GeneratedMessageLite runtime.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzzw;

public final class IntValueMessage extends GeneratedMessageLite<IntValueMessage, IntValueMessageBuilder> implements MessageLiteOrBuilder {
    public static final IntValueMessage DEFAULT_INSTANCE = new IntValueMessage();
    
    public int value_;
    public int extra;

    @Override
    public final Object a(int method, Object first, Object second) {
        // Shifts the 1-based selector to 0-based cases. For example, method 4 hits case 3 and
        // returns a fresh message, 5 returns a new builder and 6 returns the shared default; any
        // other value yields null.
        switch (method - 1) {
            case 0:
                return ((byte) 1);
            case 1:
                return null;
            case 2:
                Object[] objArr = {"", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new IntValueMessage();
            case 4:
                return new IntValueMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        // Runs at class load so the default instance is registered by class before newBuilder or
        // parseFrom use it.
        registerDefaultInstance(IntValueMessage.class, DEFAULT_INSTANCE);
    }

    public static IntValueMessageBuilder newBuilder() {
        return (IntValueMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static IntValueMessage parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws zzzw {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static void setValue(IntValueMessage message, int value) {
        message.value_ = value;
    }

    public static IntValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final int getValue() {
        return this.value_;
    }
}
