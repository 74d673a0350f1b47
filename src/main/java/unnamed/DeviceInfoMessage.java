/*
 * Holds one int and one long value, with bits in bitField0 recording which of the two has been
 * set, and a Builder that applies each setter call to the instance it holds. newBuilder starts
 * from the shared DEFAULT_INSTANCE. a(int, Object, Object) maps an operation number through ra2.a
 * to seven cases, which return a new message, a new builder, the result of og2.a, the default
 * instance, a lazily built parser, a byte 1 or null, and it throws for any other number.
 */
package unnamed;

public final class DeviceInfoMessage extends og2<DeviceInfoMessage, DeviceInfoMessage.Builder> implements ai2 {
    public static final DeviceInfoMessage DEFAULT_INSTANCE = new DeviceInfoMessage();
    /**
     * Bit 1 marks intValue as set and bit 2 marks longValue; only the setters set these bits, and
     * nothing here clears them.
     */
    public int bitField0;
    public long longValue;
    public int intValue;

    public static final class Builder extends og2.b<DeviceInfoMessage, DeviceInfoMessage.Builder> implements ai2 {
        public Builder() {
            super(DeviceInfoMessage.getDefaultInstance());
        }

        public final DeviceInfoMessage.Builder setLongValue(long value) {
            // When c is true, g() runs once and c is cleared before the write, so later setter
            // calls skip it until c becomes true again.
            if (c) {
                g();
                c = false;
            }
            // Writes into the held instance b through the static helper, which also sets the
            // presence bit.
            DeviceInfoMessage.applyLongValue((DeviceInfoMessage) b, value);
            return this;
        }

        public final DeviceInfoMessage.Builder setIntValue(int value) {
            if (c) {
                g();
                c = false;
            }
            DeviceInfoMessage.applyIntValue((DeviceInfoMessage) b, value);
            return this;
        }

        /**
         * Serves case 2 of a, which passes null.
         */
        public Builder(ra2 ignored) {
            this();
        }
    }

    public static DeviceInfoMessage.Builder newBuilder() {
        return (DeviceInfoMessage.Builder) DEFAULT_INSTANCE.h();
    }

    public static DeviceInfoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final int getIntValue() {
        return intValue;
    }

    public final long getLongValue() {
        return longValue;
    }

    /**
     * Reports whether setIntValue has run, not whether the value is nonzero: setIntValue(0) still
     * makes this true.
     */
    public final boolean hasIntValue() {
        return (bitField0 & 1) != 0;
    }

    public final boolean hasLongValue() {
        return (bitField0 & 2) != 0;
    }

    public final void setLongValue(long value) {
        bitField0 |= 2;
        longValue = value;
    }

    public final void setIntValue(int value) {
        bitField0 |= 1;
        intValue = value;
    }

    @Override
    public final Object a(int method, Object arg1, Object arg2) {
        // The operation number is 1-based, since ra2.a is indexed with method - 1.
        switch (ra2.a[method - 1]) {
            case 1:
                return new DeviceInfoMessage();
            case 2:
                return new Builder(null);
            case 3:
                Object[] objects = new Object[]{"", "", ""};
                return og2.a(DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: the volatile PARSER is read outside the lock and again
                // inside it, so concurrent first calls create only one parser.
                hi2<DeviceInfoMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceInfoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new og2.a<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static volatile hi2<DeviceInfoMessage> PARSER;

    public static void applyLongValue(DeviceInfoMessage message, long value) {
        message.setLongValue(value);
    }

    public static void applyIntValue(DeviceInfoMessage message, int value) {
        message.setIntValue(value);
    }

    static {
        og2.a(DeviceInfoMessage.class, DEFAULT_INSTANCE);
    }
}
