/*
 * Configures a PS18013-based model with an empty skip list, UART version 1 and a 25-entry
 * parameter table. The constructor runs after PS18013's, so each of these fields replaces whatever
 * the parent set. initParameters later merges the table with the loader's system-learn and
 * system-config arrays into mParameters.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.BaseProduct;
import unnamed.ProductModel;

public class PS18091 extends PS18013{

    public PS18091() {

        // An empty array, not null: the list exists but holds no characters.
        mSkipList = new char[]{};

        mUartVersion = 1;

        // The four entries sharing 2130903126 and the three sharing 2130903113 differ only in
        // their first and fifth arguments, so those two arguments are what set them apart.
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903075, 0, 6, 0, 0, 0),

                new PkParameter(2131886551, 2130903135, 0, 1, 0, 0, 0),

                new PkParameter(2131886570, 2130903088, 0, 1, 3, 0, 0),
                new PkParameter(2131886553, 2130903222, 0, 6, 2, 0, 0),
                new PkParameter(2131886575, 2130903221, 0, 1, 3, 0, 0),

                new PkParameter(2131886520, 2130903201, 0, 6, 4, 0, 0),

                new PkParameter(2131886514, 2130903182, 0, 6, 2, 0, 0),
                new PkParameter(2131886477, 2130903182, 0, 6, 2, 0, 0),

                new PkParameter(2131886513, 2130903188, 0, 6, 0, 0, 0),
                new PkParameter(2131886476, 2130903188, 0, 6, 2, 0, 0),

                new PkParameter(2131886557, 2130903275, 0, 6, 4, 0, 0),

                new PkParameter(2131886545, 2130903237, 0, 6, 0, 0, 0),

                new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 0),
                new PkParameter(2131886536, 2130903213, 0, 1, 1, 0, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903250, 0, 6, 0, 0, 0),
                new PkParameter(2131886542, 2130903250, 0, 6, 0, 0, 0),

                new PkParameter(2131886451, 2130903126, 0, 1, 0, 0, 0),
                new PkParameter(2131886459, 2130903126, 0, 1, 2, 0, 0),

                new PkParameter(2131886469, 2130903126, 0, 1, 6, 0, 0),
                new PkParameter(2131886485, 2130903126, 0, 1, 6, 0, 0),

                new PkParameter(2131886532, 2130903190, 0, 1, 0, 0, 0),

                new PkParameter(2131886533, 2130903113, 0, 1, 3, 0, 0),
                new PkParameter(2131886529, 2130903113, 0, 1, 2, 0, 0),
                new PkParameter(2131886526, 2130903113, 0, 1, 5, 0, 0)
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo loader) {
        // The merged array replaces the constructor's table, so from here on mParameters holds the
        // product entries together with the loader's arrays.
        mParameters = concatAll(mParameters, new DeviceParameter[][]{loader.getSystemLearn(), loader.getSystemConfig()});
    }
}
