/*
 * Builds on PkSectional to configure a model with UART version 1 and a fifteen-entry parameter
 * table. initParameters later extends that table from the product config. The constructor must run
 * first, because initParameters builds its result from the mParameters set here.
 */
package tw.welvavo.product.garage;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class P801U extends PkSectional {
    public P801U() {
        // Replaces the inherited UART version field with 1.
        mUartVersion = 1;
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903075, 0, 6, 0, 0, 0),
                new PkParameter(2131886517, 2130903174, 0, 6, 0, 0, 0),
                new PkParameter(2131886481, 2130903174, 0, 6, 3, 0, 0),
                new PkParameter(2131886555, 2130903272, 0, 6, 4, 0, 0),
                new PkParameter(2131886556, 2130903273, 0, 6, 5, 0, 0),
                new PkParameter(2131886511, 2130903195, 0, 6, 6, 0, 0),
                new PkParameter(2131886474, 2130903195, 0, 6, 3, 0, 0),
                new PkParameter(2131886522, 2130903186, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903065, 0, 1, 0, 0, 0),
                new PkParameter(2131886536, 2130903228, 0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903234, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903159, 0, 1, 3, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886450, 2130903057, 0, 1, 0, 0, 0)
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo config) {
        // Keeps the constructor's fifteen entries first, followed by the config's learn entries
        // and then its system config entries.
        mParameters = concatAll(mParameters, new DeviceParameter[][]{config.getSystemLearn(), config.getSystemConfig()});
    }
}
