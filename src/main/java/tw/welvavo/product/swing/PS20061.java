/*
 * Configures one product model entirely through inherited fields: the constructor stores a version
 * value of 1, five skip characters and a table of 22 parameter entries. Later, initParameters
 * joins that table with the product info's system learn and system config arrays through the
 * inherited concatAll and keeps the result in mParameters, so the table built here is the first
 * input to that join.
 */
package tw.welvavo.product.swing;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS20061 extends PS19001 {

  public PS20061() {
    mUartVersion = 1;

    // Overwrites any skip list the parent constructor stored, since this body runs after the
    // implicit super() call.
    mSkipList = new char[] {'K', 'M', 'N', 'O', 'P'};

    // The second and third entries, the fourth and fifth, and the seventh and eighth each differ
    // only in their first id; entries are positional with no keys, so inserting one shifts every
    // later entry.
    mParameters = new PkParameter[] {
      new PkParameter(2131886560,
                      2130903170,
                      0, 6, 0, 1, 0),
      new PkParameter(2131886511,
                      2130903199,
                      0, 6, 1, 1, 99),
      new PkParameter(2131886474,
                      2130903199,
                      0, 6, 1, 1, 99),
      new PkParameter(2131886517,
                      2130903173,
                      0, 6, 2, 1, 0),
      new PkParameter(2131886481,
                      2130903173,
                      0, 6, 2, 1, 0),
      new PkParameter(2131886575,
                      2130903266,
                      0, 6, 1, 1, 0),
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
                      2130903249,
                      0, 6, 0, 1, 0),
      new PkParameter(2131886536,
                      2130903146,
                      0, 1, 1, 0, 0),
      new PkParameter(2131886568,
                      2130903137,
                      0, 1, 0, 0, 0),
      new PkParameter(2131886538,
                      2130903146,
                      0, 6, 0, 0, 0),
      new PkParameter(2131886533,
                      2130903094,
                      0, 1, 5, 0, 0),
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
                      0, 6, 1, 1, 0),
      new PkParameter(2131886472,
                      2130903071,
                      0, 1, 0, 0, 0),
      new PkParameter(2131886530,
                      2130903094,
                      0, 1, 3, 0, 0),
      new PkParameter(2131886526,
                      2130903094,
                      0, 1, 6, 0, 0),
      new PkParameter(2131886548,
                      2130903246,
                      0, 1, 2, 1, 0),
    };
  }

  @Override
  public void initParameters(ProductModel.ProductInfo alias) {
    // A null info throws NullPointerException here, leaving mParameters as the constructor built
    // it.
    DeviceParameter[] sysLearn = alias.getSystemLearn();
    DeviceParameter[] sysConfig = alias.getSystemConfig();
    // Because the result replaces mParameters, calling this twice feeds the already joined table
    // into concatAll again.
    mParameters = concatAll(mParameters, new DeviceParameter[][] {sysLearn, sysConfig});
  }
}
