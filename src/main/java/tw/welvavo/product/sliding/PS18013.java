/*
 * Defines a P500BH variant with an eight-letter skip list, UART version 1 and a twenty-three-entry
 * table. Entries 0 to 8 match PS18004's entries 0 to 8, and entries 16 to 22 match PS18004's
 * entries 10 to 16, so entries 9 to 15 are specific to this model. initParameters appends the
 * learn and config arrays from the ProductInfo after entry 22.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS18013 extends P500BH {

    public PS18013() {
        // Replaces the skip list set by P500BH, which runs first. The order of these two
        // assignments does not matter because they touch different fields.
        mSkipList = new char[] { 'H', 'J', 'M', 'O', 'Q', 'S', 'T', 'U' };
        mUartVersion = 1;
        // The trailing comments give each index, 0 to 22. Entries 9 and 11 share one second
        // argument and entries 10 and 12 share another; within each pair, the fourth and sixth
        // values differ.
        mParameters = new PkParameter[] {
            new PkParameter(2131886506, 2130903075, 0, 6, 1, 1, 0),  // 0
            new PkParameter(2131886455, 2130903063, 0, 1, 2, 0, 0),  // 1
            new PkParameter(2131886541, 2130903247, 0, 6, 1, 1, 0),  // 2
            new PkParameter(2131886570, 2130903086, 0, 1, 4, 1, 0),  // 3
            new PkParameter(2131886553, 2130903262, 0, 6, 1, 1, 0),  // 4
            new PkParameter(2131886575, 2130903268, 0, 1, 4, 1, 0),  // 5
            new PkParameter(2131886520, 2130903201, 0, 6, 5, 1, 0),  // 6
            new PkParameter(2131886536, 2130903213, 0, 1, 2, 1, 0),  // 7
            new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),  // 8
            new PkParameter(2131886513, 2130903188, 0, 6, 0, 0, 0),  // 9
            new PkParameter(2131886514, 2130903182, 0, 6, 2, 1, 0),  // 10
            new PkParameter(2131886476, 2130903188, 0, 6, 2, 0, 0),  // 11
            new PkParameter(2131886477, 2130903182, 0, 6, 2, 1, 0),  // 12
            new PkParameter(2131886558, 2130903278, 0, 6, 0, 1, 0),  // 13
            new PkParameter(2131886557, 2130903275, 0, 6, 4, 0, 0),  // 14
            new PkParameter(2131886545, 2130903237, 0, 6, 0, 0, 0),  // 15
            new PkParameter(2131886501, 2130903161, 0, 1, 1, 1, 0),  // 16
            new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),  // 17
            new PkParameter(2131886490, 2130903149, 0, 1, 3, 0, 0),  // 18
            new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),  // 19
            new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),  // 20
            new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),  // 21
            new PkParameter(2131886493, 2130903151, 0, 1, 1, 1, 0)  // 22
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // The built-in entries keep indices 0 to 22, with learn and then config entries after
        // them.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {config.getSystemLearn(), config.getSystemConfig()});
    }

}
