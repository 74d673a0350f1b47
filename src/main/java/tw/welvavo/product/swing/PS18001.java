/*
 * Keeps P190U's table and dialog but reassigns both inherited switchable sets after P190U's
 * constructor runs, so updateParameterList returns positions from these new sets.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

public class PS18001 extends PS17062 {
    public PS18001() {
        mUartVersion = 1;

        mParametersNormal = new PkParameter[] {
                new PkParameter(2131886511, 2130903204, 0, 6, 2, 1, 4),
                new PkParameter(2131886474, 2130903204, 0, 6, 2, 1, 4),
        };
        mParametersHall = new PkParameter[] {
                new PkParameter(2131886511, 2130903200, 0, 6, 20, 5, 99),
                new PkParameter(2131886474, 2130903200, 0, 6, 20, 5, 99),
        };
    }


}
