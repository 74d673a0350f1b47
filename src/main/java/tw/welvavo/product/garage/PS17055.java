/*
 * Defines a P720U variant that keeps P720U's learn dialog, parameter range and skip list but uses
 * its own thirteen-entry table. Only two entries differ in value from P720U's table.
 * initParameters repeats the same concatenation that P720U uses.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS17055 extends P720U {

    public PS17055() {
        // Repeats P720U's skip list, which the superclass constructor has already set to the same
        // letters before this line runs.
        mSkipList = new char[]{'B', 'D'};
        // Overwrites the table that P720U's constructor has just built.
        mParameters = new PkParameter[]{//max = 13
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 0, 0),
                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 0),
                new PkParameter(2131886541, 2130903229, 0, 1, 2, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 0),
                new PkParameter(2131886522, 2130903181, 0, 1, 1, 0, 0),
                new PkParameter(2131886521, 2130903177, 0, 6, 2, 0, 0),
                new PkParameter(2131886496, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886495, 2130903152, 0, 6, 2, 0, 0),
                new PkParameter(2131886450, 2130903056, 0, 1, 0, 0, 0)
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        mParameters = concatAll(mParameters, new DeviceParameter[][]{config.getSystemLearn(), config.getSystemConfig()});
    }
}
