/*
 * Defines a garage controller model as a variant of PS19076. Its constructor runs after PS19076's
 * and replaces the UART version, the skip list and the parameter table with its own: a
 * 19-character skip list and a 19-entry table. initParameters then makes the same concatAll call
 * that PS19076 makes.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS20038 extends PS19076 {

    public PS20038() {
        mUartVersion = 1;

        mSkipList = new char[]{'B', 'D', 'G', 'I', 'J', 'K', 'M', 'N', 'O', 'Q', 'R', 'S', 'T', 'V', 'W', 'X', 'Y', 'Z', 'b'};

        // Replaces the 14-entry table set by PS19076's constructor. The first nine descriptors
        // match that table, but the tenth passes 2 instead of 1 as its fifth argument, and the
        // later entries differ.
        mParameters = new PkParameter[] {
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 0),
                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 0),
                new PkParameter(2131886541, 2130903229, 0, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 0),
                new PkParameter(2131886522, 2130903181, 0, 1, 1, 0, 0),
                new PkParameter(2131886521, 2130903177, 0, 6, 2, 0, 0),
                new PkParameter(2131886570, 2130903086, 0, 6, 3, 0, 0),
                new PkParameter(2131886471, 2130903070, 0, 6, 2, 0, 0),
                new PkParameter(2131886450, 2130903056, 0, 1, 0, 0, 0),
                new PkParameter(2131886551, 2130903260, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903141, 0, 1, 1, 0, 0),
                new PkParameter(2131886530, 2130903093, 0, 1, 0, 0, 0),
                new PkParameter(2131886526, 2130903093, 0, 1, 0, 0, 0),
                new PkParameter(2131886575, 2130903271, 0, 1, 2, 0, 0),
                new PkParameter(2131886489, 2130903146, 0, 1, 0, 0, 0)

        };
    }

    /**
     * Reads mParameters as this constructor left it, so this class's 19 entries, not PS19076's, go
     * into concatAll.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo params) {
        mParameters = concatAll(mParameters, new DeviceParameter[][] {params.getSystemLearn(), params.getSystemConfig()});
    }

}
