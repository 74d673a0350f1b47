package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;

/**
 * A camera whose password is not the one the app keeps refuses the link: the link reports the
 * wrong password and the camera takes no command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class IpCamPasswordTest {

    static final String UID = "CAMPASS0000000000001";

    CameraRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.stop();
        }
    }

    @Test
    public void aWrongPasswordIsRefused() {
        rig = new CameraRig(UID, "IPCam", "tu9999tk");
        IpCamConnection link = rig.add(new IpCamConnection(DeviceChannelManager.getInstance(), DeviceChannelManager.getInstance(), DeviceConfigStore.getInstance(), UID), "1234");
        CameraRig.waitFor(() -> link.getConnectionStatus() == 1003);

        assertEquals(1003, link.getConnectionStatus());
        assertFalse(link.isOnline());
        assertEquals(Collections.singletonList("tu1234tk"), rig.camera.signIns);
        link.requestEventList(0, System.currentTimeMillis());
        link.setMotionDetect(true);
        assertTrue(rig.camera.received.isEmpty());
    }
}
