/*
 * Reuses the NP18043 relay and open, stop, close commands with its own six-entry parameter table,
 * which initParameters combines with the system config section.
 */
package tw.welvavo.product.accessories;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS19031 extends NP18043 {

  public PS19031() {
    // Runs after the NP18043 constructor, so this table replaces the one set there.
    mUartVersion = 1;

    mParameters = new PkParameter[] {
        new PkParameter(2131886460, 2130903103, 0, 6, 1, 0, 0),
        new PkParameter(2131886462, 2130903103, 0, 6, 1, 0, 0),
        new PkParameter(2131886464, 2130903103, 0, 6, 1, 0, 0),

        new PkParameter(2131886466, 2130903105, 0, 6, 1, 0, 0),
        new PkParameter(2131886467, 2130903105, 0, 6, 1, 0, 0),
        new PkParameter(2131886468, 2130903105, 0, 6, 1, 0, 0),
    };
  }

  @Override
  public void initParameters(ProductModel.ProductInfo sections) {
      DeviceParameter[] extSystemConfig = sections.getSystemConfig();
      mParameters = concatAll(mParameters, extSystemConfig);
  }
}
