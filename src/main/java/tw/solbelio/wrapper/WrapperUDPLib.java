/*
 * A lazily created singleton that starts two long-running actions: sending Wi-Fi credentials to a
 * device through the device's own access point, and scanning the LAN for devices. Each start
 * method builds an action, calls startTask and returns the action, or returns null when a
 * precondition fails. When an action is dispatched, it posts its work to the main looper. The
 * pairing action gives a DeviceConfig to the shared ApPairingManager. The scan action registers a
 * listener on the shared LanScanner and collects devices until the scan completes. The
 * access-point SSID is always AlarmEventHandler.apSsidPrefix followed by the device id, so that
 * prefix must be set before any PairInfo is built.
 */
package tw.solbelio.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.p2p.core.utils.MyUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tw.solbelio.wrapper.action.GroupActionWithoutTimeout;

import unnamed.ActionCallback;
import unnamed.ActionStateBase;
import unnamed.AlarmEventHandler;
import unnamed.ApPairingCallback;
import unnamed.ApPairingManager;
import unnamed.BindOnlineAlarmRequest;
import unnamed.DebugLog;
import unnamed.DeviceConfig;
import unnamed.DeviceIdentifier;
import unnamed.LanDevice;
import unnamed.LanDeviceListener;
import unnamed.LanScanner;
import unnamed.PasswordCredential;
import unnamed.WifiHelper;

public final class WrapperUDPLib {

    /**
     * Created on first getInstance and cleared by release, so the next getInstance after a release
     * builds a new object.
     */
    public static WrapperUDPLib instance;

    public static final String TAG = AlarmEventHandler.LOG_TAG;

    public static WrapperUDPLib getInstance() {
        if (instance == null) {
            instance = new WrapperUDPLib();
        }
        return instance;
    }

    /**
     * Returns null when create refuses, that is when the prefix is missing or the phone is not on
     * the device's access point. Otherwise it returns the started action, so the caller can cancel
     * it later.
     */
    public PairWifiViaApMode startPairWifiViaAp(
            Context context,
            final PairWifiViaApMode.PairInfo pairInfo,
            ActionCallback<PairWifiViaApMode.PairInfo, PairWifiViaApMode.PairState, PairWifiViaApMode.PairResult> callback
    ) {
        PairWifiViaApMode action = PairWifiViaApMode.create(context, pairInfo, callback);
        if (action == null) {
            return null;
        }
        action.startTask();
        return action;
    }

    /**
     * The scanner is a shared singleton, so no new action is built while it reports a scan in
     * progress; the caller gets null instead.
     */
    public ScanLanDevice startScanLanDevice(
            final ScanLanDevice.ScanRequest request,
            ActionCallback<ScanLanDevice.ScanRequest, ScanLanDevice.DeviceFound, List<LanDevice>> callback
    ) {
        if (LanScanner.getInstance().isScanning()) {
            return null;
        }
        ScanLanDevice action = new ScanLanDevice(request, callback);
        action.startTask();
        return action;
    }

    /**
     * A DeviceConfig whose payload bytes are built by MyUtils.getApSendWifi from this config's
     * fields. It keeps the Context because that call needs one.
     */
    public static class ApWifiSender extends DeviceConfig {
        public Context context;

        public ApWifiSender(Context context, String deviceUid, String ssid, String password, String ipEncData) {
            super(deviceUid, ssid, password, ipEncData);
            this.context = context;
        }

        @Override
        public byte[] getBytes() {
            return MyUtils.getApSendWifi(context, getDeviceID(), getWifiSSID(), getWifiSSIDSuffix(), getType().getCode(), getDevicePwd());
        }
    }

    /**
     * Logs when the prefix is unset but still returns null, so every caller must handle null
     * itself.
     */
    public String getBaseDir() {
        if (AlarmEventHandler.apSsidPrefix == null) {
            DebugLog.logError("WrapperUDPLib not yet init.");
        }
        return AlarmEventHandler.apSsidPrefix;
    }

    /**
     * Only drops the singleton reference; actions that are already running do not use it.
     */
    public void release() {
        DebugLog.logAppendError(TAG, "releaseResource");
        instance = null;
    }


    public static class PairWifiViaApMode extends GroupActionWithoutTimeout<PairWifiViaApMode.PairInfo, PairWifiViaApMode.PairState, PairWifiViaApMode.PairResult> {

        public Context context;

        public PairWifiViaApMode(Context context, final PairInfo pairInfo, ActionCallback<PairInfo, PairState, PairResult> callback) {
            super(pairInfo, callback);
            this.context = context;
        }

