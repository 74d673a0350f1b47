/*
 * Builds a 17-entry parameter table in the constructor, mixing the seven-int PkParameter
 * constructor with a variant that takes a boolean, then, in initParameters, joins that table with
 * the product info's system learn and system config arrays via concatAll.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS20096 extends PS18077 {

  public PS20096() {
    mUartVersion = 1;

    // Boolean-variant entries that share a first id sit in consecutive runs whose last argument
    // counts down, such as 2131886455 going 2, 1, 0; the follow-on entries in each run pass 0 as
    // the second argument and 4 as the third.
    mParameters = new PkParameter[] {
      new PkParameter(2131886553,
        2130903263,
        0, 6, 0, 0, 0),
      new PkParameter(2131886520,
        2130903203,
        0, 6, false, 1),
      new PkParameter(2131886520,
        0, 4, 6, false, 0),
      new PkParameter(2131886455,
        2130903064,
        0, 1, false, 2),
      new PkParameter(2131886455,
        0, 4, 1, false, 1),
      new PkParameter(2131886455,
        0, 4, 1, false, 0),
      new PkParameter(2131886536,
        2130903146,
        0, 1, 0, 0, 0),
      new PkParameter(2131886568,
        2130903146,
        0, 1, 0, 0, 0),
      new PkParameter(2131886541,
        2130903249,
        0, 6, false, 1),
      new PkParameter(2131886541,
        0, 4, 6, false, 0),
      new PkParameter(2131886572,
        2130903164,
        0, 6, false, 1),
      new PkParameter(2131886572,
        0, 4, 6, false, 0),
      new PkParameter(2131886488,
        2130903079,
        0, 6, 0, 0, 0),
      new PkParameter(2131886575,
        2130903267,
        0, 6, 0, 0, 0),
      new PkParameter(2131886570,
        2130903087,
        0, 6, 0, 0, 0),
      new PkParameter(2131886550,
        2130903257,
        0, 6, 0, 0, 0),
      new PkParameter(2131886548,
        2130903242,
        0, 1, false, 1),
    };
  }

  @Override
  public void initParameters(ProductModel.ProductInfo alias) {
    // A null info throws NullPointerException here, before mParameters changes.
    DeviceParameter[] sysLearn = alias.getSystemLearn();
    DeviceParameter[] sysConfig = alias.getSystemConfig();
    mParameters = concatAll(mParameters, new DeviceParameter[][] {sysLearn, sysConfig});
  }
}
