/*
 * Defines a nine-entry parameter table for a sliding model built on PS17089 and hands decoding and
 * encoding to the inherited NewPhase1 methods. The constructor fills mParameters, and
 * initParameters later merges that table with the loader's system-learn and system-config arrays,
 * so those extra entries exist only after initParameters has run.
 */
package tw.welvavo.product.sliding;

import android.content.res.Resources;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.BaseProduct;
import unnamed.ProductModel;

public class PS18040 extends PS17089 {
    public PS18040() {
        // This assignment runs after super() returns, so it replaces whatever table the PS17089
        // constructor left in mParameters.
        mParameters = new PkParameter[]{
                new PkParameter(2131886544, 2130903146, 0, 6, 1, 0, 1),
                new PkParameter(2131886541, 2130903231, 0, 6, 1, 0, 1),
                new PkParameter(2131886455, 2130903059, 0, 1, 1, true, 2),
                new PkParameter(2131886548, 2130903244, 0, 1, 1, 0, 1),
                new PkParameter(2131887133, 0, 4, 1, 0, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 1),
                new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),
                new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),
                new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99)};
    }

    @Override
    public int[] decodeParameter(String in) {
        // The raw string is passed on unchanged; all parsing happens in the inherited decoder.
        return decodeParameterNewPhase1(in);
    }

    @Override
    public String encodeParameter(int[] criterion, Resources resources) {
        return encodeParameterNewPhase1(criterion, resources);
    }

    @Override
    public void initParameters(ProductModel.ProductInfo loader) {
        mParameters = concatAll(mParameters, new DeviceParameter[][]{loader.getSystemLearn(), loader.getSystemConfig()});
    }
}
