/*
 * Bit flags for access settings, each holding a long mask value; fromMask turns a combined mask
 * back into the set of flags whose bits are present.
 */
package unnamed;

import java.util.EnumSet;

public enum AccessFlag
{

    None(0x0),

    Enabled(0x1),

    RequireConfirm(0x2);

    public static final EnumSet<AccessFlag> ALL = EnumSet
            .allOf(AccessFlag.class);

    public final long value;

    private AccessFlag(final long value)
    {
        this.value = value;
    }

    public long getValue()
    {
        return value;
    }

    public static EnumSet<AccessFlag> fromMask(final long mask)
    {
        final EnumSet<AccessFlag> ret = EnumSet.noneOf(AccessFlag.class);

        for (final AccessFlag x : ALL)
        {
            // None has value 0, so it never matches; mask 0x3 yields {Enabled, RequireConfirm}.
            if ((x.getValue() & mask) != 0)
            {
                ret.add(x);
            }
        }

        return ret;
    }
}
