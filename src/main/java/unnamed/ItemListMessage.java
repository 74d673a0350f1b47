/*
 * Protobuf-lite style message holding a repeated list of la2 items. A static default instance is
 * registered with og2 when the class loads. The dispatch method a() maps each request number
 * through ra2.a to produce a new instance, a builder, schema data, the default instance or a
 * lazily created shared parser. Builder.addItem calls g() while flag c is set, then appends the
 * built item to the message in b.
 */
package unnamed;

import java.util.List;

public final class ItemListMessage extends og2<ItemListMessage, ItemListMessage.Builder> implements ai2 {

    public static final ItemListMessage defaultInstance;
    public static volatile hi2<ItemListMessage> parser;
    // Field name is resolved by the message schema at runtime.
    public wg2<la2> zzc = og2.m();

    static {
        ItemListMessage itemListMessage = new ItemListMessage();
        defaultInstance = itemListMessage;
        // Registers the default instance with og2 under this class.
        og2.a(ItemListMessage.class, itemListMessage);
    }

    public static ItemListMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static Builder newBuilder() {
        return (Builder) defaultInstance.h();
    }

    public final void addItem(la2 item) {
        // Calling getClass() throws NullPointerException for a null item before the list is
        // touched.
        item.getClass();
        wg2<la2> items = this.zzc;
        // When zza() reports false, the list is replaced with the one og2.a returns before adding.
        // This keeps the shared initial list from og2.m() unchanged.
        if (!items.zza()) {
            this.zzc = og2.a(items);
        }
        this.zzc.add(item);
    }

    public final la2 getItem(int i) {
        return this.zzc.get(i);
    }

    public final List<la2> getItemsList() {
        return this.zzc;
    }

    @Override
    public final Object a(int i, Object obj, Object obj2) {
        // ra2.a maps i - 1 to a case number. Cases 1 to 7 return a new message, a builder, schema
        // data, the default instance, the parser, byte 1 or null; any other case throws
        // UnsupportedOperationException.
        int i2 = ra2.a[i - 1];
        if (i2 != 1) {
            if (i2 == 2) {
                return new Builder(null);
            }
            if (i2 == 3) {
                return og2.a(defaultInstance, "", new Object[]{"", la2.class});
            }
            if (i2 == 4) {
                return defaultInstance;
            }
            if (i2 == 5) {
                // Double-checked locking on the volatile field, so only one parser is created and
                // it is shared by all callers.
                hi2<ItemListMessage> result = parser;
                if (result == null) {
                    synchronized (ItemListMessage.class) {
                        result = parser;
                        if (result == null) {
                            result = new og2.a<>(defaultInstance);
                            parser = result;
                        }
                    }
                }
                return result;
            }
            if (i2 == 6) {
                return (byte) 1;
            }
            if (i2 == 7) {
                return null;
            }
        } else {
            return new ItemListMessage();
        }
        throw new UnsupportedOperationException();
    }

    public static void addItemTo(ItemListMessage itemListMessage, la2 item) {
        itemListMessage.addItem(item);
    }

    public static final class Builder extends og2.b<ItemListMessage, Builder> implements ai2 {
        public Builder() {
            super(ItemListMessage.getDefaultInstance());
        }

        public final la2 getItem(int i) {
            return ((ItemListMessage) b).getItem(i);
        }

        public Builder(ra2 marker) {
            this();
        }

        public final Builder addItem(la2.a itemBuilder) {
            // While c is set, g() runs and c is cleared before b is changed, so this happens at
            // most once until c is set again.
            if (c) {
                g();
                c = false;
            }
            // The item builder is finished with n() and appended to the message held in b.
            ItemListMessage.addItemTo((ItemListMessage) b, (la2) ((og2) itemBuilder.n()));
            return this;
        }
    }
}
