/*
 * Keeps the inherited open, stop and close commands but sets a nine-entry parameter table, three
 * more than PS19031, which initParameters combines with the system config section.
 */
package tw.welvavo.product.accessories;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS20059 extends PS20027 {

  public PS20059() {
    // Constructors of PS19031 and NP18043 run first; only this table survives.
    mUartVersion = 1;

    mParameters = new PkParameter[] {
      new PkParameter(2131886460, 2130903103, 0, 6, 1, 0, 0),
      new PkParameter(2131886462, 2130903103, 0, 6, 1, 0, 0),
      new PkParameter(2131886464, 2130903103, 0, 6, 1, 0, 0),

      new PkParameter(2131886461, 2130903068, 0, 6, 0, 0, 0),
      new PkParameter(2131886463, 2130903068, 0, 6, 0, 0, 0),
      new PkParameter(2131886465, 2130903068, 0, 6, 0, 0, 0),

      new PkParameter(2131886466, 2130903105, 0, 6, 1, 0, 0),
      new PkParameter(2131886467, 2130903105, 0, 6, 1, 0, 0),
      new PkParameter(2131886468, 2130903105, 0, 6, 1, 0, 0),
    };
  }


  @Override
  public void initParameters(ProductModel.ProductInfo sections) {
   // Passes the local nine entries before the system config section to concatAll.
   DeviceParameter[] extSystemConfig = sections.getSystemConfig();
   mParameters = concatAll(mParameters, extSystemConfig);
  }
}
