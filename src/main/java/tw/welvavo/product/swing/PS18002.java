/*
 * Models a P170-family product whose stored parameter order differs from the on-wire order. The
 * constructor replaces the table with eighteen entries, and several descriptions are split across
 * consecutive entries built with the six-argument constructor. decodeParameter converts UART text
 * into values and then reorders the bits of entry 8. encodeParameter swaps entries 8 and 9 before
 * building the UART string. initParameters appends the learn and config arrays after the eighteen
 * fixed entries.
 */
package tw.welvavo.product.swing;

import android.content.res.Resources;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductBase;
import unnamed.ProductModel;

public class PS18002 extends PS17092 {
    public PS18002() {
        mUartVersion = 1;

        mParameters = new PkParameter[] {
                new PkParameter(2131886553, 2130903263, 0, 6, 0, 0, 0),
                new PkParameter(2131886520, 2130903204, 0, 6, false, 1),
                new PkParameter(2131886520, 0, 4, 6, false, 0),
                new PkParameter(2131886455, 2130903064, 0, 1, false, 2),
                new PkParameter(2131886455, 0, 4, 1, false, 1),
                new PkParameter(2131886455, 0, 4, 1, false, 0),
                new PkParameter(2131886536, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886568, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886541, 2130903249, 0, 6, false, 1),
                new PkParameter(2131886541, 0, 4, 6, false, 0),
                new PkParameter(2131886572, 2130903164, 0, 6, false, 1),
                new PkParameter(2131886572, 0, 4, 6, false, 0),
                new PkParameter(2131886488, 2130903079, 0, 6, 0, 0, 0),
                new PkParameter(2131886575, 2130903267, 0, 6, 0, 0, 0),
                new PkParameter(2131886570, 2130903087, 0, 6, 0, 0, 0),
                new PkParameter(2131886550, 2130903257, 0, 6, 0, 0, 0),
                new PkParameter(2131886548, 2130903242, 0, 1, false, 1),
                new PkParameter(2131886548, 0, 4, 1, false, 0),
        };

    }

    @Override
    public int[] decodeParameter(String uartData) {
        // The defaults are fetched up front but used only when decoding the received data returns
        // null.
        int[] defaultValues = getOptionDefaultValues();
        int[] values = convertToParametersValue(convertFromUARTParameters(uartData), mParameters);
        // The received string passes through three steps: raw UART values, then per-parameter
        // values, then decoded values for this table.
        int[] paramValue = decodeParameterValues(values, mParameters);

        if (paramValue == null) {
            paramValue = decodeParameterValues(defaultValues, mParameters);
        }
        if (paramValue == null)
            return null;

        // Swap the two lowest bits of entry 8
        paramValue[8] = ((paramValue[8] & 0x01) << 1) + ((paramValue[8] & 0x02) >> 1);

        return paramValue;
    }

    @Override
    public String encodeParameter(int[] paramArray, Resources resources) {
        int[] defaultValues = getOptionDefaultValues();
        // If encoding yields null, the default values are swapped and sent instead.
        int[] values = encodeParameterValues(paramArray, mParameters);

        if (values == null) {
            values = defaultValues;
        }

        // Entries 8 and 9 are sent in reversed order
        int temp = values[9];
        // For example, values[8]=2 and values[9]=7 become 7 and 2 before conversion.
        values[9] = values[8];
        values[8] = temp;

        return ProductBase.convertToUARTParameters(values, mParameters, getUartVersion(), getExtResult());
    }

    @Override
    public void initParameters(ProductModel.ProductInfo systemDescription) {
        // The fixed entries, including indexes 8 and 9 used by the swaps, stay ahead of the
        // appended arrays.
        mParameters = concatAll(mParameters, new DeviceParameter[][] {systemDescription.getSystemLearn(), systemDescription.getSystemConfig()});

    }
}
