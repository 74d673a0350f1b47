package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CameraOtaServer;
import standin.IpCamera;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.deviceinfo.FragmentPinCodeSetting1;
import tw.welvavo.deviceinfo.FragmentPinCodeSetting2;

/**
 * The camera's device page, opened as the device list opens it: live view and full screen, the
 * recorded events and their playback, the camera's settings, a firmware upgrade, the camera's
 * password changed from the PIN page, and a camera that refuses the app's password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPageTest {

    /**
     * The password each rig camera is started with, except in the refusal test; the PIN test also
     * types it as the current password.
     */
    static final String DEFAULT_PASSWORD = "cj/6ej0454s/6";

    CameraRig rig;
    CameraOtaServer ota;
    /**
     * Captured when the instance is created, before any test changes it, so that tearDown can put
     * back the zone that the time-zone test overrides.
     */
    TimeZone phoneZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(phoneZone);
        // rig is null only if a test failed before it built one, and ota is set only by the
        // firmware test.
        if (rig != null) {
            rig.stop();
        }
        if (ota != null) {
            ota.stop();
        }
    }

    IpCamConnection ipCam(String uid) {
        // Builds a plain camera link on the app's shared singletons; the channel manager is passed
        // for two constructor parameters.
        return new IpCamConnection(DeviceChannelManager.getInstance(), DeviceChannelManager.getInstance(), DeviceConfigStore.getInstance(), uid);
    }

    static String snackbar(DeviceOptionsFragment page) {
        // Returns an empty string while no snackbar exists, so waitFor conditions can call
        // startsWith or equals on it without a null check.
        return page.snackbar == null ? "" : ((TextView) page.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void liveViewShowsOnThePageAndGoesFullScreen() {
        rig = new CameraRig("CAMPAGE0000000000001", "IPCam", DEFAULT_PASSWORD);
        // A null password keeps the link's default, which is expected to match DEFAULT_PASSWORD.
        rig.add(ipCam("CAMPAGE0000000000001"), null);
        DeviceOptionsFragment page = rig.openPage();

        // Waits for the monitor to be visible and to hold a frame before any pixel is read; the
        // point (160, 20) lies near the top centre of the 320 x 180 drawing.
        CameraRig.waitFor(() -> page.tutkMonitor.getVisibility() == View.VISIBLE && page.tutkMonitor.frame != null);
        assertEquals(View.VISIBLE, page.topControlPanel.getVisibility());
        assertEquals(View.INVISIBLE, page.clGateControlArea.getVisibility());
        assertEquals(IpCamera.LIVE_TOP, CameraRig.pixel(page.tutkMonitor, 160, 20));

        page.screenTurnHorizontal.performClick();
        // After the tap, the top panel's height becomes MATCH_PARENT, which is what full screen
        // means on this page.
        CameraRig.waitFor(() -> page.topControlPanel.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT);
        assertEquals(ConstraintLayout.LayoutParams.MATCH_PARENT, page.topControlPanel.getLayoutParams().height);
    }

    @Test
    public void aRecordedEventIsListedAndPlayedThenLiveViewComesBack() {
        rig = new CameraRig("CAMPAGE0000000000002", "IPCam", DEFAULT_PASSWORD);
        long now = System.currentTimeMillis();
        // Two events, 2 h and 10 min old, each with a solid colour, so a playback frame can be
        // told apart from live view by one pixel.
        rig.camera.events.add(new IpCamera.Event(now - 7200000L, 1, 0xc02020));
        rig.camera.events.add(new IpCamera.Event(now - 600000L, 1, 0x20c040));
        rig.add(ipCam("CAMPAGE0000000000002"), null);
        DeviceOptionsFragment page = rig.openPage();

        CameraRig.waitFor(() -> page.rvPlayBack.getChildCount() == 2);
        assertEquals(2, page.rvPlayBack.getChildCount());
        // Row 1 is expected to play the 10-minute-old event, since its green 0x20c040 must reach
        // the monitor's centre (160, 90).
        page.rvPlayBack.getChildAt(1).performClick();
        CameraRig.waitFor(() -> CameraRig.pixel(page.tutkMonitor, 160, 90) == 0x20c040);
        assertEquals(0x20c040, CameraRig.pixel(page.tutkMonitor, 160, 90));

        // The event lasts two seconds; then the page goes back to live view.
        CameraRig.waitFor(() -> CameraRig.pixel(page.tutkMonitor, 160, 20) == IpCamera.LIVE_TOP);
        assertEquals(IpCamera.LIVE_TOP, CameraRig.pixel(page.tutkMonitor, 160, 20));
    }

    @Test
    public void motionDetectionAndTimeZoneAreSetAndReadBack() {
        // Sets the JVM default to Taipei, so the camera is expected to store the time zone as
        // "GMT+8".
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        rig = new CameraRig("CAMPAGE0000000000003", "ICO3", DEFAULT_PASSWORD);
        // A session type with time-zone support; it is kept in link so its getTimeZoneInfo() can
        // be compared with the snackbar.
        CameraTimeZoneSession link = rig.add(new CameraTimeZoneSession(DeviceChannelManager.getInstance(), DeviceChannelManager.getInstance(), DeviceConfigStore.getInstance(), "CAMPAGE0000000000003"), null);
        DeviceOptionsFragment page = rig.openPage();
        CameraRig.waitFor(() -> page.cameraPanel != null && page.cameraPanel.motionItem.enabled);

        CameraRig.clickFunction(page, R.string.camera_motion_detection);
        CameraRig.waitFor(() -> page.cameraPanel.motionItem.iconRes == R.drawable.ic_camera_motion_on);
        // Turning motion detection on sets the camera's sensitivity to 100, and turning it off
        // sets it to 0.
        assertEquals(100, rig.camera.motionSensitivity);
        assertEquals(R.drawable.ic_camera_motion_on, page.cameraPanel.motionItem.iconRes);

        CameraRig.clickFunction(page, R.string.camera_time_zone);
        CameraRig.waitFor(() -> snackbar(page).startsWith("Camera time"));
        assertEquals("GMT+8", rig.camera.timeZoneName);
        assertEquals(page.getString(R.string.camera_time_zone_info, link.getTimeZoneInfo()), snackbar(page));
    }

    @Test
    public void motionDetectionReachesAPlainCameraThatCameFromTheCloud() {
        // No add() here, so openPage takes the device and its link from the device list's cloud
        // sync.
        rig = new CameraRig("CAMPAGE0000000000006", "IPCam", DEFAULT_PASSWORD);
        DeviceOptionsFragment page = rig.openPage();
        CameraRig.waitFor(() -> page.cameraPanel != null && page.cameraPanel.motionItem.enabled && page.tutkMonitor.frame != null);

        // On, off and on again in one visit of the page.
        for (int sensitivity : new int[]{100, 0, 100}) {
            // The loop runs 100, then 0, then 100, expecting the on, off and on icons in turn, so
            // state carries across taps within one visit of the page.
            int icon = sensitivity == 0 ? R.drawable.ic_camera_motion_off : R.drawable.ic_camera_motion_on;
            CameraRig.clickFunction(page, R.string.camera_motion_detection);
            CameraRig.waitFor(() -> page.cameraPanel.motionItem.iconRes == icon);
            assertEquals(icon, page.cameraPanel.motionItem.iconRes);
            assertEquals(sensitivity, rig.camera.motionSensitivity);
        }
    }

    @Test
    public void thePinPageChangesTheCamerasPassword() {
        rig = new CameraRig("CAMPAGE0000000000007", "IPCam", DEFAULT_PASSWORD);
        DeviceOptionsFragment page = rig.openPage();
        // Waits for the camera link before opening the PIN menu, so the password change has a live
        // session to go out on.
        CameraRig.waitFor(() -> page.cameraPanel != null && page.cameraPanel.isLinkUp());

        assertTrue(shadowOf(rig.host).clickMenuItem(R.id.menu_device_pin));
        CameraRig.waitFor(() -> rig.page() instanceof FragmentResetDeviceSetting && rig.page().isResumed());
        ((FragmentResetDeviceSetting) rig.page()).btnChangePin.performClick();
        CameraRig.waitFor(() -> rig.page() instanceof FragmentPinCodeSetting1 && rig.page().isResumed());
        FragmentPinCodeSetting1 check = (FragmentPinCodeSetting1) rig.page();
        // The first PIN page is given the camera's current password, the one the rig started it
        // with.
        check.etPin.setText(DEFAULT_PASSWORD);
        check.tvPinConfirm.performClick();
        CameraRig.waitFor(() -> rig.page() instanceof FragmentPinCodeSetting2 && rig.page().isResumed());
        FragmentPinCodeSetting2 change = (FragmentPinCodeSetting2) rig.page();
        change.etPin.setText("porch2024");
        change.etConfirmPin.setText("porch2024");
        change.tvPinConfirm.performClick();

        // The camera ends up with the new PIN between "tu" and "tk".
        CameraRig.waitFor(() -> "tuporch2024tk".equals(rig.camera.password));
        assertEquals("tuporch2024tk", rig.camera.password);
    }

    @Test
    public void aNewerFirmwareIsOfferedAndInstalled() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.camera_ota_url);
        ota = new CameraOtaServer().offer("HC1", 6).start(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1")));
        rig = new CameraRig("CAMPAGE0000000000004", "HC1", DEFAULT_PASSWORD);
        rig.add(new CameraFirmwareUpgrade(DeviceChannelManager.getInstance(), DeviceChannelManager.getInstance(), DeviceConfigStore.getInstance(), "CAMPAGE0000000000004"), null);
        DeviceOptionsFragment page = rig.openPage();

        CameraRig.waitFor(() -> page.cameraPanel != null && page.cameraPanel.upgradeItem.enabled);
        assertTrue(page.cameraPanel.upgradeItem.enabled);
        CameraRig.clickFunction(page, R.string.camera_upgrade);
        // The last child fragment is the dialog that the upgrade tap has just opened.
        BaseDialog dialog = (BaseDialog) page.getChildFragmentManager().getFragments().get(page.getChildFragmentManager().getFragments().size() - 1);
        dialog.getView().findViewById(R.id.bt_positive).performClick();

        // The installed version's fourth element reaching 6 matches the firmware the OTA server
        // offered.
        CameraRig.waitFor(() -> rig.camera.version[3] == 6);
        assertEquals(6, rig.camera.version[3]);
        CameraRig.waitFor(() -> snackbar(page).equals(page.getString(R.string.camera_upgrade_done)));
        assertEquals(page.getString(R.string.camera_upgrade_done), snackbar(page));
    }

    @Test
    public void aCameraRefusesAWrongPassword() {
        // The camera's password differs from DEFAULT_PASSWORD, and the link is given "1234", so
        // its sign-in does not match.
        rig = new CameraRig("CAMPAGE0000000000005", "IPCam", "tu9999tk");
        rig.add(ipCam("CAMPAGE0000000000005"), "1234");
        DeviceOptionsFragment page = rig.openPage();

        // The camera refuses the app's password: no picture, and it hears no command. (The page's
        // line may say "connecting": the list's online check turns the refused state into "online"
        // while the refused session waits for a new password, see IpCamConnection.startSession.)
        CameraRig.waitFor(() -> !rig.camera.signIns.isEmpty());
        // At least one sign-in arrived, and none of them carried the camera's real password.
        assertTrue(!rig.camera.signIns.isEmpty() && !rig.camera.signIns.contains("tu9999tk"));
        assertEquals(View.GONE, page.tutkMonitor.getVisibility());
        // The refused camera got no command at all, and no picture was shown.
        assertTrue(rig.camera.received.isEmpty());
    }
}
