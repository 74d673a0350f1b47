/*
 * Checks renaming a gate from the device page. The rig starts the gate, the cloud and the main
 * screen, and the test opens the actions menu, taps the nickname row and works the ShareDialog
 * that appears. A blank name is tried first, so the cloud record can be checked as unchanged
 * before a valid name is sent. The rig must be started before any page call, and tearDown stops it
 * after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;

/**
 * Device details: the gate is renamed from its name row; the cloud keeps the new name and the
 * row shows it. An empty name is refused in the dialog and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class DeviceActionsFragmentTest {

    /**
     * Holds the servers and the screen for one test; stopping it clears the app's device list so
     * the next test starts empty.
     */
    DeviceSettingsRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void theGateIsRenamedAndTheCloudKeepsTheName() throws Exception {
        rig = new DeviceSettingsRig().start();
        rig.openDevicePage();
        rig.menu(R.id.menu_device_actions);
        DeviceActionsFragment page = rig.waitForPage(DeviceActionsFragment.class);

        rig.tap(rig.row(page.rvDeviceInfo, page.getString(R.string.device_nickname)));
        ShareDialog dialog = (ShareDialog) rig.dialog();
        // The dialog opens filled with the name the rig stored for this account in the cloud's
        // device record.
        assertEquals("Front gate", dialog.nameInput.getText().toString());

        // An empty name stays in the dialog.
        dialog.nameInput.setText("  ");
        // Spaces alone count as empty: the dialog stays open and shows the empty-name error.
        rig.tap(dialog.getView().findViewById(R.id.bt_positive));
        assertTrue(dialog.isVisible());
        assertEquals(page.getString(R.string.share_rename_empty), ((TextView) dialog.getView().findViewById(R.id.tv_share_name_error)).getText().toString());
        // The cloud still maps this user's ID to the old name, which shows that no rename reached
        // it.
        assertEquals("Front gate", rig.cloud.devices.get(DeviceSettingsRig.UID).names.get(rig.ann.id));

        ((EditText) dialog.nameInput).setText("Back gate");
        rig.tap(dialog.getView().findViewById(R.id.bt_positive));
        // Polled because the rename reaches the cloud asynchronously; the row is read only after
        // the cloud holds the new name.
        StartRig.waitFor("the cloud keeps the name",
                () -> "Back gate".equals(rig.cloud.devices.get(DeviceSettingsRig.UID).names.get(rig.ann.id)));
        StartRig.waitFor("the name row shows it",
                () -> DeviceSettingsRig.texts(rig.row(page.rvDeviceInfo, page.getString(R.string.device_nickname))).contains("Back gate"));
    }
}
