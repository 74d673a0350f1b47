package unnamed;

import java.util.ArrayList;

public class ExpandableListPosition {

    public int groupPos;
    public int childPos;
    public int flatListPos;
    public int type;

    /**
     * The pool of free ExpandableListPositions. Use obtain() to acquire
     * ExpandableListPositions from the pool.
     */
    public static ArrayList<ExpandableListPosition> pool = new ArrayList<ExpandableListPosition>(5);

    /**
     * Gets a ExpandableListPosition from the pool, or a new one if the pool is empty
     *
     * @return The ExpandableListPosition
     */
    public static ExpandableListPosition takeFromPool() {
        // Locking the pool stops two threads taking the same instance.
        synchronized (pool) {
            if (pool.size() > 0) {
                // Pooled instances are reset so stale positions never leak to a new caller.
                ExpandableListPosition elp = pool.remove(0);
                elp.reset();
                return elp;
            } else {
                return new ExpandableListPosition();
            }
        }
    }


    public final void reset() {
        groupPos = 0;
        childPos = 0;
        flatListPos = 0;
        type = 0;
    }


    /**
     * All four fields must match. The exact class check means subclasses are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || ExpandableListPosition.class != o.getClass())
            return false;

        ExpandableListPosition that = (ExpandableListPosition) o;

        if (groupPos != that.groupPos)
            return false;
        if (childPos != that.childPos)
            return false;
        if (flatListPos != that.flatListPos)
            return false;
        return type == that.type;

    }

    @Override
    public int hashCode() {
        // Matches equals. For example, groupPos 1 with the rest 0 gives 31^3 = 29791.
        int result = groupPos;
        result = 31 * result + childPos;
        result = 31 * result + flatListPos;
        result = 31 * result + type;
        return result;
    }

    /**
     * Obtains an ExpandableListPosition from the pool and fills it with the given values.
     *
     * @param type         The position type.
     * @param groupPos     The group position.
     * @param childPos     The child position.
     * @param flatListPos  The flat list position.
     * @return The filled ExpandableListPosition.
     */
    public static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        // All four fields are overwritten, so nothing from a pooled instance survives.
        ExpandableListPosition pm = takeFromPool();
        pm.type = type;
        pm.groupPos = groupPos;
        pm.childPos = childPos;
        pm.flatListPos = flatListPos;
        return pm;
    }

    @Override
    public String toString() {
        return "ExpandableListPosition{" +
                "groupPos=" + groupPos +
                ", childPos=" + childPos +
                ", flatListPos=" + flatListPos +
                ", type=" + type +
                '}';
    }
}
