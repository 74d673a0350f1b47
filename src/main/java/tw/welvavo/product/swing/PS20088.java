/*
 * Sets up one product model in its constructor: version value 1, a two-entry mParametersNormal
 * table and a 19-entry mParameters table, all replacing whatever the PS20005 constructor stored.
 * There is no initParameters override here, so that step is left to the parent class.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

public class PS20088 extends PS20005 {
  public PS20088() {
    mUartVersion = 1;
    // These two entries are identical to the second and third entries of mParameters below but are
    // separate objects, so editing one copy leaves the other unchanged unless both are edited.
    mParametersNormal = new PkParameter[]{
      new PkParameter(2131886511,
        2130903199,
        0, 6, 1, 0, 99),
      new PkParameter(2131886474,
        2130903199,
        0, 6, 1, 0, 99)};

    // Unlike the PS20061 table, every entry here has 0 as its sixth argument.
    mParameters = new PkParameter[] {
      new PkParameter(2131886560,
        2130903170,
        0, 6, 0, 0, 0),
      new PkParameter(2131886511,
        2130903199,
        0, 6, 1, 0, 99),
      new PkParameter(2131886474,
        2130903199,
        0, 6, 1, 0, 99),
      new PkParameter(2131886517,
        2130903173,
        0, 6, 2, 0, 0),
      new PkParameter(2131886481,
        2130903173,
        0, 6, 2, 0, 0),
      new PkParameter(2131886575,
        2130903266,
        0, 6, 1, 0, 0),
      new PkParameter(2131886509,
        2130903163,
        0, 6, 1, 0, 0),
      new PkParameter(2131886470,
        2130903163,
        0, 6, 1, 0, 0),
      new PkParameter(2131886455,
        2130903062,
        0, 1, 0, 0, 0),
      new PkParameter(2131886541,
        2130903253,
        0, 6, 0, 0, 0),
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
        0, 1, 0, 0, 0),
      new PkParameter(2131886550,
        2130903257,
        0, 6, 1, 0, 0),
      new PkParameter(2131886472,
        2130903071,
        0, 1, 0, 0, 0),
    };
  }
}
