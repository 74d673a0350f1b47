/*
 * Converts this product's seven-field comma-separated settings text to an int array and back. Text
 * fields 1 and 2 are packed into array slot 1 as field1*2+field2, and the other slots are shifted
 * by getOptionDefaultOffset. The constructor sets UART version 1 and its own parameter table, and
 * extDevBtnVisible returns View.GONE.
 */
package tw.welvavo.product.swing;

import android.content.res.Resources;
import android.view.View;

import tw.welvavo.product.PkParameter;

import unnamed.DebugLog;

public class PS19075 extends P100 {

    public PS19075() {
        mUartVersion = 1;
        mParameters = new PkParameter[]{
                new PkParameter(2131886550, 2130903257, 0, 6, 0, 0, 0),
                new PkParameter(2131886520, 2130903196, 0, 6, 0, 0, 0),
                new PkParameter(2131886520, 2130903196, 4, 6, 0, 0, 0),
                new PkParameter(2131886455, 2130903146, 0, 1, 0, 0, 0),
                new PkParameter(2131886538, 2130903146, 0, 6, 0, 0, 0),
                new PkParameter(2131886564, 2130903282, 0, 6, 0, 0, 0),
                new PkParameter(2131886523, 2130903212, 0, 6, 0, 0, 0),
                new PkParameter(2131886577, 2130903134, 10, 6, 0, 0, 0),
                new PkParameter(2131886245, 2130903134, 12, 6, 0, 0, 0),
                new PkParameter(2131887169, 2130903134, 13, 1, 0, 0, 0),
                new PkParameter(2131887168, 2130903134, 14, 6, 0, 0, 0)
        };
    }

    @Override
    public int[] decodeParameter(String trim) {
        // initial values
        int[] extendedParameter = getOptionDefaultValues();
        // Drops the first character before splitting. An empty input makes substring throw, and a
        // non-numeric field later makes parseInt throw; neither exception is caught here.
        String[] temp = trim.substring(1).split(",");
        // Any field count other than seven is logged, and the defaults come back unchanged.
        if (temp.length != 7) {
            DebugLog.logInvalidPrecondition();
        } else {
            for (int i = 0; i < 7; i++) {
                // Slot 1 gets no offset. Fields "2" and "1" give (2 << 1) + 1 = 5, which
                // encodeParameter splits back into 5 >> 1 = 2 and 5 & 1 = 1.
                if (i == 1) {
                    // fields 1 and 2 of the text are packed into one value
                    extendedParameter[1] = (Integer.parseInt(temp[1]) << 1) + Integer.parseInt(temp[2]);
                } else {
                    // Slot 2 keeps its default because its text was folded into slot 1.
                    if (i != 2) {
                        extendedParameter[i] = Integer.parseInt(temp[i]) - getOptionDefaultOffset(i);
                    }
                }
            }
        }
        return extendedParameter;
    }

    @Override
    public String encodeParameter(int[] optionByteDefaultValue, Resources resources) {
        StringBuilder builder = new StringBuilder();
        // Case 1 emits two fields and case 2 emits none, so seven loop steps still yield seven
        // text fields, the count decodeParameter checks. The input array needs at least seven
        // entries.
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    builder.append("");
                    builder.append(optionByteDefaultValue[i] + getOptionDefaultOffset(i));
                    break;
                case 1:
                    // value 1 is split back into two text fields
                    builder.append(",");
                    builder.append(optionByteDefaultValue[1] >> 1);
                    builder.append(",");
                    builder.append(optionByteDefaultValue[1] & 0x01);
                    break;
                case 2:
                    break;
                default:
                    builder.append(",");
                    builder.append(optionByteDefaultValue[i] + getOptionDefaultOffset(i));
                    break;
            }
        }
        builder.append(getExtResult() != null ? getExtResult() : "");
        return builder.toString();
    }

    @Override
    public int extDevBtnVisible() {
        return View.GONE;
    }

}
