/*
 * Holds four repeated fields: two Long id lists and lists of DeviceInfoMessage and
 * ZoneItemMessage, with size, element and whole-list getters over them. Changes go through the
 * nested builder, whose methods forward to static helpers that call the instance mutators. Each
 * mutator first replaces a list that fails its zza() check with og2.a's result, while clearing
 * reassigns the field to og2.k()'s result. The a method dispatches on ra2.a[i - 1] to create
 * instances and builders, describe the fields, or return the default instance and a lazily built
 * parser.
 */
package unnamed;

import java.util.List;

public final class ZoneListMessage extends og2<ZoneListMessage, ZoneListMessage.ZoneListMessageBuilder> implements ai2 {

    /**
     * Same og2.k() starting value that clearPrimaryIds reassigns; secondaryIds follows the same
     * pattern.
     */
    public xg2 primaryIds = og2.k();

    public xg2 secondaryIds = og2.k();

    /**
     * Element lists start from og2.m() and are edited only after ensureFirstItemsIsMutable or
     * ensureSecondItemsIsMutable.
     */
    public wg2<DeviceInfoMessage> firstItems = og2.m();

    public wg2<ZoneItemMessage> secondItems = og2.m();

    public static ZoneListMessageBuilder builder() {
        // Relies on the static block having set DEFAULT_INSTANCE; the cast assumes h() yields this
        // builder type.
        return (ZoneListMessageBuilder) DEFAULT_INSTANCE.h();
    }

    public static final class ZoneListMessageBuilder extends og2.b<ZoneListMessage, ZoneListMessageBuilder> implements ai2 {

        public ZoneListMessageBuilder() {
            // The builder starts from the shared default instance.
            super(ZoneListMessage.getDefaultInstanceForType());
        }

        public final ZoneListMessageBuilder addAllPrimaryIds(Iterable<? extends Long> iterable) {
            // As in every mutator of this builder, the guard on c runs first. The change is then
            // forwarded to the static helper, and this is returned so calls chain.
            if (c) {
                g();
                c = false;
            }
            ZoneListMessage.addAllPrimaryIdsTo((ZoneListMessage) b, iterable);
            return this;
        }

        public final ZoneListMessageBuilder addAllSecondaryIds(Iterable<? extends Long> iterable) {
            if (c) {
                g();
                c = false;
            }
            ZoneListMessage.addAllSecondaryIdsTo((ZoneListMessage) b, iterable);
            return this;
        }

        public final ZoneListMessageBuilder addAllFirstItems(Iterable<? extends DeviceInfoMessage> iterable) {
            if (c) {
                g();
                c = false;
            }
            ZoneListMessage.addAllFirstItemsTo((ZoneListMessage) b, iterable);
            return this;
        }

        public final ZoneListMessageBuilder addAllSecondItems(Iterable<? extends ZoneItemMessage> iterable) {
            if (c) {
                g();
                c = false;
            }
            ZoneListMessage.addAllSecondItemsTo((ZoneListMessage) b, iterable);
            return this;
        }

        public final ZoneListMessageBuilder clearSecondaryIds() {
            if (c) {
                g();
                c = false;
            }
            ZoneListMessage.clearSecondaryIdsOf((ZoneListMessage) b);
            return this;
        }

        public final ZoneListMessageBuilder clearPrimaryIds() {
            if (c) {
                g();
                c = false;
            }
            ZoneListMessage.clearPrimaryIdsOf((ZoneListMessage) b);
            return this;
        }

        /**
         * The ra2 argument is ignored; this overload lets case 2 of a build a builder by passing
         * null.
         */
        public ZoneListMessageBuilder(ra2 ignored) {
            this();
        }

        public final ZoneListMessageBuilder removeFirstItem(int i) {
            if (c) {
                g();
                c = false;
            }
            ZoneListMessage.removeFirstItemFrom((ZoneListMessage) b, i);
            return this;
        }

        public final ZoneListMessageBuilder removeSecondItem(int i) {
            if (c) {
                g();
                c = false;
            }
            ZoneListMessage.removeSecondItemFrom((ZoneListMessage) b, i);
            return this;
        }
    }

