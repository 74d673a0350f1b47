/*
 * Defines a garage controller model derived from PS17088, with an empty skip list and a 16-entry
 * parameter table. Both light commands send the same toggle text, and pedBtnVisible returns 0 on
 * every call. initParameters is not overridden, so it comes from the superclass chain.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.TextCommand;
import unnamed.CommandMessage;

public class PS20141 extends PS17088 {

    public PS20141() {
        mUartVersion = 1;

        // Assigned explicitly, so any skip list set by PS17088's constructor is replaced by a
        // zero-length array.
        mSkipList = new char[] {};

        // Java allows the trailing comma after the last entry and adds no element for it, so the
        // array holds 16 descriptors.
        mParameters = new PkParameter[] {
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 4),
                new PkParameter(2131886451, 2130903128, 0, 1, 1, 0, 5),
                new PkParameter(2131886459, 2130903128, 0, 1, 2, 0, 5),
                new PkParameter(2131886469, 2130903128, 0, 1, 0, 0, 5),
                new PkParameter(2131886485, 2130903128, 0, 1, 0, 0, 5),
                new PkParameter(2131886541, 2130903248, 0, 1, 0, 0, 4),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 1),
                new PkParameter(2131886455, 2130903067, 0, 1, 0, 0, 8),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 3),
                new PkParameter(2131886522, 2130903191, 0, 1, 1, 0, 1),
                new PkParameter(2131886521, 2130903177, 0, 6, 2, 0, 9),
                new PkParameter(2131886496, 2130903152, 0, 6, 5, 0, 6),
                new PkParameter(2131886495, 2130903152, 0, 6, 5, 0, 6),
                new PkParameter(2131886450, 2130903056, 0, 1, 1, 0, 1),
                new PkParameter(2131886530, 2130903096, 0, 1, 0, 0, 1),
                new PkParameter(2131886536, 2130903226, 0, 1, 0, 0, 5),

        };

    }

    @Override
    public CommandMessage lightOff() {

        return new TextCommand("LIGHT TOGGLE");

    }

    @Override
    public CommandMessage lightOn() {

        return new TextCommand("LIGHT TOGGLE");

    }

    @Override
    public int pedBtnVisible() {
        return 0;
    }

}
