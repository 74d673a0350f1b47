/*
 * Converts between a seven-field comma-separated option string and an int array, packing the
 * second and third fields into one array slot. decodeParameter starts from getOptionDefaultValues
 * and subtracts getOptionDefaultOffset from the plain fields; encodeParameter adds those offsets
 * back, splits the packed slot into two fields and appends getExtResult when it is not null.
 */
package tw.welvavo.product.swing;

import android.content.res.Resources;

import tw.welvavo.product.PkParameter;

import unnamed.DebugLog;

public class PS20113 extends P100 {

  public PS20113() {
    mUartVersion = 1;

    mParameters = new PkParameter[] {
      new PkParameter(2131886550,
        2130903257,
        0, 6, 0, 0, 0),
      new PkParameter(2131886520,
        2130903211,
        0, 6, 0, 0, 0),
      new PkParameter(2131886520,
        2130903211,
        4, 6, 0, 0, 0),
      new PkParameter(2131886455,
        2130903146,
        0, 1, 0, 0, 0),
      new PkParameter(2131886538,
        2130903146,
        0, 6, 0, 0, 0),
      new PkParameter(2131886541,
        2130903254,
        0, 6, 0, 0, 0),
      new PkParameter(2131886572,
        2130903282,
        0, 6, 0, 0, 0),
    };
  }

  /**
   * Decode option.
   * @param str response option string
   */
  @Override
  public int[] decodeParameter(String str) {
    int[] values = this.getOptionDefaultValues();
    // The first character is dropped before splitting; an empty string throws
    // StringIndexOutOfBoundsException, a non-numeric field later throws NumberFormatException, and
    // split discards trailing empty fields, so those count toward fewer than seven.
    String[] substr = str.substring(1).split(",");

    if (substr.length != 7) {
      DebugLog.logInvalidPrecondition();
      return values;
    }

    for (int i = 0; i < 7; i++) {
      switch (i) {
        case 1:
          // fields 1 and 2 are packed into a single value
          values[1] = (Integer.parseInt(substr[1]) << 1) +
            Integer.parseInt(substr[2]);
          break;
        case 2:
          break;
        default:
          values[i] = Integer.parseInt(substr[i]) -
            this.getOptionDefaultOffset(i);
          break;
      }
    }
    return values;
  }

  /**
   * Encode option to string.
   * @param values int values
   * @param res resources
   * @return protocol string
   */
  @Override
  public String encodeParameter(int[] values, Resources res) {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < 7; i++) {
      switch (i) {
        case 0:
          sb.append("");
          sb.append(values[i] + this.getOptionDefaultOffset(i));
          break;
        case 1:
          sb.append(",");
          // Splits the packed slot back into two fields, so 3 becomes ",1,1" and 2 becomes ",1,0";
          // case 2 then writes nothing, keeping the output at seven fields.
          sb.append((values[1] >> 1));
          sb.append(",");
          sb.append((values[1] & 0x01));
          break;
        case 2:
          break;
        default:
          sb.append(",");
          sb.append(values[i] + this.getOptionDefaultOffset(i));
          break;
      }
    }
    sb.append(getExtResult()
      != null ? getExtResult() : "");
    return sb.toString();
  }

  @Override
  public int extDevBtnVisible() {
    return 8;
  }

}