    // method addAllPrimaryIds(Iterable<? extends Long>): void
    public final void addAllPrimaryIds(Iterable<? extends Long> iterable) {
        xg2 ids = this.primaryIds;
        // Inline form of the ensure-mutable step used for the element lists: a list failing zza()
        // is swapped for og2.a's result before ye2.a appends to the field.
        if (!ids.zza()) {
            this.primaryIds = og2.a(ids);
        }
        ye2.a(iterable, this.primaryIds);
    }

    // method addAllPrimaryIdsTo(ZoneListMessage, Iterable): void
    public static void addAllPrimaryIdsTo(ZoneListMessage zoneListMessage, Iterable iterable) {
        // The raw Iterable parameter means element types are not checked at compile time on this
        // path.
        zoneListMessage.addAllPrimaryIds(iterable);
    }

    // method addAllSecondItems(Iterable<? extends ZoneItemMessage>): void
    public final void addAllSecondItems(Iterable<? extends ZoneItemMessage> iterable) {
        ensureSecondItemsIsMutable();
        ye2.a(iterable, this.secondItems);
    }

    // method addAllFirstItemsTo(ZoneListMessage, Iterable): void
    public static void addAllFirstItemsTo(ZoneListMessage zoneListMessage, Iterable iterable) {
        zoneListMessage.addAllFirstItems(iterable);
    }

    // method removeFirstItem(int): void
    public final void removeFirstItem(int i) {
        ensureFirstItemsIsMutable();
        // ensureFirstItemsIsMutable runs first, so the removal hits the list that passes zza().
        this.firstItems.remove(i);
    }

    // method ensureFirstItemsIsMutable(): void
    public final void ensureFirstItemsIsMutable() {
        wg2<DeviceInfoMessage> items = this.firstItems;
        if (!items.zza()) {
            this.firstItems = og2.a(items);
        }
    }

    // method clearSecondaryIds(): void
    public final void clearSecondaryIds() {
        // Clears by reassigning the field rather than removing elements from the current list.
        this.secondaryIds = og2.k();
    }

    // method clearSecondaryIdsOf(ZoneListMessage): void
    public static void clearSecondaryIdsOf(ZoneListMessage zoneListMessage) {
        zoneListMessage.clearSecondaryIds();
    }

    // method getPrimaryIdsCount(): int
    public final int getPrimaryIdsCount() {
        return this.primaryIds.size();
    }

    // method getSecondaryIdsList(): List
    public final List<Long> getSecondaryIdsList() {
        // Returns the field itself; no copy is made here.
        return this.secondaryIds;
    }

    // method getSecondaryIdsCount(): int
    public final int getSecondaryIdsCount() {
        return this.secondaryIds.size();
    }

    // method getSecondItem(int): ZoneItemMessage
    public final ZoneItemMessage getSecondItem(int i) {
        return this.secondItems.get(i);
    }

    // method removeSecondItemFrom(ZoneListMessage, int): void
    public static void removeSecondItemFrom(ZoneListMessage zoneListMessage, int i) {
        zoneListMessage.removeSecondItem(i);
    }

    // method ensureSecondItemsIsMutable(): void
    public final void ensureSecondItemsIsMutable() {
        wg2<ZoneItemMessage> items = this.secondItems;
        if (!items.zza()) {
            this.secondItems = og2.a(items);
        }
    }

    // method getFirstItemsList(): List
    public final List<DeviceInfoMessage> getFirstItemsList() {
        return this.firstItems;
    }

    // method removeSecondItem(int): void
    public final void removeSecondItem(int i) {
        ensureSecondItemsIsMutable();
        this.secondItems.remove(i);
    }

    // method clearPrimaryIds(): void
    public final void clearPrimaryIds() {
        this.primaryIds = og2.k();
    }

    // method clearPrimaryIdsOf(ZoneListMessage): void
    public static void clearPrimaryIdsOf(ZoneListMessage zoneListMessage) {
        zoneListMessage.clearPrimaryIds();
    }

