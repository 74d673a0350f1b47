/*
 * Configures a sliding product variant with UART version 1 and an eight-entry table, and overrides
 * both directions of conversion. Decoding converts the raw UART string, maps it through the table
 * and falls back to the option defaults when that yields null. Encoding maps values through the
 * table, falls back to the raw defaults on null, then builds the UART string.
 */
package tw.welvavo.product.sliding;

import android.content.res.Resources;

import tw.welvavo.product.PkParameter;

import unnamed.ProductBase;

public class PS20076 extends PS17089 {

    public PS20076() {
        mUartVersion = 1;
        mParameters = new PkParameter[]{
                new PkParameter(2131886544, 2130903146, 0, 6, 1, 0, 1),
                new PkParameter(2131886541, 2130903231, 0, 6, 1, 0, 1),
                new PkParameter(2131886455, 2130903059, 0, 1, 1, 0, 1),
                new PkParameter(2131886548, 2130903241, 0, 1, 1, 0, 1),
                new PkParameter(2131886452, 2130903146, 0, 1, 1, 0, 1),
                new PkParameter(2131886506, 2130903074, 0, 6, 1, 0, 1),
                new PkParameter(2131886545, 2130903055, 0, 6, 1, 0, 99),
                new PkParameter(2131886562, 2130903055, 0, 6, 1, 0, 99),
        };
    }

    @Override
    public int[] decodeParameter(String rawData) {
        // Fetched on every call, though only used when the primary decode returns null.
        int[] defVal = getOptionDefaultValues();
        int extVal[] = convertFromUARTParameters(rawData);

        int[] intArr = decodeParameterValues(convertToParametersValue(extVal, mParameters), mParameters);
        if (intArr == null) {
            // fall back to the default option values
            intArr = decodeParameterValues(defVal, mParameters);
            // Null reaches the caller only when even the defaults cannot be decoded.
            if (intArr == null) {
                return null;
            }
        }
        return intArr;
    }

    @Override
    public String encodeParameter(int[] valueArray, Resources resource) {
        int[] defVal = getOptionDefaultValues();
        int[] newVal = encodeParameterValues(valueArray, mParameters);
        if (newVal == null) {
            // The defaults go straight to the converter without passing through
            // encodeParameterValues.
            newVal = defVal;
        }

        // Uses getUartVersion() and getExtResult() rather than reading fields directly.
        return ProductBase.convertToUARTParameters(newVal, mParameters, getUartVersion(), getExtResult());
    }
}
