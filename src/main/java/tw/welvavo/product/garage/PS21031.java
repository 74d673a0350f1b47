/*
 * Defines a garage controller model on NP19018 with a 21-entry parameter table. Its constructor
 * runs after the parent's and sets the UART version but no skip list, so the inherited skip list
 * stays in effect. initParameters then passes the table together with the product info's learn and
 * config arrays to concatAll and stores the result back in mParameters.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS21031 extends NP19018 {

    public PS21031() {
        mUartVersion = 1;

        // Unlike the PS19076 family, the first descriptor and the 2131886541 descriptor pass 6
        // rather than 1 as their fourth argument.
        mParameters = new PkParameter[] {
                new PkParameter(2131886506, 2130903075, 0, 6, 0, 0, 0),
                new PkParameter(2131886451, 2130903131, 0, 1, 1, 0, 0),
                new PkParameter(2131886459, 2130903131, 0, 1, 0, 0, 0),
                new PkParameter(2131886469, 2130903131, 0, 1, 0, 0, 0),
                new PkParameter(2131886485, 2130903131, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903256, 0, 6, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903067, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903159, 0, 1, 3, 0, 0),
                new PkParameter(2131886522, 2130903193, 0, 1, 1, 0, 0),
                new PkParameter(2131886521, 2130903177, 0, 6, 4, 0, 0),
                new PkParameter(2131886496, 2130903152, 0, 6, 5, 0, 0),
                new PkParameter(2131886495, 2130903152, 0, 6, 5, 0, 0),
                new PkParameter(2131886517, 2130903174, 0, 6, 0, 0, 0),
                new PkParameter(2131886481, 2130903174, 0, 6, 2, 0, 0),
                new PkParameter(2131886555, 2130903272, 0, 6, 3, 0, 0),
                new PkParameter(2131886556, 2130903273, 0, 6, 3, 0, 0),
                new PkParameter(2131886536, 2130903226, 0, 1, 1, 0, 0),
                new PkParameter(2131886453, 2130903101, 0, 1, 0, 0, 0),
                new PkParameter(2131886450, 2130903057, 0, 1, 0, 0, 0),
                new PkParameter(2131886530, 2130903096, 0, 1, 0, 0, 0)

        };
    }

    /**
     * A second call would pass the already combined array back into concatAll, together with both
     * product-info arrays again.
     */
    @Override
    public void initParameters(ProductModel.ProductInfo params) {
        mParameters = concatAll(mParameters, new DeviceParameter[][] {params.getSystemLearn(), params.getSystemConfig()});
    }
}