    // method getFirstItemsCount(): int
    public final int getFirstItemsCount() {
        return this.firstItems.size();
    }

    // method getSecondItemsList(): List
    public final List<ZoneItemMessage> getSecondItemsList() {
        return this.secondItems;
    }

    // method getDefaultInstanceForType(): ZoneListMessage
    public static ZoneListMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    // method getSecondItemsCount(): int
    public final int getSecondItemsCount() {
        return this.secondItems.size();
    }

    // method addAllSecondaryIdsTo(ZoneListMessage, Iterable): void
    public static void addAllSecondaryIdsTo(ZoneListMessage zoneListMessage, Iterable iterable) {
        zoneListMessage.addAllSecondaryIds(iterable);
    }

    // method addAllFirstItems(Iterable<? extends DeviceInfoMessage>): void
    public final void addAllFirstItems(Iterable<? extends DeviceInfoMessage> iterable) {
        ensureFirstItemsIsMutable();
        ye2.a(iterable, this.firstItems);
    }

    // method addAllSecondItemsTo(ZoneListMessage, Iterable): void
    public static void addAllSecondItemsTo(ZoneListMessage zoneListMessage, Iterable iterable) {
        zoneListMessage.addAllSecondItems(iterable);
    }

    // method getDefaultInstance(): ZoneListMessage
    public static ZoneListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // method getPrimaryIdsList(): List
    public final List<Long> getPrimaryIdsList() {
        return this.primaryIds;
    }

    // method removeFirstItemFrom(ZoneListMessage, int): void
    public static void removeFirstItemFrom(ZoneListMessage zoneListMessage, int i) {
        zoneListMessage.removeFirstItem(i);
    }

    // method addAllSecondaryIds(Iterable<? extends Long>): void
    public final void addAllSecondaryIds(Iterable<? extends Long> iterable) {
        xg2 ids = this.secondaryIds;
        if (!ids.zza()) {
            this.secondaryIds = og2.a(ids);
        }
        ye2.a(iterable, this.secondaryIds);
    }

    @Override
    public final Object a(int i, Object o, Object o1) {
        // Operations by mapped value: 1 a new message, 2 a new builder, 3 a field description via
        // og2.a, 4 the default instance, 5 the shared parser, 6 the byte 1, 7 null; any other
        // value throws UnsupportedOperationException.
        switch (ra2.a[i - 1]) {
            case 1:
                return new ZoneListMessage();
            case 2:
                return new ZoneListMessage.ZoneListMessageBuilder(null);
            case 3:
                // Six entries, with DeviceInfoMessage and ZoneItemMessage as element classes at
                // positions 3 and 5, passed to og2.a with the default instance.
                Object[] fieldInfo = new Object[6];
                fieldInfo[0] = "";
                fieldInfo[1] = "";
                fieldInfo[2] = "";
                fieldInfo[3] = DeviceInfoMessage.class;
                fieldInfo[4] = "";
                fieldInfo[5] = ZoneItemMessage.class;
                return og2.a(DEFAULT_INSTANCE, "", fieldInfo);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                hi2 parser = PARSER;
                if (parser == null) {
                    synchronized (ZoneListMessage.class) {
                        // Read again under the class lock, so two threads racing past the first
                        // check build only one parser; PARSER being volatile publishes it to
                        // readers outside the lock.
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

    // method getFirstItem(int): DeviceInfoMessage
    public final DeviceInfoMessage getFirstItem(int i) {
        // As in getSecondItem, no bounds check is made here; the index goes straight to the list.
        return this.firstItems.get(i);
    }

    static {
        ZoneListMessage zoneListMessage = new ZoneListMessage();
        // DEFAULT_INSTANCE is set before og2.a registers it; builder, getDefaultInstance and case
        // 4 of a all return it or start from it.
        DEFAULT_INSTANCE = zoneListMessage;
        og2.a(ZoneListMessage.class, zoneListMessage);
    }

    public static final ZoneListMessage DEFAULT_INSTANCE;
    /**
     * Null until the first call of a with the parser case.
     */
    public static volatile hi2<ZoneListMessage> PARSER;
}
