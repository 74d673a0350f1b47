package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tutk.IOTC.Monitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.IpCamera;
import tw.welvavo.PKApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpCamLiveViewTest {

    CameraRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.stop();
        }
    }

    static int pixel(View view, int x, int y) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 180);
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y) & 0xffffff;
    }

    @Test
    public void liveViewShowsTheCamerasFramesAndFollowsTheFlip() {
        rig = new CameraRig("CAMLIVE0000000000001", "IPCam", "cj/6ej0454s/6");
        IpCamConnection link = rig.connect(new IpCamConnection(DeviceChannelManager.getInstance(), DeviceChannelManager.getInstance(), DeviceConfigStore.getInstance(), "CAMLIVE0000000000001"), null);
        Monitor monitor = new Monitor(RuntimeEnvironment.getApplication());
        link.startLiveView(monitor, false);
        CameraRig.waitFor(() -> monitor.frame != null);
        assertEquals(IpCamera.LIVE_TOP, pixel(monitor, 160, 20));
        assertEquals(IpCamera.LIVE_BOTTOM, pixel(monitor, 160, 160));

        CameraRig.waitFor(() -> link.videoMode != -1);
        link.toggleFlipMode();
        CameraRig.waitFor(() -> rig.camera.videoMode == 1);
        CameraRig.waitFor(() -> pixel(monitor, 160, 20) == IpCamera.LIVE_BOTTOM);
        assertEquals(IpCamera.LIVE_BOTTOM, pixel(monitor, 160, 20));
        assertTrue(rig.camera.received.contains(0x01FF));
    }
}
