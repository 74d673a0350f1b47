/*
 * Mutable map entry owned by a SortedEntryMap and ordered by its Comparable key. setValue asks the
 * owner map whether mutation is allowed before changing anything. Equality and hash code follow
 * the Map.Entry contract, so an entry equals any Map.Entry with equal key and value, whatever its
 * class.
 */
package unnamed;

import java.util.Map;

/**
 * Comparable {@link Map.Entry} belonging to a {@link SortedEntryMap}.
 */
public final class MapEntryImpl implements Comparable, Map.Entry {

    public final Comparable key;
    public Object               value;
    public final SortedEntryMap  owner;

    public MapEntryImpl(SortedEntryMap owner, Comparable key, Object value) {
        this.owner = owner;
        this.key   = key;
        this.value = value;
    }

    /**
     * Construct a new entry with the key and value of the given entry.
     */
    public MapEntryImpl(SortedEntryMap owner, Map.Entry entry) {
        // The copied entry's key must be Comparable, or this cast throws ClassCastException.
        this(owner, (Comparable) entry.getKey(), entry.getValue());
    }

    /**
     * Compares entries by their keys.
     */
    @Override
    public final int compareTo(Object obj) {
        final MapEntryImpl other = (MapEntryImpl) obj;
        // The argument must be a MapEntryImpl or the cast throws ClassCastException, and a null
        // key here throws NullPointerException.
        return ((Comparable) getKey()).compareTo((Comparable) other.getKey());
    }

    /**
     * Null-tolerant equality: two nulls are equal, and null never equals a non-null value.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    @Override
    public final Object getKey() {
        return key;
    }

    /**
     * Returns the value, or {@code null} if none exists.
     */
    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final Object setValue(Object value) {
        // The owner check comes before the assignment, so if it throws, the old value stays in
        // place.
        SortedEntryMap.checkMutable(owner);

        final Object old = this.value;
        this.value       = value;
        return old;
    }

    @Override
    public final String toString() {
        return new StringBuilder().append(key).append("=").append(value).toString();
    }

    @Override
    public final int hashCode() {
        // XOR of key and value hashes with null counted as 0, as Map.Entry requires; a null key
        // with a null value hashes to 0.
        return ((key == null) ? 0 : key.hashCode()) ^ ((value == null) ? 0 : value.hashCode());
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Map.Entry)) {
            return false;
        }

        final Map.Entry that = (Map.Entry) o;
        return equalsNullSafe(key, that.getKey()) &&
               equalsNullSafe(value, that.getValue());
    }
}
