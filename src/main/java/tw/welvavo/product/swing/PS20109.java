/*
 * Configures a product model with version value 1, skip letters D and Q and a 10-entry parameter
 * table, several built with the PkParameter variant that takes a boolean; initParameters then
 * extends the table with the product info's system learn and system config arrays via concatAll.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS20109 extends PS20007 {

  public PS20109() {
    mUartVersion = 1;

    mSkipList = new char[] {'D', 'Q'};

    // The four entries passing true carry 2 or 3 as their last argument.
    mParameters = new PkParameter[] {
      new PkParameter(2131886553,
        2130903263,
        0, 6, 0, 0, 0),
      new PkParameter(2131886520,
        2130903203,
        0, 6, 0, true, 2),
      new PkParameter(2131886455,
        2130903064,
        0, 1, 0, true, 3),
      new PkParameter(2131886572,
        2130903169,
        0, 6, 0, true, 2),
      new PkParameter(2131886544,
        2130903148,
        0, 6, 0, 0, 0),
      new PkParameter(2131886541,
        2130903254,
        0, 1, 0, 0, 0),
      new PkParameter(2131886488,
        2130903082,
        0, 6, 0, 0, 0),
      new PkParameter(2131886575,
        2130903267,
        0, 6, 0, 0, 0),
      new PkParameter(2131886550,
        2130903257,
        0, 6, 0, 0, 0),
      new PkParameter(2131886548,
        2130903242,
        0, 1, 0, true, 2),
    };
  }

  @Override
  public void initParameters(ProductModel.ProductInfo alias) {
    // A null info throws NullPointerException here, before mParameters is replaced.
    DeviceParameter[] sysLearn = alias.getSystemLearn();
    DeviceParameter[] sysConfig = alias.getSystemConfig();
    mParameters = concatAll(mParameters, new DeviceParameter[][] {sysLearn, sysConfig});
  }
}
