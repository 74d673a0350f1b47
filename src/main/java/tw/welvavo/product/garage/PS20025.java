/*
 * Describes a garage controller model derived from PS17088, with a seven-entry parameter table and
 * a skip list of 'B' and 'D'. Its parameter string is decoded and encoded through the parent's
 * NewPhase1 routines instead of the plain ones. initParameters hands the table and the product
 * info's learn and config arrays to concatAll.
 */
package tw.welvavo.product.garage;

import android.content.res.Resources;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS20025 extends PS17088 {

    public PS20025() {
        mUartVersion = 1;

        mSkipList = new char[] {'B', 'D'};

        mParameters = new PkParameter[] {
                new PkParameter(2131886501, 2130903239, 0, 1, 1, 0, 0),
                new PkParameter(2131886499, 2130903239, 0, 1, 2, 0, 0),
                new PkParameter(2131886490, 2130903239, 0, 1, 3, 0, 0),
                new PkParameter(2131886541, 2130903234, 0, 1, 1, 0, 0),
                new PkParameter(2131886452, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886455, 2130903058, 0, 1, 0, 0, 0),
                new PkParameter(2131886498, 2130903157, 0, 1, 3, 0, 0)
        };
    }
    /**
     * Decoding and encoding are switched together, so both directions go through the parent's
     * NewPhase1 pair.
     */
    @Override
    public int[] decodeParameter(String stringValue) {
        return super.decodeParameterNewPhase1(stringValue);
    }

    @Override
    public String encodeParameter(int[] intValues, Resources resources) {
        return super.encodeParameterNewPhase1(intValues, resources);
    }

    @Override
    public void initParameters(ProductModel.ProductInfo params) {
        mParameters = concatAll(mParameters, new DeviceParameter[][] {params.getSystemLearn(), params.getSystemConfig()});
    }
}
