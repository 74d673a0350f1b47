/*
 * Protobuf-lite style message holding an int version and a q52 payload, backed by one shared
 * DEFAULT_INSTANCE that is registered with s62 when the class loads. Parsing and builder creation
 * both start from that instance, and the runtime asks for the initialized flag, schema, new
 * objects and the default instance through numbered calls to a. The static setters write the
 * fields in place on the message they are given.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzzw;

public final class LiteProtoMessage extends s62<LiteProtoMessage, LiteProtoMessageBuilder>
    implements mg1
{
  public static final LiteProtoMessage DEFAULT_INSTANCE = new LiteProtoMessage();
  public int version_;
  public q52 payload_ = q52.b;

  static {
    // Runs after DEFAULT_INSTANCE is assigned, since static initializers execute in source order,
    // so the registration never sees null.
    s62.a(LiteProtoMessage.class, DEFAULT_INSTANCE);
  }

  public static LiteProtoMessage parseFrom(
      q52 data,
      f62 extensionRegistry)
      throws zzzw {
    return s62.a(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static LiteProtoMessageBuilder newBuilder() {
    return (LiteProtoMessageBuilder) DEFAULT_INSTANCE.e();
  }

  @java.lang.Override
  public final java.lang.Object a(
      int method, java.lang.Object arg0, java.lang.Object arg1) {
    // The argument is shifted down by one: method 1 answers the initialized flag, 3 the message
    // info, 4 a new instance, 5 a new builder and 6 the default instance, while 2 and any other
    // value return null.
    switch (method - 1) {
      // initialized flag
      case 0: {
        return (byte) 1;
      }
      // message info
      case 2: {
        java.lang.Object[] objects = new java.lang.Object[] {
            "",
            "",
        };
        return s62.a(DEFAULT_INSTANCE, "", objects);
      }
      // new instance
      case 3: {
        return new LiteProtoMessage();
      }
      // new builder
      case 4: {
        return new LiteProtoMessageBuilder(null);
      }
      // default instance
      case 5: {
        return DEFAULT_INSTANCE;
      }
    }
    return null;
  }

  /**
   * The value is not used; the version is always reset to 0.
   */
  public static void setVersion(LiteProtoMessage message, int value) {
    message.version_ = 0;
  }

  public static void setPayload(
      LiteProtoMessage message, q52 value) {
    // throws on a null value
    java.lang.Class<?> valueClass = value.getClass();
    message.payload_ = value;
  }

  public static LiteProtoMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public final int getVersion() {
    return version_;
  }

  public final q52 getPayload() {
    return payload_;
  }

}
