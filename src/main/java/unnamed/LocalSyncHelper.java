package unnamed;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import tw.welvavo.PKApplication;
import tw.welvavo.model.database.PreferenceDeviceDatabase;

/**
 * Keeps the phone's copies in step: the device list with the cloud (start), the local device
 * database with the device list, and the push subscriptions of the devices with the push service.
 */
public class LocalSyncHelper {

    /**
     * Asks the cloud for the device list again when the phone is online and the account is one
     * of the cloud (not the preset offline account). The reply rebuilds the list and is posted as
     * a DeviceListRefreshEvent, incomplete while a listed device still lacks its details.
     */
    public static boolean start(DeviceEvents.DeviceListCallback callback) {
        UserAccount account = DeviceConfigStore.getInstance().getAccount();
        if (account == null || account.getId() == null || account.getId() == 0 || !PKApplication.getSyncManager().isOnline()) {
            return false;
        }
        return DeviceRequestHelper.requestDeviceList(request -> {
            DeviceEvents.DeviceListRefreshEvent event = new DeviceEvents.DeviceListRefreshEvent();
            event.response = request.response;
            event.error = request.error;
            event.errorBody = request.errorBody;
            for (GateDevice device : PKApplication.getDevices()) {
                if (device.getDeviceInfo() == null) {
                    event.incomplete = true;
                }
            }
            EventBus.getDefault().post(event);
            if (callback != null) {
                callback.onResult(request);
            }
        });
    }

    /**
     * Writes the device list into the local device database.
     */
    public static void syncLocalDevices() {
        PreferenceDeviceDatabase.getInstance(PKApplication.getAppContext()).saveDevices(new ArrayList<>(PKApplication.getDevices()));
    }

    /**
     * Keeps a device the cloud no longer lists in the local device database.
     */
    public static void registerLocalDevice(GateDevice device) {
        PreferenceDeviceDatabase.getInstance(PKApplication.getAppContext()).saveDevice(device);
    }

    public static boolean subscribe(GateDevice device) {
        return PushRegistrationManager.subscribeTopic(DeviceConfigStore.getInstance(), device, result -> EventBus.getDefault().post(result));
    }

    public static boolean unsubscribe(GateDevice device) {
        return PushRegistrationManager.unsubscribeTopic(device, result -> EventBus.getDefault().post(result));
    }

    public static boolean subscribeAll() {
        return PushRegistrationManager.subscribeAll(DeviceConfigStore.getInstance(), new ArrayList<Device>(PKApplication.getDevices()), result -> EventBus.getDefault().post(result));
    }

    public static boolean unsubscribeAll() {
        List<Device> devices = new ArrayList<Device>(PKApplication.getDevices());
        return PushRegistrationManager.syncSubscriptionsNoSubscribe(DeviceConfigStore.getInstance(), devices, result -> EventBus.getDefault().post(result));
    }
}
