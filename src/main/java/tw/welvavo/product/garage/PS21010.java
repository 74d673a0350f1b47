/*
 * Defines a garage controller model on PS18011 with a 10-entry parameter table. It sets no skip
 * list, so whatever the parent constructors assign stays in effect.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS21010 extends PS18011 {

    public PS21010() {
        mUartVersion = 1;

        mParameters = new PkParameter[] {
                new PkParameter(2131886512, 2130903180, 0, 6, 1, 0, 0),
                new PkParameter(2131886475, 2130903180, 0, 6, 1, 0, 0),
                new PkParameter(2131886555, 2130903272, 0, 6, 3, 0, 0),
                new PkParameter(2131886556, 2130903273, 0, 6, 3, 0, 0),
                new PkParameter(2131886517, 2130903174, 0, 6, 2, 0, 0),
                new PkParameter(2131886481, 2130903174, 0, 6, 2, 0, 0),
                new PkParameter(2131886455, 2130903065, 0, 1, 0, 0, 0),
                new PkParameter(2131886456, 2130903254, 0, 2, 0, 0, 0),
                new PkParameter(2131886482, 2130903146, 0, 2, 0, 0, 0),
                new PkParameter(2131886543, 2130903233, 0, 2, 0, 0, 0),

        };
    }

    /**
     * Only the product info's config array goes to concatAll alongside the table; this model's
     * override leaves out the learn array.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo params) {
        mParameters = concatAll(mParameters, new DeviceParameter[][] {params.getSystemConfig()});
    }
}
