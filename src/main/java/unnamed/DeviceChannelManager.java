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

    public static synchronized DeviceChannelManager getInstance() {
        if (instance == null) {
            instance = new DeviceChannelManager();
        }
        return instance;
    }

    /**
     * The link of the device with this uid, or null when the app has none. The name is the one
     * the device gave in the LAN search; it is only logged.
     */
    public static DeviceChannel getDeviceChannel(String uid, String name) {
        GateDevice device = PKApplication.getDevice(uid);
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
