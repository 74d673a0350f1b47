/*
 * Configures a sliding product variant with UART version 1, a four-character skip list and an
 * eleven-entry parameter table. Encoding and decoding stay inherited. Unlike most sibling
 * variants, initParameters adds only the device model's config group, with no learn group.
 */
package tw.welvavo.product.sliding;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS19091 extends PS18028 {

    public PS19091() {
        mUartVersion = 1;
        // Mixes two digits with two letters; nothing here reads the list, so its effect comes from
        // inherited code.
        mSkipList = new char[]{
                '8', '9', 'B', 'D'
        };

        // The final four entries share one second argument and differ in their first argument.
        mParameters = new PkParameter[]{
                new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 0),
                new PkParameter(2131886455, 2130903063, 0, 1, 0, 0, 0),
                new PkParameter(2131886520, 2130903209, 0, 6, 4, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886539, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886533, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886553, 2130903265, 0, 6, 1, 0, 0),
                new PkParameter(2131886451, 2130903127, 0, 6, 1, 0, 0),
                new PkParameter(2131886459, 2130903127, 0, 6, 0, 0, 0),
                new PkParameter(2131886469, 2130903127, 0, 6, 0, 0, 0),
                new PkParameter(2131886485, 2130903127, 0, 6, 0, 0, 0),
        };
    }

    @Override
    public void initParameters(ProductModel.ProductInfo devModel) {
        // Only getSystemConfig is called here, so getSystemLearn is never consulted for this
        // variant.
        mParameters = concatAll(mParameters, new DeviceParameter[][]{
                devModel.getSystemConfig()
        });
    }
}
