/*
 * Adapts EventStore.readRows to a CursorFunction by binding a map. apply casts its argument to
 * Cursor and reads the rows into that map.
 */
package unnamed;

import android.database.Cursor;

import java.util.Map;

public final class CursorMapper implements EventStore.CursorFunction {
    public final Map map;

    public CursorMapper(Map map) {
        this.map = map;
    }

    public static EventStore.CursorFunction create(Map map) {
        return new CursorMapper(map);
    }

    @Override
    public Object apply(Object obj) {
        return EventStore.readRows(this.map, (Cursor) obj);
    }
}
