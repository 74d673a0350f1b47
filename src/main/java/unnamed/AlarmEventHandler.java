package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.p2p.core.P2PHandler;

import org.greenrobot.eventbus.EventBus;

import tw.solbelio.wrapper.BaseDevService;
import tw.solbelio.wrapper.DevControlService;
import tw.solbelio.wrapper.DevP2PViewService;
import tw.solbelio.wrapper.DevSetupService;
import tw.solbelio.wrapper.WrapperHttpSend;
import tw.welvavo.PKApplication;

/**
 * Front of the doorbell (P2P) service. register() sets it up for an app account: the P2P library
 * gets its listeners, the doorbell-service session is opened under the account's alias, and the
 * login to the doorbell service starts; once logged in, the push parameters are sent. Alarms of
 * the doorbells (a ring among them) come in through handleAlarm.
 */
public class AlarmEventHandler {

    public static final String TAG = "RaltaRa";
    public static final String LOG_TAG = TAG;

    /**
     * The doorbell service has been registered and its P2P link may be open.
     */
    public static boolean enabled = false;
    /**
     * SSID prefix of a doorbell's own access point; the device id follows it.
     */
    public static String apSsidPrefix = "GW_AP_";
    public static Context context;
    public static LoginListener loginListener;
    public static boolean loggingEnabled;

    /**
     * Told when the doorbell service reports that another phone logged in to the same account.
     */
    public interface LoginListener {
        void onLoginAnother(int loginStatus);
    }

    /**
     * One alarm of a doorbell, as the P2P service reports it (a ring is one).
     */
    public static class AlarmTarget {
        public String deviceId;
        public int type;
        public int option;
        public int group;
        public int item;
        public int imageCount;
        public String imagePath;
        public String capDir;
        public String videoPath;
        public String sensorName;
        public int deviceType;
        public long time;

        public AlarmTarget(String deviceId, int type, int option, int group, int item, int imageCount, String imagePath,
                           String capDir, String videoPath, String sensorName, int deviceType) {
            this.deviceId = deviceId;
            this.type = type;
            this.option = option;
            this.group = group;
            this.item = item;
            this.imageCount = imageCount;
            this.imagePath = imagePath;
            this.capDir = capDir;
            this.videoPath = videoPath;
            this.sensorName = sensorName;
            this.deviceType = deviceType;
            this.time = System.currentTimeMillis();
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getType() {
            return type;
        }

        /**
         * The pictures of the alarm are this prefix plus "01.jpg", "02.jpg" ...
         */
        public String getImagePrefix() {
            return capDir;
        }

        /**
         * The uid of the doorbell this alarm came from.
         */
        public String getUid() {
            return DoorBellConnection.buildDeviceUid(new DeviceIdentifier(deviceId));
        }

        public AlarmTarget toAlarm() {
            return this;
        }
    }

    /**
     * Sets the service up for the account alias and starts the doorbell-service login. When the
     * login succeeds, the push parameters of config are sent.
     */
    public static void register(String alias, WrapperHttpSend.ThirdPushConfig config, boolean logging, boolean enable) {
        context = PKApplication.getAppContext();
        loggingEnabled = logging;
        P2PHandler.getInstance().p2pInit(context, new P2PEventHandler(), new DeviceSettingCallback());
        WrapperHttpSend.getInstance().initSession(alias, config);
        enabled = enable;
        if (!enable) {
            return;
        }
        login(false, null);
    }

