/*
 * Checks which rows DeviceInfoAdapter builds from a gate's permission and its link's state,
 * without opening any screen. rows builds a link and a GateDevice directly and hands both to the
 * adapter, whose labels are then compared with string resources.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.ProductFactory;

/**
 * Which rows the device info page offers: the firmware upgrade and the PIN change are for the
 * gate's admin, and only while its link is up and verified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class DeviceInfoRowsTest {

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Sets the status and online fields directly on the connection so no session is opened; the
     * gate and the link share the rig's UID and product.
     */
    static DeviceInfoFragment.DeviceInfoAdapter rows(int permission, int status, boolean online) {
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        PKRdtConnection link = new PKRdtConnection(manager, manager, DeviceConfigStore.getInstance(), DeviceSettingsRig.UID);
        link.mConnectionStatus = status;
        link.online = online;
        GateDevice gate = new GateDevice(DeviceSettingsRig.UID, "Front gate", permission, link, ProductFactory.createPkProduct(DeviceSettingsRig.PRODUCT),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), "PKGAT...00031");
        return new DeviceInfoFragment.DeviceInfoAdapter(DeviceSettingsRig.UID, gate, link);
    }

    @Test
    public void upgradeAndPinAreForTheAdminOfAVerifiedLink() {
        // Only permission 3 with status 1002 and online true adds the upgrade and PIN rows.
        // Permission 1, online false, or status 1003 with online false each leave only the
        // manufacturer row.
        assertEquals(Arrays.asList(s(R.string.manufacture), s(R.string.title_upgrade), s(R.string.connection_change_pin)),
                rows(3, 1002, true).labels);
        assertEquals(Arrays.asList(s(R.string.manufacture)), rows(1, 1002, true).labels);
        assertEquals(Arrays.asList(s(R.string.manufacture)), rows(3, 1002, false).labels);
        assertEquals(Arrays.asList(s(R.string.manufacture)), rows(3, 1003, false).labels);
    }
}
