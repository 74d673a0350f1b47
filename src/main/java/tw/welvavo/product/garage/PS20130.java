/*
 * Defines a garage controller model on top of PS20002, so it inherits the light commands that send
 * the same toggle text for on and off. Its constructor runs after the parent constructors and
 * replaces the UART version, the skip list and the parameter table. The skip list has 12
 * characters and includes the digit '9'; the table has 18 entries. initParameters is not
 * overridden here, so the inherited one applies.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

public class PS20130 extends PS20002 {

    public PS20130() {
        mUartVersion = 1;

        mSkipList = new char[] {'9', 'B', 'D', 'G', 'J', 'K', 'M', 'N', 'Q', 'R', 'S', 'T'};

        // Every entry here has a non-zero seventh argument, ranging from 1 to 11, whereas each
        // entry in PS19076's table passes 0.
        mParameters = new PkParameter[] {
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 4),
                new PkParameter(2131886483, 2130903239, 0, 1, 1, 0, 4),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 4),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 4),
                new PkParameter(2131886541, 2130903236, 0, 1, 0, 0, 1),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 1),
                new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 8),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 3),
                new PkParameter(2131886521, 2130903179, 0, 6, 9, 0, 11),
                new PkParameter(2131886496, 2130903152, 0, 6, 5, 0, 6),
                new PkParameter(2131886495, 2130903152, 0, 6, 5, 0, 6),
                new PkParameter(2131886450, 2130903056, 0, 1, 0, 0, 1),
                new PkParameter(2131886530, 2130903093, 0, 1, 1, 0, 7),
                new PkParameter(2131886510, 2130903188, 0, 1, 1, 0, 2),
                new PkParameter(2131886473, 2130903188, 0, 1, 2, 0, 2),
                new PkParameter(2131886484, 2130903106, 0, 1, 1, 0, 1),
                new PkParameter(2131886551, 2130903261, 0, 1, 0, 0, 2),
                new PkParameter(2131886568, 2130903142, 0, 1, 0, 0, 4)
        };
    }
}
