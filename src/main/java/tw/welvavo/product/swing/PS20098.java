/*
 * Defines one product model through its constructor: version value 1, skip letters O and Q, a
 * two-entry mParametersNormal table and a 28-entry mParameters table, all replacing what the
 * PS19001 constructor stored. initParameters then joins mParameters with the product info's system
 * learn and system config arrays through concatAll and stores the result back.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS20098 extends PS19001 {

  public PS20098() {
    mUartVersion = 1;

    mSkipList = new char[] {'O', 'Q'};

    // These entries share first ids 2131886511 and 2131886474 with mParameters but use 2130903199
    // with 1 as the fifth argument, where mParameters uses 2130903201 with 3, so the two tables
    // are not copies of each other.
    mParametersNormal = new PkParameter[]{
      new PkParameter(2131886511,
        2130903199,
        0, 6, 1, 1, 99),
      new PkParameter(2131886474,
        2130903199,
        0, 6, 1, 1, 99)};

    // The four consecutive entries sharing 2130903129 differ in their first id and in a fifth
    // argument running 1 to 4, and all end with 4.
    mParameters = new PkParameter[] {
      new PkParameter(2131886550,
        2130903257,
        0, 6, 2, 1, 0),
      new PkParameter(2131886560,
        2130903170,
        0, 6, 1, 1, 0),
      new PkParameter(2131886511,
        2130903201,
        0, 6, 3, 1, 99),
      new PkParameter(2131886474,
        2130903201,
        0, 6, 3, 1, 99),
      new PkParameter(2131886517,
        2130903175,
        0, 6, 5, 1, 0),
      new PkParameter(2131886481,
        2130903175,
        0, 6, 4, 1, 0),
      new PkParameter(2131886516,
        2130903219,
        0, 6, 3, 1, 0),
      new PkParameter(2131886480,
        2130903219,
        0, 6, 3, 1, 0),
      new PkParameter(2131886515,
        2130903222,
        0, 6, 3, 1, 0),
      new PkParameter(2131886479,
        2130903222,
        0, 6, 3, 1, 0),
      new PkParameter(2131886509,
        2130903168,
        0, 6, 1, 0, 0),
      new PkParameter(2131886470,
        2130903168,
        0, 6, 1, 0, 0),
      new PkParameter(2131886455,
        2130903062,
        0, 1, 0, 0, 0),
      new PkParameter(2131886541,
        2130903249,
        0, 6, 1, 1, 0),
      new PkParameter(2131886536,
        2130903146,
        0, 1, 1, 0, 0),
      new PkParameter(2131886568,
        2130903137,
        0, 1, 0, 0, 0),
      new PkParameter(2131886538,
        2130903146,
        0, 6, 0, 0, 0),
      new PkParameter(2131886539,
        2130903146,
        0, 6, 0, 0, 0),
      new PkParameter(2131886452,
        2130903146,
        0, 1, 0, 0, 0),
      new PkParameter(2131886488,
        2130903079,
        0, 1, 1, 0, 0),
      new PkParameter(2131886497,
        2130903156,
        0, 1, 0, 0, 1),
      new PkParameter(2131886472,
        2130903071,
        0, 1, 0, 0, 0),
      new PkParameter(2131886451,
        2130903129,
        0, 1, 1, 0, 4),
      new PkParameter(2131886459,
        2130903129,
        0, 1, 2, 0, 4),
      new PkParameter(2131886469,
        2130903129,
        0, 1, 3, 0, 4),
      new PkParameter(2131886485,
        2130903129,
        0, 1, 4, 0, 4),
      new PkParameter(2131886527,
        2130903097,
        0, 1, 1, 1, 4),
      new PkParameter(2131886531,
        2130903097,
        0, 1, 1, 1, 4),
    };
  }

  @Override
  public void initParameters(ProductModel.ProductInfo alias) {
    DeviceParameter[] sysLearn = alias.getSystemLearn();
    DeviceParameter[] sysConfig = alias.getSystemConfig();
    // The joined result replaces mParameters, so calling this again would join the already
    // extended table a second time.
    mParameters = concatAll(mParameters, new DeviceParameter[][] {sysLearn, sysConfig});
  }
}
