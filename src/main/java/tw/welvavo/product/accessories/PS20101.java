/*
 * Configures a relay trigger with a three-entry parameter table that initParameters combines with
 * the system config section; its door animations come from RelaysTrigger.
 */
package tw.welvavo.product.accessories;

import tw.welvavo.product.PkParameter;

import unnamed.DeviceParameter;
import unnamed.ProductModel;

public class PS20101 extends RelaysTrigger {
  public PS20101() {
    mParameters = new PkParameter[] {
            new PkParameter(2131886245, 2130903134, 12, 6, 0, 0, 0),
            new PkParameter(2131887169, 2130903134, 13, 6, 0,0, 0),
            new PkParameter(2131887168, 2130903134, 14, 6, 0,0, 0)
    };
  }

  @Override
  public void initParameters(ProductModel.ProductInfo sections) {
    DeviceParameter[] extSystemConfig = sections.getSystemConfig();
    mParameters = concatAll(mParameters, extSystemConfig);
  }

  @Override
  public String getDCMotorDefaultParameters() {
    return null;
  }

  @Override
  public String getACMotorDefaultParameters() {
    return null;
  }
}
