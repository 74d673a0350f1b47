/*
 * Abstract cache settings whose Builder implementation comes from AutoValue_CacheConfig.Builder;
 * DEFAULT_CONFIG is built once when the class loads.
 */
package unnamed;

public abstract class CacheConfig {
    public static final CacheConfig DEFAULT_CONFIG;

    public abstract int getBufferSize();

    public abstract int getCountLimit();

    public abstract int getMaxItems();

    public abstract long getMaxAgeMillis();

    public abstract long getMaxBytes();

    static {
        Builder builder = builder();
        // 10485760 bytes is 10 * 1024 * 1024, and the 604800000 ms below is 7 * 24 * 3600 * 1000,
        // which is seven days.
        builder.setMaxBytes(10485760L);
        builder.setMaxItems(200);
        builder.setBufferSize(10000);
        builder.setMaxAgeMillis(604800000L);
        builder.setCountLimit(81920);
        DEFAULT_CONFIG = builder.build();
    }

    public static Builder builder() {
        return new AutoValue_CacheConfig.Builder();
    }

    public abstract static class Builder {
        public abstract Builder setBufferSize(int bufferSize);

        public abstract Builder setMaxAgeMillis(long maxAgeMillis);

        public abstract CacheConfig build();

        public abstract Builder setMaxItems(int maxItems);

        public abstract Builder setMaxBytes(long maxBytes);

        public abstract Builder setCountLimit(int countLimit);
    }
}
