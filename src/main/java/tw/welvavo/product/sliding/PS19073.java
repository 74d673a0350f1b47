/*
 * Configures one sliding product variant with UART version 1 and its own nine-entry parameter
 * table. Decoding and encoding are handed to the inherited decodeParameterNewPhase1 and
 * encodeParameterNewPhase1 helpers. initParameters later extends the table with the device model's
 * learn and config groups.
 */
package tw.welvavo.product.sliding;

import android.content.res.Resources;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS19073 extends PS19044 {

    /**
     * The parent constructor runs before this body, so the table below replaces whatever table the
     * parent built.
     */
    public PS19073() {
        mUartVersion = 1;

        mParameters = new PkParameter[]{
                new PkParameter(2131886544, 2130903146, 0, 6, 1, 0, 1),
                new PkParameter(2131886541, 2130903231, 0, 6, 1, 0, 1),
                new PkParameter(2131886455, 2130903059, 0, 1, 3, true, 2),
                new PkParameter(2131886548, 2130903244, 0, 1, 1, 0, 1),
                new PkParameter(2131887133, 0, 4, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 1),
                new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),
                new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),
                new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99),
        };
    }

    @Override
    public int[] decodeParameter(String rawData) {
        // Bypasses the parent's own decodeParameter and uses the NewPhase1 decoder instead.
        return decodeParameterNewPhase1(rawData);
    }

    @Override
    public String encodeParameter(int[] valueArray, Resources resource) {
        return encodeParameterNewPhase1(valueArray, resource);
    }

    @Override
    public void initParameters(ProductModel.ProductInfo devModel) {
        // devModel must be non-null, because both getters are called on it before concatAll runs;
        // learn comes before config.
        mParameters = concatAll(mParameters, new DeviceParameter[][]{
                devModel.getSystemLearn(),
                devModel.getSystemConfig()
        });
    }
}
