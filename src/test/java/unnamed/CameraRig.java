package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cloud.CloudStandIn;

import standin.IotcMaster;
import tw.welvavo.devicecontrol.BaseFragmentDevice;
import standin.IpCamera;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.StartRig;
import tw.welvavo.R;
import tw.welvavo.product.ProductFactory;

/**
 * Brings up the master and a camera stand-in, and a camera of the app linked to it the way the
 * app links a saved device: the product is given to the link, the link is checked online, then
 * its session is started.
 */
public class CameraRig {

    public MainActivity host;
    public ActivityController<MainActivity> screen;
    public CloudStandIn cloud;

    public final IotcMaster master;
    public final IpCamera camera;
    public IpCamConnection link;
    public GateDevice device;

    /** The camera's name on Ann's list. */
    public static final String NAME = "Porch camera";

    public CameraRig(String uid, String model, String cameraPassword) {
        String server = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.iotc_master_servers)[0];
        int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        unblockMainPoster();
        master = master(port);
        try {
            camera = new IpCamera(uid, model, cameraPassword).start("127.0.0.1", port);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * EventBus's main-thread poster keeps a flag that its message is on the main looper.
     * Robolectric empties the looper between tests, so a message of an earlier test can be gone
     * with the flag still set, and no event would reach the main thread again.
     */
    static void unblockMainPoster() {
        try {
            java.lang.reflect.Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            Object handler = poster.get(EventBus.getDefault());
            java.lang.reflect.Field active = handler.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.setBoolean(handler, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The master's port is a setting; another run on this machine may hold it for a while.
     */
    static IotcMaster master(int port) {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                return new IotcMaster(port).start();
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException(e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException stop) {
                    throw new IllegalStateException(stop);
                }
            }
        }
    }

    /**
     * The camera saved on this phone with its link (the device list checks it online when it
     * shows). password null keeps the link's default password.
     */
    public <T extends IpCamConnection> T add(T link, String password) {
        this.link = link;
        if (password != null) {
            link.updatePin(password.getBytes());
        }
        device = new GateDevice(camera.uid, NAME, 2, link, ProductFactory.createPkProduct(camera.model),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), camera.uid.substring(0, 5) + "...");
        link.onEvent(device.getOrCreateProduct());
        PKApplication.addDevice(device);
        return link;
    }

    /**
     * Opens the camera's page from the device list: Ann, whose account the cloud stand-in holds
     * with the camera, is signed in on the main screen and taps the camera's row. Without add,
     * the camera comes to the phone from the cloud.
     */
    public DeviceOptionsFragment openPage() {
        try {
            cloud = CloudStandIn.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cloud_base_url)).getPort());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        DeviceSettingsRig.annHolds(cloud, camera.uid, camera.model, "5", NAME).uuidType = "2";
        PKApplication.setLoginState(true);

        screen = Robolectric.buildActivity(MainActivity.class).setup();
        host = screen.get();
        waitFor(() -> page() instanceof DeviceListFragment && rowOf(NAME) >= 0);
        RecyclerView list = host.findViewById(R.id.device_list_recycler_view);
        int row = rowOf(NAME);
        if (row < 0) {
            throw new AssertionError("no row " + NAME + " in " + StartRig.rows(host));
        }
        list.getChildAt(row).findViewById(R.id.content).performClick();
        waitFor(() -> page() instanceof DeviceOptionsFragment);
        if (link == null) {
            // not saved on this phone: the list's sync built it from the cloud, with its link
            device = PKApplication.getDevice(camera.uid);
            link = (IpCamConnection) device.getConnection();
        }
        return (DeviceOptionsFragment) page();
    }

    /** The device list's row that shows this name, or -1. */
    int rowOf(String name) {
        java.util.List<String> rows = StartRig.rows(host);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The page on top of the main screen. */
    public Fragment page() {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Taps the button of the page's function row that has this title, scrolling to it first.
     */
    public static void clickFunction(BaseFragmentDevice page, int titleRes) {
        int position = -1;
        for (int i = 0; i < page.functionAdapter.items.size(); i++) {
            if (page.functionAdapter.items.get(i).titleRes == titleRes) {
                position = i;
            }
        }
        if (position < 0) {
            throw new AssertionError("no button " + page.getString(titleRes));
        }
        page.rvBottomScrollFunction.scrollToPosition(position);
        final int at = position;
        waitFor(() -> page.rvBottomScrollFunction.findViewHolderForAdapterPosition(at) != null);
        RecyclerView.ViewHolder holder = page.rvBottomScrollFunction.findViewHolderForAdapterPosition(at);
        holder.itemView.performClick();
        waitFor(() -> true);
    }

    public void stop() {
        if (screen != null) {
            screen.pause().stop().destroy();
            waitFor(() -> true);
            EventBus.getDefault().removeAllStickyEvents();
            PKApplication.setLoginState(false);
        }
        if (cloud != null) {
            CloudStandIn.stop();
        }
        if (device != null) {
            PKApplication.removeDevice(device);
        }
        if (link != null) {
            link.disconnect();
        }
        camera.stop();
        master.stop();
        // Lets the last events of the links reach the main thread before the test ends.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // go on
        }
        waitFor(() -> true);
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The colour the view shows at (x, y), drawn at 320 x 180.
     */
    public static int pixel(View view, int x, int y) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 180);
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y) & 0xffffff;
    }
}
