/*
 * Supplies this model's ten-entry parameter table and a fixed extension result string, and
 * inherits all other behaviour from P710. After the constructor sets the table, initParameters
 * extends it from the product config.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class P710W extends P710 {

    public P710W() {
        mParameters = new PkParameter[]{
                new PkParameter(2131886553, 2130903262, 0, 6, 2, 1, 0),
                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 0),
                new PkParameter(2131886541, 2130903229, 0, 1, 2, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 1, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 1, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 1, 0),
                new PkParameter(2131886522, 2130903181, 0, 1, 1, 1, 0),
                new PkParameter(2131886521, 2130903177, 0, 6, 1, 0, 0)
        };
    }

    @Override
    public String getExtResult() {
        // The value returned by the superclass is ignored.
        super.getExtResult();

        // Callers always get this constant, whatever the superclass produced.
        return ",A:1,B:0,C:0,D:0,E:0,F:0,G:0,H:0";
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // Rebuilds the table with concatAll, passing the constructor's entries first and then the
        // config's learn array and system config array.
        mParameters = concatAll(mParameters, new DeviceParameter[][]{config.getSystemLearn(), config.getSystemConfig()});
    }

}
