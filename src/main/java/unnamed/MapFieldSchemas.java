/*
 * Supplies two schema singletons: a lite one that is always built, and a full one loaded by
 * reflection that is null if that class cannot be loaded or constructed.
 */
package unnamed;

public final class MapFieldSchemas {
    public static final eb1 FULL_SCHEMA = loadFullSchema();
    public static final eb1 LITE_SCHEMA = new fb1();

    public static eb1 getFullSchema() {
        return FULL_SCHEMA;
    }

    public static eb1 getLiteSchema() {
        return LITE_SCHEMA;
    }

    public static eb1 loadFullSchema() {
        try {
            Class<?> clazz = Class.forName("com.google.protobuf.MapFieldSchemaFull");
            return (eb1) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
