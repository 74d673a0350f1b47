package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CameraOtaServer;
import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * An HC1 camera is offered the newer firmware the vendor's server has, takes it when told to,
 * and the link lets the session go while the camera restarts on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class IpCamFirmwareTest {

    static final String UID = "CAMFWUP0000000000001";

    CameraRig rig;
    CameraOtaServer ota;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.stop();
        }
        if (ota != null) {
            ota.stop();
        }
    }

    @Test
    public void aNewerFirmwareIsOfferedAndInstalled() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.camera_ota_url);
        ota = new CameraOtaServer().offer("HC1", 6).start(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1")));
        rig = new CameraRig(UID, "HC1", "cj/6ej0454s/6");
        CameraFirmwareUpgrade link = rig.connect(new CameraFirmwareUpgrade(DeviceChannelManager.getInstance(), DeviceChannelManager.getInstance(), DeviceConfigStore.getInstance(), UID), null);

        // The device info page: the first check reads the camera's info, the next asks for an
        // upgrade.
        link.checkSessionReady();
        CameraRig.waitFor(() -> link.getSessionId() != null);
        assertTrue(link.checkSessionReady());
        CameraRig.waitFor(link::isConnecting);
        assertTrue(link.isConnecting());
        assertTrue(ota.requests.contains("GET /upgrade/check?version=HC1-FV05"));

        assertTrue(link.isConnectable());
        CameraRig.waitFor(() -> link.getConnectionStatus() == 1006 && link.getSessionId() == null);
        assertEquals(6, rig.camera.version[3]);
        assertEquals(1006, link.getConnectionStatus());
        assertEquals(null, link.getSessionId());
    }
}
