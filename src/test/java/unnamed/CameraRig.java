package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.IotcMaster;
import standin.IpCamera;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.ProductFactory;

/**
 * Brings up the master and a camera stand-in, and a camera of the app linked to it the way the
 * app links a saved device: the product is given to the link, the link is checked online, then
 * its session is started.
 */
public class CameraRig {

    public final IotcMaster master;
    public final IpCamera camera;
    public IpCamConnection link;
    public GateDevice device;

    public CameraRig(String uid, String model, String cameraPassword) {
        String server = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.iotc_master_servers)[0];
        int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        master = master(port);
        try {
            camera = new IpCamera(uid, model, cameraPassword).start("127.0.0.1", port);
        } catch (java.io.IOException e) {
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
     * password null keeps the link's default password.
     */
    public <T extends IpCamConnection> T add(T link, String password) {
        this.link = link;
        if (password != null) {
            link.updateMacAddress(password.getBytes());
        }
        device = new GateDevice(camera.uid, "Porch camera", 2, link, ProductFactory.createPkProduct(camera.model),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), camera.uid.substring(0, 5) + "...");
        link.onEvent(device.getOrCreateProduct());
        PKApplication.addDevice(device);
        IpCamConnection.setConnectionTypes(Collections.singletonList(link));
        waitFor(() -> link.getConnectionStatus() == 999);
        link.startSession();
        return link;
    }

    public <T extends IpCamConnection> T connect(T link, String password) {
        add(link, password);
        waitFor(() -> link.getConnectionStatus() == 1002 && link.isOnline());
        return link;
    }

    public void stop() {
        if (link != null) {
            link.disconnect();
        }
        camera.stop();
        master.stop();
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