        /**
         * Validates before building the action: a null prefix and a phone not joined to the
         * device's access point both give null. With prefix "AP-" and device id "42", the phone
         * must already be connected to "AP-42".
         */
        public static PairWifiViaApMode create(Context context, final PairInfo pairInfo, final ActionCallback<PairInfo, PairState, PairResult> callback) {
            String prefix = pairInfo.getPrefix();
            if (prefix == null) {
                DebugLog.logInvalidPrecondition();
                return null;
            }

            // the device's AP is named by the prefix followed by the device id
            String apSsid = prefix + pairInfo.getDeviceId().getId();
            WifiHelper wifiHelper = WifiHelper.getInstance();
            // WifiHelper is a shared singleton, so the context is set before the connectivity
            // check uses it.
            wifiHelper.setContext(context);
            final String ssid = apSsid;
            if (!wifiHelper.isConnectedTo(ssid)) {
                DebugLog.logError(String.format("Please connect to device AP (i.e. %s)", ssid));
                return null;
            }

            return new PairWifiViaApMode(context, pairInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stack) {
            // Runs on the main thread. It rebuilds the access-point SSID from the action info and
            // checks the prefix again, because the prefix is read from the request and not from
            // the values seen in create.
            new Handler(Looper.getMainLooper()).post(
                () -> {
                    String ap_ssid = getActionContext().getActionInfo().getPrefix();
                    if (ap_ssid == null) {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }
                    ap_ssid += getActionContext().getActionInfo().getDeviceId().getId();

                    DeviceConfig wifiSender = new ApWifiSender(
                            context,
                            getActionContext().getActionInfo().getSsid(),
                            getActionContext().getActionInfo().getPassword(),
                            ap_ssid,
                            getActionContext().getActionInfo().getDeviceKey().getPassword()
                    );
                    // The device id is set explicitly to the bare id, which getBytes later reads
                    // through getDeviceID.
                    wifiSender.setDeviceID(getActionContext().getActionInfo().getDeviceId().getId());

                    ApPairingManager manager = ApPairingManager.getInstance();
                    manager.setContext(context);
                    manager.send(wifiSender);
                    // The callback wraps this action, so the pairing manager's outcome is reported
                    // against this request.
                    manager.setCallback(new ApPairingCallback(this));
                }
            );
        }

        public static class PairResult {
            public PairResult(DeviceIdentifier remoteDeviceIdentifier, int securityCode) { }
        }

        public static class PairState extends ActionStateBase {
            public PairState(int localPort) { super(localPort); }
        }

        /**
         * The prefix is captured once, at construction, from getBaseDir. A null prefix is logged
         * and stored, and both create and onDispatch later reject it.
         */
        public static abstract class PairInfo extends BindOnlineAlarmRequest {
            public String prefix;

            public String ssid;

            public String password;

            public PairInfo(DeviceIdentifier deviceIdentifier, PasswordCredential passwordCredential, String ssid, String password) {
                super(deviceIdentifier, passwordCredential);

                String baseDir = WrapperUDPLib.getInstance().getBaseDir();
                if (baseDir == null) {
                    DebugLog.logInvalidPrecondition();
                }

                prefix = baseDir;
                this.ssid = ssid;
                this.password = password;
            }

            public abstract boolean requiresApMode();

            /**
             * The device has taken the Wi-Fi and left access-point mode: the phone is no longer on
             * the device's access point.
             */
            public boolean isReady() {
                return !WifiHelper.getInstance().isConnectedTo(prefix + getDeviceId().getId());
            }

            public String getPrefix() { return prefix; }

            public String getPassword() { return password; }

            public String getSsid() { return ssid; }
        }
    }



    /**
     * Collects every device the shared LanScanner reports, reports each new one as a DeviceFound
     * state, and succeeds with the whole list when the scan completes.
     */
    public static class ScanLanDevice extends GroupActionWithoutTimeout<ScanLanDevice.ScanRequest, ScanLanDevice.DeviceFound, List<LanDevice>> {

        /**
         * Keyed by device address, which removes repeats. The LinkedHashMap keeps first-found
         * order, and that order is the order of the final result list.
         */
        public Map<String, LanDevice> devices = new LinkedHashMap<>();

        public ScanLanDevice(final ScanRequest request, ActionCallback<ScanRequest, DeviceFound, List<LanDevice>> callback) {
            super(request, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stack) {
            // The pending check skips work when the action was cancelled or finished before the
            // posted block ran. A scanner that is already busy is treated as a failed
            // precondition.
            new Handler(Looper.getMainLooper()).post(
                    () -> {
                        if (!isPending()) {
                            return;
                        }

                        LanScanner scanner = LanScanner.getInstance();
                        if (scanner.isScanning()) {
                            DebugLog.logInvalidPrecondition();
                            return;
                        }
                        startScan();
                    }
            );
        }

        @Override
        public void cancelTask() {
            // The base cancel runs first, then the shared scanner is stopped, so no further
            // listener callbacks arrive for this action.
            super.cancelTask();
            LanScanner.getInstance().stop();
        }

        public final void startScan() {
            LanScanner scanner = LanScanner.getInstance();
            // The scan begins at the index given in the request.
            scanner.setStartIndex(getActionContext().getActionInfo().getStartIndex());
            scanner.addListener(new LanDeviceListener() {

                @Override
                public void onDeviceFound(LanDevice lanDevice) {
                    // A second report of the same address is ignored. If one address is reported
                    // twice, exactly one DeviceFound state is emitted.
                    if (lanDevice != null && !devices.containsKey(lanDevice.getAddress())) {
                        setStateAsync(new DeviceFound(lanDevice));
                        devices.put(lanDevice.getAddress(), lanDevice);
                    }
                }

                @Override
                public void onScanStart() {
                    super.onScanStart();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    // Any scanner error fails the whole action.
                    failWith(throwable);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // A completion that arrives after a cancel or failure is ignored. Otherwise
                    // the action succeeds with a new list copied from the map's values.
                    if (!isPending()) {
                        return;
                    }
                    succeedWith(new ArrayList<LanDevice>(devices.values()));
                }
            });
        }

        public static class DeviceFound {

            public LanDevice device;

            public DeviceFound(LanDevice device) {
                this.device = device;
            }

            public LanDevice getDevice() {
                return device;
            }
        }

        public static class ScanRequest {

            public int startIndex;

            public ScanRequest(int startIndex) {
                this.startIndex = startIndex;
            }

            public int getStartIndex() {
                return startIndex;
            }
        }

    }
}
