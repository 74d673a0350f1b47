package unnamed;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import tw.selvitro.model.backend.ResponseOtaTutk;
import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * The app's side of every device link: it starts the IOTC/RDT layer once, tells the links
 * whether the phone is online, keeps the firmware offers the backend gave, and finds the link of
 * a device by uid.
 */
public class DeviceChannelManager implements ConnectionConfig, ConnectionListener {

    public static DeviceChannelManager instance;

    public boolean initialized = false;

    public ResponseOtaTutk moduleOta;

    public final Map<String, ResponseOtaTutk> otaByTarget = new HashMap<>();

    /**
     * The links of devices found by a LAN search and not added yet, by uid (DeviceConnections).
     */
    public static final Map<String, DeviceChannel> foundLinks = new HashMap<>();

    public static synchronized DeviceChannelManager getInstance() {
        if (instance == null) {
            instance = new DeviceChannelManager();
        }
        return instance;
    }

    /**
     * The link of the device with this uid (or of the device being added with it), or null when
     * the app has none. The name is the one the device gave in the LAN search; it is only logged.
     */
    public static DeviceChannel getDeviceChannel(String uid, String name) {
        GateDevice device = PKApplication.getDevice(uid);
        if ((device == null || device.getConnection() == null) && uid != null && foundLinks.get(uid) != null) {
            // a device being added: the link its LAN search row was connected with
            return foundLinks.get(uid);
        }
        if (device == null || device.getConnection() == null) {
            DebugLog.logError("No link, uid = " + uid + ", name = " + name);
            return null;
        }
        return device.getConnection();
    }

    @Override
    public boolean isRetryEnabled() {
        return true;
    }

    @Override
    public boolean isNetworkReady() {
        return PKApplication.getConnectivity().isConnected();
    }

    @Override
    public synchronized int initialize() {
        if (initialized) {
            return 0;
        }
        // The master servers that find a device by its uid come from the settings.
        String[] hosts = Arrays.copyOf(PKApplication.getAppContext().getResources().getStringArray(R.array.iotc_master_servers), 4);
        int ret = IOTCAPIs.IOTC_Initialize(0, hosts[0], hosts[1], hosts[2], hosts[3]);
        if (ret < 0) {
            DebugLog.logError("IOTC_Initialize = " + ret);
            return ret;
        }
        ret = RDTAPIs.RDT_Initialize();
        if (ret < 0) {
            DebugLog.logError("RDT_Initialize = " + ret);
            return ret;
        }
        initialized = true;
        return 0;
    }

    @Override
    public synchronized ResponseOtaTutk getOtaInfo() {
        return moduleOta;
    }

    /**
     * From the iot_broker setting (res/values/iot.xml).
     */
    @Override
    public IotEndpoint.Settings getSettings() {
        return new IotEndpoint.Settings(PKApplication.getAppContext().getString(R.string.iot_broker));
    }

    @Override
    public synchronized ResponseOtaTutk getCachedOta(OtaService.FirmwareTarget target) {
        return target == null ? null : otaByTarget.get(target.getKey());
    }

    /**
     * Keeps a firmware offer of the backend: for the Wi-Fi module when target is null, else for
     * that target.
     */
    public synchronized void putOta(OtaService.FirmwareTarget target, ResponseOtaTutk ota) {
        if (target == null) {
            moduleOta = ota;
        } else {
            otaByTarget.put(target.getKey(), ota);
        }
    }
}
