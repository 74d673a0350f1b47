/*
 * Configures a product class over PS17062 in its constructor only: UART version 1, a 19-entry
 * mParameters and a two-entry mParametersNormal. It does not override initParameters, so any
 * merging with product info follows whatever PS17062 or its ancestors define.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

public class PS19093 extends PS17062 {
    public PS19093() {
        mUartVersion = 1;

        // Overwrites the table set by the PS17062 constructor, which runs first.
        mParameters = new PkParameter[]{
                new PkParameter(2131886560, 2130903170, 0, 6, 0, 0, 0),
                new PkParameter(2131886511, 2130903199, 0, 6, 1, 0, 99),
                new PkParameter(2131886474, 2130903199, 0, 6, 1, 0, 99),
                new PkParameter(2131886517, 2130903173, 0, 6, 2, 0, 0),
                new PkParameter(2131886481, 2130903173, 0, 6, 2, 0, 0),
                new PkParameter(2131886575, 2130903266, 0, 6, 1, 0, 0),
                new PkParameter(2131886509, 2130903163, 0, 6, 1, 0, 0),
                new PkParameter(2131886470, 2130903163, 0, 6, 1, 0, 0),
                new PkParameter(2131886455, 2130903062, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 6, 0, 0, 0),
                new PkParameter(2131886536, 2130903146, 0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903137, 0, 1, 0, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886488, 2130903079, 0, 1, 1, 0, 0),
                new PkParameter(2131886497, 2130903156, 0, 1, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 1, 0, 0),
                new PkParameter(2131886472, 2130903071, 0, 1, 0, 0, 0)
        };

        // Both entries match entries 1 and 2 of mParameters argument for argument, including 0 in
        // the sixth position and 99 in the last.
        mParametersNormal = new PkParameter[]{
                new PkParameter(2131886511, 2130903199, 0, 6, 1, 0, 99),
                new PkParameter(2131886474, 2130903199, 0, 6, 1, 0, 99)
        };
    }
}
