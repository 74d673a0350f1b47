/*
 * Message on the protobuf lite runtime, holding a kind as a raw number plus two nested messages.
 * The default instance is registered at class load, so the runtime can get builders and fresh
 * copies through a. Getters never return null: unset messages come back as their defaults and an
 * unknown kind as UNRECOGNIZED.
 */
package unnamed;

public final class Settings extends GeneratedMessageLite<Settings, SettingsBuilder> implements MessageLiteOrBuilder {
   public static final Settings DEFAULT_INSTANCE = new Settings();
   public int kindValue;
   public ChunkPayload settings;
   public LimitsMessage limits;

   public static Settings getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public final Object a(int method, Object arg0, Object arg1) {
      // Switches on method minus one: method 1 gives byte 1, 3 the message info, 4 a new message,
      // 5 a builder, 6 the shared default; 2 and anything else give null.
      switch(method - 1) {
      case 0:
         return (byte)1;
      case 2:
         Object[] objects = new Object[]{"", "", ""};
         return newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
         return new Settings();
      case 4:
         return new SettingsBuilder(null);
      case 5:
         return DEFAULT_INSTANCE;
      default:
         return null;
      }
   }

   public static SettingsBuilder newBuilder() {
      return (SettingsBuilder)DEFAULT_INSTANCE.createBuilder();
   }

   static {
      GeneratedMessageLite.registerDefaultInstance(Settings.class, DEFAULT_INSTANCE);
   }

   public final ChunkPayload getSettings() {
      ChunkPayload value = this.settings;
      return value == null ? ChunkPayload.getDefaultInstance() : value;
   }

   public final LimitsMessage getLimits() {
      LimitsMessage value = this.limits;
      return value == null ? LimitsMessage.getDefaultInstance() : value;
   }

   public final BytePayload getKind() {
      BytePayload value = BytePayload.forNumber(this.kindValue);
      return value == null ? BytePayload.UNRECOGNIZED : value;
   }

   public static void setSettings(Settings message, ChunkPayload value) {
      // Calling getClass throws NullPointerException on null before the field is touched.
      value.getClass();
      message.settings = value;
   }

   public static void setKind(Settings message, BytePayload value) {
      message.kindValue = value.getNumber();
   }

   public static void setLimits(Settings message, LimitsMessage value) {
      value.getClass();
      message.limits = value;
   }

   public static Settings getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }
}