    /**
     * Logs in to the doorbell service; once logged in, the push parameters are bound (again when
     * force is set) and the doorbell links that are not up are started again. A failed login goes
     * to the callback's onError.
     */
    public static void login(final boolean force, final HttpCallback<HttpResult> callback) {
        BaseDevService.getInstance().enqueueLogin(new BaseDevService.LoginAndConnectP2PService.LoginCallback() {
            @Override
            public void onResult(ActionContext<WrapperHttpSend.SessionInfo> actionContext, ActionResponse<LoginResult> response, int resultCode) {
                if (resultCode == 1) {
                    BaseDevService.getInstance().bindThirdPush(force, callback);
                    new Handler(Looper.getMainLooper()).post(AlarmEventHandler::restartDoorbellLinks);
                } else {
                    DebugLog.logError("Login RaltaRa service fail, actionResult = " + resultCode);
                    if (callback != null) {
                        callback.onError(String.valueOf(resultCode), null);
                    }
                }
            }

            @Override
            public void onError(ActionContext<WrapperHttpSend.SessionInfo> actionContext, Throwable throwable) {
                DebugLog.logError(throwable.toString());
                if (callback != null) {
                    callback.onError(throwable.toString(), throwable);
                }
            }
        });
    }

    /**
     * A doorbell link started before the login (the app starts its links when MainActivity opens)
     * found no service and was left connecting: once logged in, each doorbell link that is not up
     * is started again.
     */
    public static void restartDoorbellLinks() {
        for (GateDevice device : new java.util.ArrayList<>(PKApplication.getDevices())) {
            if (device.getConnection() instanceof DoorBellConnection && device.getConnection().getConnectionStatus() != 1002) {
                device.getConnection().startSession();
            }
        }
    }

    public static void setLoginCallback(WrapperHttpSend.LoginCallback callback) {
        WrapperHttpSend.getInstance().setLoginCallback(callback);
    }

    public static void setAlarmCallback(LoginListener listener) {
        loginListener = listener;
    }

    public static LoginListener getLoginListener() {
        return loginListener;
    }

    public static Context getContext() {
        return context;
    }

    public static WrapperHttpSend.ThirdPushConfig getPushConfig() {
        return WrapperHttpSend.getInstance().getConfig();
    }

    public static LoginResult getLoginResult() {
        return WrapperHttpSend.getInstance().getLoginResult();
    }

    /**
     * The services are there once an account has been registered; null before.
     */
    public static DevControlService getControlService() {
        return WrapperHttpSend.getInstance().hasSession() ? DevControlService.getInstance() : null;
    }

    public static DevP2PViewService getViewService() {
        return WrapperHttpSend.getInstance().hasSession() ? DevP2PViewService.getInstance() : null;
    }

    public static DevSetupService getSetupService() {
        return WrapperHttpSend.getInstance().hasSession() ? DevSetupService.getInstance() : null;
    }

    /**
     * Alarms are on while the push parameters are bound to the doorbell service.
     */
    public static boolean isActive() {
        return BaseDevService.getInstance().isThirdPushBound();
    }

    /**
     * Binds the push parameters again. False when nothing was sent (see bindThirdPush). After
     * stop() the phone is logged out of the doorbell service, so it logs in first, as at sign-in.
     */
    public static boolean start(HttpCallback<HttpResult> callback) {
        if (WrapperHttpSend.getInstance().hasSession() && getLoginResult() == null) {
            login(true, callback);
            return true;
        }
        return BaseDevService.getInstance().bindThirdPush(true, callback);
    }

    /**
     * Logs out of the doorbell service and closes the P2P link.
     */
    public static void stop() {
        if (!WrapperHttpSend.getInstance().hasSession()) {
            return;
        }
        WrapperHttpSend.getInstance().exitApp();
        BaseDevService.getInstance().clearThirdPushBound();
        BaseDevService.getInstance().disconnect();
    }

    /**
     * An alarm from a doorbell. It is posted (sticky, on the main thread) as an AlarmTarget, so the
     * doorbell's page shows it, including one opened after the ring.
     */
    public static void handleAlarm(String srcId, int type, int option, int group, int item, int imageCount, String imagePath,
                                   String capDir, String videoPath, String sensorName, int deviceType) {
        final AlarmTarget target = new AlarmTarget(srcId, type, option, group, item, imageCount, imagePath, capDir,
                videoPath, sensorName, deviceType);
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().postSticky(target));
    }
}
