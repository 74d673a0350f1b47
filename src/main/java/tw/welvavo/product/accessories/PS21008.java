/*
 * Extends PS20059 and adds ControlDevice, replacing the nine-entry table with one whose middle
 * three entries use a different second argument and 14 as the last argument; initParameters then
 * combines it with the system config section.
 */
package tw.welvavo.product.accessories;

import tw.welvavo.product.PkParameter;

import unnamed.ControlDevice;
import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS21008 extends PS20059 implements ControlDevice {

  public PS21008() {
    // The inherited constructors run first, so their tables are discarded here.
    mUartVersion = 1;

    mParameters = new PkParameter[] {
      new PkParameter(2131886460, 2130903103, 0, 6, 1, 0, 0),
      new PkParameter(2131886462, 2130903103, 0, 6, 1, 0, 0),
      new PkParameter(2131886464, 2130903103, 0, 6, 1, 0, 0),

      new PkParameter(2131886461, 2130903069, 0, 6, 0, 0, 14),
      new PkParameter(2131886463, 2130903069, 0, 6, 0, 0, 14),
      new PkParameter(2131886465, 2130903069, 0, 6, 0, 0, 14),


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
