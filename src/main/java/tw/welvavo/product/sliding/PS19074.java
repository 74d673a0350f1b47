/*
 * Configures a sliding product variant whose whole parameter table is fixed in the constructor:
 * UART version 1 and 21 entries, then passed through concatAll with an empty group list. It has no
 * initParameters override, so whatever the parent's initParameters does to mParameters still
 * applies to this table.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;

public class PS19074 extends PS17079 {

    /**
     * The parent constructor has already run, so both assignments here replace any values it set
     * for this instance.
     */
    public PS19074() {
        mUartVersion = 1;
        // The last four entries pass a nonzero third argument (10, 12, 13, 14) where every earlier
        // entry passes 0, and all four share the same second argument.
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903075, 0, 6, 1, 1, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 8),
                new PkParameter(2131886541, 2130903247, 0, 6, 1, 1, 0),
                new PkParameter(2131886570, 2130903086, 0, 1, 3, 1, 4),
                new PkParameter(2131886553, 2130903262, 0, 1, 1, 1, 0),
                new PkParameter(2131886575, 2130903268, 0, 1, 3, 1, 0),
                new PkParameter(2131886520, 2130903201, 0, 6, 5, 1, 0),
                new PkParameter(2131886536, 2130903227, 0, 1, 2, 1, 0),
                new PkParameter(2131886568, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886522, 2130903185, 0, 6, 3, 0, 0),
                new PkParameter(2131886501, 2130903161, 0, 6, 1, 1, 0),
                new PkParameter(2131886535, 2130903239, 0, 6, 2, 0, 0),
                new PkParameter(2131886490, 2130903149, 0, 6, 3, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886493, 2130903151, 0, 6, 1, 1, 0),
                new PkParameter(2131886577, 2130903134, 10, 6, 0, 0, 0),
                new PkParameter(2131886245, 2130903134, 12, 6, 0, 0, 0),
                new PkParameter(2131887169, 2130903134, 13, 1, 0, 0, 0),
                new PkParameter(2131887168, 2130903134, 14, 6, 0, 0, 0),
        };
        // no extra parameter groups are appended
        mParameters = concatAll(mParameters, new DeviceParameter[0][]);
    }
}
