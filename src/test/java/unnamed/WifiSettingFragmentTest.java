package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;

/**
 * The gate's Wi-Fi from its menu: the page lists the networks the gate's module sees, the user
 * picks one and types its password, and the module takes them; a too short password is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class WifiSettingFragmentTest {

    DeviceSettingsRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void theGateJoinsTheNetworkPicked() throws Exception {
        rig = new DeviceSettingsRig().start();
        rig.gate.networks = Arrays.asList("HomeNet", "Garden AP");
        rig.openDevicePage();
        rig.menu(R.id.menu_device_wifi);
        WifiSettingFragment page = rig.waitForPage(WifiSettingFragment.class);
        StartRig.waitFor("the networks are listed", () -> page.wifiList.size() == 2);

        rig.tap(rig.row(page.rvWifiList, "Garden AP"));
        EditText password = rig.row(page.rvWifiList, "Garden AP").findViewById(R.id.et_new_device_confirm_pin);
        // A password shorter than 8 characters is refused; the module hears nothing.
        password.setText("short");
        rig.tap(page.btnWifiPasswordConfirm);
        StartRig.pause(300);
        assertEquals("", rig.gate.wifiPassword);
        password.setText("new-secret");
        rig.tap(page.btnWifiPasswordConfirm);

        StartRig.waitFor("the gate takes the network", () -> "new-secret".equals(rig.gate.wifiPassword));
        assertEquals("Garden AP", rig.gate.wifiSsid);
    }
}
