/*
 * Configures a product class over PS17092 with UART version 1 and a 12-entry mParameters. Decoding
 * and encoding of settings text are routed to the inherited decodeParameterNewPhase1 and
 * encodeParameterNewPhase1. initParameters merges the table with the product info's system-learn
 * and system-config lists.
 */
package tw.welvavo.product.swing;

import android.content.res.Resources;

import tw.welvavo.product.PkParameter;

import unnamed.ProductModel;

public class PS20006 extends PS17092 {

    public PS20006() {
        mUartVersion = 1;
        // The sixth argument is an int in some entries and a boolean in others, so PkParameter has
        // constructors taking each.
        mParameters = new PkParameter[]{
                new PkParameter(2131886553, 2130903263, 0, 6, 0, 0, 0),
                new PkParameter(2131886520, 2130903203, 0, 6, 0, true, 2),
                new PkParameter(2131886455, 2130903064, 0, 1, 0, true, 3),
                new PkParameter(2131886536, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 6, 0, false, 2),
                new PkParameter(2131886572, 2130903166, 0, 6, 0, true, 2),
                new PkParameter(2131886488, 2130903079, 0, 6, 0, 0, 0),
                new PkParameter(2131886575, 2130903267, 0, 6, 0, 0, 0),
                new PkParameter(2131886570, 2130903087, 0, 6, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 0, 0, 0),
                new PkParameter(2131886548, 2130903242, 0, 1, 0, true, 2)
        };
    }

    /**
     * Delegates unchanged, so the layout of the result array comes from decodeParameterNewPhase1.
     */
    @Override
    public int[] decodeParameter(String trim) {
        return decodeParameterNewPhase1(trim);
    }

    @Override
    public String encodeParameter(int[] optionByteDefaultValue, Resources resources) {
        return encodeParameterNewPhase1(optionByteDefaultValue, resources);
    }

    @Override
    public void initParameters(ProductModel.ProductInfo allParameters) {
        mParameters = concatAll(mParameters, allParameters.getSystemLearn(), allParameters.getSystemConfig());
    }
}
