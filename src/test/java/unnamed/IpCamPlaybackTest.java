package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tutk.IOTC.Monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.IpCamera;
import tw.welvavo.PKApplication;

/**
 * The camera lists its recorded events, one is played on a playback channel of its own, and the
 * camera reports the end of the recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpCamPlaybackTest {

    static final String UID = "CAMPLAY0000000000001";

    CameraRig rig;
    final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(RecordListEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(StopRequestEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (rig != null) {
            rig.stop();
        }
    }

    <T> T last(Class<T> type) {
        T found = null;
        for (Object event : events) {
            if (type.isInstance(event)) {
                found = type.cast(event);
            }
        }
        return found;
    }

    StopRequestEvent stop(int control) {
        for (Object event : events) {
            if (event instanceof StopRequestEvent && ((StopRequestEvent) event).control == control) {
                return (StopRequestEvent) event;
            }
        }
        return null;
    }

    @Test
    public void listsTheEventsAndPlaysTheChosenOne() {
        rig = new CameraRig(UID, "IPCam", "tu1234tk");
        long now = System.currentTimeMillis();
        rig.camera.events.add(new IpCamera.Event(now - 3 * 3600000L, 1, 0x808080));
        rig.camera.events.add(new IpCamera.Event(now - 3600000L, 1, 0xc02020));
        rig.camera.events.add(new IpCamera.Event(now - 1800000L, 1, 0x20c040));
        EventBus.getDefault().register(this);
        IpCamConnection link = rig.connect(new IpCamConnection(DeviceChannelManager.getInstance(), DeviceChannelManager.getInstance(), DeviceConfigStore.getInstance(), UID), "1234");

        link.requestEventList(now - 2 * 3600000L, now);
        CameraRig.waitFor(() -> last(RecordListEvent.class) != null);
        RecordListEvent list = last(RecordListEvent.class);
        assertEquals(2, list.records.size());
        assertEquals(rig.camera.events.get(1).time, list.records.get(0).getTimestamp());
        assertEquals(rig.camera.events.get(2).time, list.records.get(1).getTimestamp());
        assertTrue(list.isLast);

        assertTrue(link.enqueueRecordCommand((IpCamConnection.EventRecord) list.records.get(1), 16));
        CameraRig.waitFor(() -> stop(16) != null);
        Monitor monitor = new Monitor(RuntimeEnvironment.getApplication());
        link.startPlayback(null, monitor);
        CameraRig.waitFor(() -> monitor.frame != null);
        monitor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        monitor.layout(0, 0, 320, 180);
        Bitmap screen = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        monitor.draw(new Canvas(screen));
        assertEquals(0x20c040, screen.getPixel(160, 90) & 0xffffff);

        CameraRig.waitFor(() -> stop(7) != null);
        assertTrue(stop(7) != null);
        assertTrue(rig.camera.received.contains(794));
    }
}
