/*
 * Configures a sliding product variant with an eight-letter skip list, UART version 1 and a
 * 22-entry parameter table, and appends the device model's learn and config groups in
 * initParameters. The table matches PS19089's, except that PS19089's tenth entry is replaced here
 * by five entries. Its parent is PS18084, not PS19030.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS20037 extends PS18084 {

    public PS20037() {
        // Set before mUartVersion here, but no call sits between the assignments, so their order
        // has no effect.
        mSkipList = new char[]{
                'F', 'H', 'K', 'M', 'O', 'Q', 'R', 'S'
        };
        mUartVersion = 1;
        // Entries ten to thirteen come in two pairs that share second arguments and differ in
        // their first arguments.
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903075, 0, 6, 1, 1, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 2, 0, 0),
                new PkParameter(2131886541, 2130903247, 0, 6, 1, 1, 0),
                new PkParameter(2131886570, 2130903086, 0, 1, 4, 1, 0),
                new PkParameter(2131886553, 2130903262, 0, 6, 1, 1, 0),
                new PkParameter(2131886575, 2130903268, 0, 1, 4, 1, 0),
                new PkParameter(2131886520, 2130903202, 0, 6, 5, 1, 0),
                new PkParameter(2131886536, 2130903213, 0, 1, 2, 1, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886513, 2130903188, 0, 6, 0, 0, 0),
                new PkParameter(2131886514, 2130903182, 0, 6, 2, 1, 0),
                new PkParameter(2131886476, 2130903188, 0, 6, 2, 0, 0),
                new PkParameter(2131886477, 2130903182, 0, 6, 2, 1, 0),
                new PkParameter(2131886545, 2130903237, 0, 6, 0, 0, 0),
                new PkParameter(2131886501, 2130903161, 0, 1, 1, 1, 0),
                new PkParameter(2131886535, 2130903149, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903149, 0, 1, 3, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886493, 2130903151, 0, 1, 1, 1, 0),
                new PkParameter(2131886551, 2130903260, 0, 1, 0, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo devModel) {
        // devModel must be non-null, since both getters run before concatAll; learn is listed
        // before config.
        mParameters = concatAll(mParameters, new DeviceParameter[][]{
                devModel.getSystemLearn(),
                devModel.getSystemConfig()
        });
    }
}
