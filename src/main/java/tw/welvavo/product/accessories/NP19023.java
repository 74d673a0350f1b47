/*
 * Controls an LED light with a two-entry parameter table and hides the extra device button.
 */
package tw.welvavo.product.accessories;

import android.view.View;

import tw.welvavo.product.PkParameter;

import unnamed.CommandMessage;
import unnamed.TextCommand;

public class NP19023 extends LedLight {
  public NP19023() {
    mUartVersion = 1;

    mParameters = new PkParameter[] {
        new PkParameter(2131887169,       2130903134, 13, 6, 0,0, 0),
        new PkParameter(2131887168,       2130903134, 14, 6, 0,0,0),
    };
  }

  @Override
  public CommandMessage lightOn() {
    return new TextCommand("LIGHT TOGGLE");
  }

  @Override
  public CommandMessage lightOff() {
    return new TextCommand("LIGHT TOGGLE");
  }


  @Override
  public int extDevBtnVisible() {
    return View.GONE;
  }

}
