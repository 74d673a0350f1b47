package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;

/**
 * An ICO3 camera takes motion detection and the phone's time zone, and reports both back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class IpCamSettingsTest {

    static final String UID = "CAMSETS0000000000001";

    CameraRig rig;
    TimeZone phoneZone = TimeZone.getDefault();
    final List<Integer> motion = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(DeviceStatusChangedEvent event) {
        if (UID.equals(event.getBuilder().uid)) {
            motion.add(event.getBuilder().status);
        }
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(phoneZone);
        EventBus.getDefault().unregister(this);
        if (rig != null) {
            rig.stop();
        }
    }

    @Test
    public void motionDetectionAndTimeZoneAreSetAndReadBack() {
        rig = new CameraRig(UID, "ICO3", "cj/6ej0454s/6");
        EventBus.getDefault().register(this);
        CameraTimeZoneSession link = rig.connect(new CameraTimeZoneSession(DeviceChannelManager.getInstance(), DeviceChannelManager.getInstance(), DeviceConfigStore.getInstance(), UID), null);

        link.setMotionDetect(true);
        CameraRig.waitFor(() -> motion.contains(1));
        assertEquals(100, rig.camera.motionSensitivity);
        motion.clear();
        link.requestMotionDetect();
        CameraRig.waitFor(() -> !motion.isEmpty());
        assertEquals(Integer.valueOf(1), motion.get(0));

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        link.syncTimeZone();
        CameraRig.waitFor(() -> link.ready);
        assertEquals("GMT+8", rig.camera.timeZoneName);
        link.sendStreamDisable();
        CameraRig.waitFor(() -> link.ready && link.timezoneStr != null);
        assertEquals("GMT+8", link.timezoneStr);
        link.sendStreamDisable();
        CameraRig.waitFor(() -> link.ready && !link.getTimeZoneInfo().isEmpty());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        assertTrue(link.getTimeZoneInfo().startsWith(format.format(new Date())));
        assertTrue(link.isTimeSynced());
    }
}
