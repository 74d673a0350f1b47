package tw.welvavo.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import unnamed.DeviceSettingsRig;
import unnamed.FragmentResetDeviceSetting;

/**
 * The PIN change from the gate's menu: the old PIN is checked, the new one typed twice, the gate
 * takes it, the app keeps it and the PIN page says so. A wrong old PIN and a new PIN typed
 * differently are refused on the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class PinCodeSettingTest {

    DeviceSettingsRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void theGateTakesTheNewPin() throws Exception {
        rig = new DeviceSettingsRig().start();
        rig.openDevicePage();
        rig.menu(R.id.menu_device_pin);
        FragmentResetDeviceSetting pinPage = rig.waitForPage(FragmentResetDeviceSetting.class);
        rig.tap(pinPage.btnChangePin);

        FragmentPinCodeSetting1 check = rig.waitForPage(FragmentPinCodeSetting1.class);
        check.etPin.setText("111111");
        rig.tap(check.tvPinConfirm);
        assertEquals(View.VISIBLE, check.tvPinError.getVisibility());
        check.etPin.setText(DeviceSettingsRig.PIN);
        rig.tap(check.tvPinConfirm);

        FragmentPinCodeSetting2 change = rig.waitForPage(FragmentPinCodeSetting2.class);
        change.etPin.setText("246810");
        change.etConfirmPin.setText("246811");
        rig.tap(change.tvPinConfirm);
        assertEquals(View.VISIBLE, change.tvPin2Error.getVisibility());
        change.etConfirmPin.setText("246810");
        rig.tap(change.tvPinConfirm);

        StartRig.waitFor("the gate takes the PIN", () -> "246810".equals(rig.gate.pin));
        FragmentResetDeviceSetting back = rig.waitForPage(FragmentResetDeviceSetting.class);
        assertEquals(back.getString(R.string.reset_device_pin_changed), back.tvPinState.getText().toString());
        assertEquals("246810", rig.device().getPinCode());
    }
}
