/*
 * Builds commands for a three-relay open, stop and close controller: openCmd, stopCmd and closeCmd
 * each return a RELAY1 to RELAY3 text command when the inherited mIsRelayMode is set, and a named
 * text command otherwise. The constructor sets a six-entry parameter table that initParameters
 * later combines with the product's system config section.
 */
package tw.welvavo.product.accessories;

import tw.welvavo.product.PkParameter;

import unnamed.CommandMessage;
import unnamed.DeviceParameter;
import unnamed.ProductModel;
import unnamed.TextCommand;

/**
 * 3-relays, generic open/stop/close Controller
 */
public class NP18043 extends Biitween {

  public NP18043() {
    mUartVersion = 1;

    mParameters = new PkParameter[] {
        new PkParameter(2131886460, 2130903102, 0, 6, 0, 0, 0),
        new PkParameter(2131886462, 2130903102, 0, 6, 0, 0, 0),
        new PkParameter(2131886464, 2130903102, 0, 6, 0, 0, 0),

        new PkParameter(2131886466, 2130903104, 0, 6, 0, 0, 0),
        new PkParameter(2131886467, 2130903104, 0, 6, 0, 0, 0),
        new PkParameter(2131886468, 2130903104, 0, 6, 0, 0, 0),

    };
  }

  @Override
  public String getDCMotorDefaultParameters() {
    // The DC and AC default strings differ only in their second value.
    return "1,1,1,1,1,1";
  }

  @Override
  public String getACMotorDefaultParameters() {
    return "1,2,1,1,1,1";
  }


  @Override
  public CommandMessage openCmd() {
    if (mIsRelayMode) {
      return new TextCommand("RELAY1");
    } else {
      return new TextCommand("FULL OPEN");
    }
  }

  @Override
  public CommandMessage stopCmd() {
    if (mIsRelayMode) {
      return new TextCommand("RELAY2");
    } else {
      return new TextCommand("STOP");
    }
  }

  @Override
  public CommandMessage closeCmd() {
    if (mIsRelayMode) {
      return new TextCommand("RELAY3");
    } else {
      return new TextCommand("FULL CLOSE");
    }
  }

  @Override
  public void initParameters(ProductModel.ProductInfo sections) {
    // Passes the local six entries before the system config section to concatAll and keeps the
    // result.
    DeviceParameter[] extSystemConfig = sections.getSystemConfig();
    mParameters = concatAll(mParameters, extSystemConfig);
  }

}
