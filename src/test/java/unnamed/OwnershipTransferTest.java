package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudStandIn;
import tw.welvavo.StartRig;
import tw.welvavo.deviceinfo.FragmentPinCodeSetting2;

/**
 * E5: Ann uses the gate Carol administers. On the PIN page opened to change the permission she
 * gives the gate a new PIN; once the gate took it the cloud makes her its admin
 * (transferPermission, action 1), her list says so, and Carol stays a user.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnershipTransferTest {

    final DeviceSettingsRig rig = new DeviceSettingsRig();

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void aUserWhoSetsTheGatesPinBecomesItsAdmin() throws Exception {
        rig.start();
        CloudStandIn.User carol = new CloudStandIn.User();
        carol.id = rig.cloud.nextId++;
        carol.account = "carol";
        carol.email = "carol@example.com";
        rig.cloud.users.put(carol.id, carol);
        CloudStandIn.Device gate = rig.cloud.devices.get(DeviceSettingsRig.UID);
        gate.admin = carol.id;
        gate.users.add(rig.ann.id);
        DeviceRequestHelper.requestDeviceList(null);
        StartRig.waitFor("Ann's list has her as a user", () -> rig.device().getPermission() != 3);
        rig.openDevicePage();

        // No page of the app opens it with the permission change: it is posted as a page would.
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentPinCodeSetting2.newInstance(DeviceSettingsRig.UID, 1, true)));
        FragmentPinCodeSetting2 page = rig.waitForPage(FragmentPinCodeSetting2.class);
        page.etPin.setText("654321");
        page.etConfirmPin.setText("654321");
        rig.tap(page.tvPinConfirm);

        StartRig.waitFor("the gate took the PIN", () -> "654321".equals(rig.gate.pin));
        StartRig.waitFor("Ann's list has her as the admin", () -> rig.device().getPermission() == 3);
        assertEquals(Integer.valueOf(rig.ann.id), gate.admin);
        assertTrue(gate.users.contains(carol.id));
    }
}
