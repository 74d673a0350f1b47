/*
 * Defines a P500BH variant whose reported parameter size comes from a public field set to 25. It
 * also sets UART version 1, a ten-letter skip list and a seventeen-entry table. initParameters
 * appends the learn and config arrays from the ProductInfo after entry 16.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS18020 extends P500BH {

    /**
     * Returns the field as it stands; the value is not computed from mParameters.
     */
    @Override
    public int getParameterSize() {
        return mParameterSize;
    }

    /**
     * Field initializers run after the superclass constructor, so a getParameterSize call made
     * during P500BH's construction would read 0 rather than 25. The field is public and non-final,
     * so other code can change the size this method reports.
     */
    public int mParameterSize = 25;

    public PS18020() {
        mUartVersion = 1;
        // This skip list matches PS18004's plus 'I', replacing any list set by P500BH.
        mSkipList = new char[] { 'B', 'D', 'G', 'I', 'K', 'M', 'N', 'O', 'Q', 'R' };
        // The trailing comments give each index, 0 to 16. Entries 4 to 8 are in a different order
        // from PS18004's.
        mParameters = new PkParameter[] {
            new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 0),  // 0
            new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 0),  // 1
            new PkParameter(2131886541, 2130903247, 0, 6, 1, 1, 0),  // 2
            new PkParameter(2131886570, 2130903086, 0, 1, 3, 1, 0),  // 3
            new PkParameter(2131886520, 2130903205, 0, 6, 6, 1, 0),  // 4
            new PkParameter(2131886536, 2130903214, 0, 1, 0, 0, 0),  // 5
            new PkParameter(2131886568, 2130903137, 0, 1, 0, 0, 0),  // 6
            new PkParameter(2131886553, 2130903262, 0, 6, 2, 1, 0),  // 7
            new PkParameter(2131886575, 2130903269, 0, 6, 2, 1, 0),  // 8
            new PkParameter(2131886522, 2130903185, 0, 6, 3, 0, 0),  // 9
            new PkParameter(2131886501, 2130903161, 0, 1, 1, 1, 0),  // 10
            new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),  // 11
            new PkParameter(2131886490, 2130903149, 0, 1, 3, 0, 0),  // 12
            new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),  // 13
            new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),  // 14
            new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),  // 15
            new PkParameter(2131886493, 2130903151, 0, 1, 1, 1, 0)  // 16
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // Learn entries follow index 16, then the config entries.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {config.getSystemLearn(), config.getSystemConfig()});
    }

}
