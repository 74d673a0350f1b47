/*
 * Static wrappers around the backend request calls, plus the code that merges server answers into
 * the app's local device records. Each public request method gets the shared BackendApi and, for
 * most calls, the DeviceConfigStore singleton, then hands them to an inherited dispatch overload.
 * Most of them show a toast with failureMessage when dispatch returns false. Several methods wrap
 * the caller's callback in a local one that first updates local state: the PKApplication device
 * list, relay door modes, shared-device state, stored pins or account ids. Only then is the same
 * request object forwarded, so the caller sees state that is already synced. The rest of the file
 * converts between the backend RelaysSetting format and RelayTriggerDevice door control modes, and
 * merges admin, user and shared device lists from the server into the device collection.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import tw.selvitro.model.backend.RelaysSetting;
import tw.selvitro.model.backend.RequestGroupInfoModify;
import tw.selvitro.model.backend.RequestPermissionTransfer;
import tw.selvitro.model.backend.RequestSharedDefaultGroupCreate;
import tw.selvitro.model.backend.RequestSharedGroupCreate;
import tw.selvitro.model.backend.RequestSharedGroupUserDelete;
import tw.selvitro.model.backend.RequestSharedGroupUsersAdd;
import tw.selvitro.model.backend.ResponseAccountIdGet;
import tw.selvitro.model.backend.ResponseDeviceAdd;
import tw.selvitro.model.backend.ResponseDeviceList;
import tw.selvitro.model.backend.ResponseDeviceUser;
import tw.selvitro.model.backend.ResponseSharedDeviceControllableGet;
import tw.selvitro.model.backend.SharedDeviceInfoBase;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.ProductFactory;
import tw.welvavo.product.accessories.RelaysTrigger;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members. Extending BackendApi lets the unqualified dispatch calls resolve to
 * its inherited static overloads, which are chosen by argument count and types.
 */
public abstract class DeviceRequestHelper extends BackendApi {

    /**
     * Resolved once, when the class is first initialised, from the application's string resources.
     * PKApplication.getInstance() must therefore already return a live instance the first time any
     * member of this class is touched.
     */
    public static final String failureMessage = PKApplication.getInstance().getString(R.string.other_no_network_connected);

    /**
     * A true result only means the request was dispatched. The outcome arrives later through the
     * callback. A false result shows a long toast and the callback is not expected to fire.
     */
    public static boolean register(String email, String password, String name, RegistrationCallback callback){
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        int groupId = AppConfig.groupId;
        // The registration overload is picked by its argument list: api, config store, group id
        // from AppConfig, then the three account fields and the callback.
        boolean result = dispatch(api, config, groupId, email, password, name, callback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Requests an access token for the given account, scoped to AppConfig.groupId and an optional
     * group deep link. Failure to dispatch is reported by toast and a false return.
     */
    public static boolean askToken(String account, String password, Uri groupDeepLink, AskTokenCallback callback){
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        int groupId = AppConfig.groupId;
        // A null fills the slot between password and deep link in this overload, so the call keeps
        // the same shape as the other token requests.
        boolean result = dispatch(api, config, groupId, account, password, null, groupDeepLink, callback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Asks for a fresh token. No credentials are passed here, so the dispatch overload has to take
     * whatever it needs from the config store.
     */
    public static boolean refreshToken(Uri groupDeepLink, RefreshTokenCallback callback){
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        int groupId = AppConfig.groupId;
        // The null sits before the deep link, mirroring the shape of the askToken call.
        boolean result = dispatch(api, config, groupId, null, groupDeepLink, callback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public static boolean forgetPassword(String account, ForgetPasswordCallback callback){
        BackendApi api = PKApplication.getBackendApi();
        int groupId = AppConfig.groupId;
        // This is the only account call in the file that dispatches without the DeviceConfigStore;
        // it needs only the api, the group id and the account string.
        boolean result = dispatch(api, groupId, account, callback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public static boolean askTokenForAuth(String idToken, AskTokenForAuthCallback callback){
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        // In this overload the idToken comes before the group id, the reverse of register and
        // askToken. Swapping the arguments would pick a different overload or fail to compile.
        boolean result = dispatch(api, config, idToken, AppConfig.groupId, callback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Looks up the user behind the given access token. The result is not inspected here, only
     * forwarded through the callback.
     */
    public static boolean queryUser(String accessToken, QueryUserCallback callback){
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = dispatch(api, config, accessToken, callback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public static boolean modifyEmail(String email, ModifyEmailCallback callback){
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = dispatch(api, config, email, callback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Fetches the account's device list. The merge into the local list happens before the caller
     * hears about it.
     */
    public static boolean requestDeviceList(DeviceListCallback deviceListCallback){
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        // syncDeviceList checks the response itself, so this wrapper forwards failed responses
        // too. The caller's callback may be null.
        DeviceListCallback localCallback = new DeviceListCallback() {
            @Override
            public void onResult(DeviceListRequest request) {
                DeviceRequestHelper.syncDeviceList(request);

                if (deviceListCallback != null) {
                    deviceListCallback.onResult(request);
                }
            }
        };
        boolean result = dispatch(api, config, localCallback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Registers a locally built GateDevice with the backend. On the answer, it sets the device's
     * permission from the server's authority and persists it, renames it on the server and, for
     * relay triggers, pulls the relay settings before reporting back to the caller.
     */
    public static boolean addDevice(final GateDevice gateDevice, DeviceDetails details, final DeviceAddCallback callback){
        final BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        final DeviceAddCallback localCallback = new DeviceAddCallback() {
            @Override
            public void onResult(final DeviceAddRequest request) {
                // If the server answers for a different uid, the method stops here and the
                // caller's callback is never invoked.
                String serverUuid = request.getDeviceUid();
                if(!gateDevice.getUid().equals(serverUuid)) {
                    DebugLog.logInvalidPrecondition();
                    return;
                }

                // The status update and the save run before the success check, so the local copy
                // is persisted even when registration fails.
                gateDevice.requestStatusUpdate();
                PKApplication.getInstance().saveDevice(gateDevice);

                // On a failed response the caller gets the request with the permission left as it
                // was.
                if (!ResponseUtils.isSuccessful(request)) {
                    if (callback != null) {
                        callback.onResult(request);
                    }

                    return;
                }

                // A response that ResponseUtils counts as successful but ApiResponseHelper rejects
                // falls through to the permission-0 branch at the end.
                if (ApiResponseHelper.isValid(request, null) && request.getResponse() != null) {
                    ResponseDeviceAdd success = request.getResponse().body();
                    // Permission is first set from the usage value, then overwritten by the
                    // authority switch below for authorities 0 to 2.
                    if (success != null && success.getAuthority() != null) {
                        gateDevice.setPermission(success.getUsage());
                        gateDevice.setMaxUsage(success.getMaxUsage());
                    } else {
                        // A missing body or missing authority returns without calling the
                        // callback.
                        DebugLog.logInvalidPrecondition();
                        return;
                    }

                    // Maps authority to local permission level. Authority 0 gives 3, authority 1
                    // gives 1 and authority 2 gives 2. Any other value, say 5, leaves the usage
                    // value set just above.
                    int userType = success.getAuthority();

                    switch (userType) {
                        case 0:
                            gateDevice.setPermission(3);
                            break;
                        case 1:
                            gateDevice.setPermission(1);
                            break;
                        case 2:
                            gateDevice.setPermission(2);
                            break;
                        default:
                            break;
                    }

                    // The device is saved again with its final permission, then registered in the
                    // application's in-memory device list.
                    PKApplication.getInstance().saveDevice(gateDevice);
                    PKApplication.addDevice(gateDevice);

                    // Pushes the local display name to the server. The null callback means only
                    // refreshDevice reacts to the answer.
                    DeviceRequestHelper.renameDevice(gateDevice.getUid(), gateDevice.getDeviceName(), null);
                    // For relay-trigger products the caller's callback waits until the relay
                    // settings request returns. It then receives the original add request, not the
                    // settings request, and it is called whether or not the settings fetch
                    // succeeded.
                    if (gateDevice.getOrCreateProduct() instanceof RelaysTrigger) {
                        DeviceRequestHelper.requestRelaysSetting(gateDevice.getUid(), new RelaysSettingGetCallback() {
                            @Override
                            public void onResult(RelaysSettingGetRequest settingRequest) {
                                if (callback != null) {
                                    callback.onResult(request);
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onResult(request);
                        }
                    }
                    return;
                }

                // Reached when the response was successful but not valid. The device is kept
                // locally with permission 0.
                gateDevice.setPermission(0);
                PKApplication.getInstance().saveDevice(gateDevice);

                if (callback != null) {
                    callback.onResult(request);
                }
            }
        };
        boolean result = dispatch(api, config, gateDevice, details, localCallback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Plain passthrough. No local state is touched on the answer.
     */
    public static boolean requestDeviceInfo(String uid, DeviceInfoCallback callback){
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = dispatch(api, config, uid, callback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Fetches the device's users. syncDeviceUsers updates stored entries and the device's user
     * relationship before the caller is notified.
     */
    public static boolean syncDeviceUsersRequest(String uid, DeviceUserCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        DeviceUserCallback localCallback = new DeviceUserCallback() {
            @Override
            public void onResult(DeviceUserRequest request) {
                syncDeviceUsers(uid, request);

                if (callback != null) {
                    callback.onResult(request);
                }
            }
        };
        // Calls the inherited dispatch through the class name. This is the same overload family as
        // the unqualified calls above.
        boolean result = BackendApi.dispatch(api, config, uid, localCallback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Fetches the shared detail for a device identified by uid and hash. handleSharingCancel
     * stores the pin on success, or announces a revoked share on a 404, before the caller's
     * callback runs.
     */
    public static boolean requestSharedDetail(String uid, String hash, final SharedDetailCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        SharedDetailCallback localCallback = new SharedDetailCallback() {
            @Override
            public void onResult(SharedDetailRequest request) {
                handleSharingCancel(uid, request);
                if (callback != null) {
                    callback.onResult(request);
                }
            }
        };
        boolean result = BackendApi.dispatch(api, config, uid, hash, localCallback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Sends a new display name. refreshDevice only re-saves the locally stored device for the uid
     * in the answer.
     */
    public static boolean renameDevice(String uid,  String deviceName, DevNameModifyCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        DevNameModifyCallback localCallback = new DevNameModifyCallback() {
            @Override
            public void onResult(DevNameModifyRequest request) {
                refreshDevice(request);

                if (callback != null) {
                    callback.onResult(request);
                }
            }
        };
        boolean result = BackendApi.dispatch(api, config, uid, deviceName, localCallback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Reads the relay door configuration from the server. syncRelaySettings replaces the local
     * door control mode before the caller sees the result.
     */
    public static boolean requestRelaysSetting(String uid, RelaysSettingGetCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        RelaysSettingGetCallback localCallback = new RelaysSettingGetCallback() {
            @Override
            public void onResult(RelaysSettingGetRequest request) {
                syncRelaySettings(request);

                if (callback != null) {
                    callback.onResult(request);
                }
            }
        };
        boolean result = BackendApi.dispatch(api, config, uid, localCallback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Deletes the relay configuration on the server. On a valid answer clearRelayMode wipes the
     * local door control mode.
     */
    public static boolean deleteRelaysSetting(String uid,  final RelaysSettingDeleteCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        final RelaysSettingDeleteCallback localCallback = new RelaysSettingDeleteCallback() {
            @Override
            public void onResult(RelaysSettingDeleteRequest request) {
                clearRelayMode(request);

                if (callback != null) {
                    callback.onResult(request);
                }
            }
        };
        boolean result = BackendApi.dispatch(api, config, uid, localCallback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Passthrough: the caller's callback is handed straight to dispatch, with no local wrapper.
     */
    public static boolean setAccountId(String userId, AccountIdSetCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, userId, callback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Runs on every shared-detail answer. A valid body yields a pin priority built from the share
     * and scheduler numbers; its pin is stored only if GateDevice accepts it as a valid pin code.
     * Either way the method returns without looking at status codes.
     */
    public static void handleSharingCancel(final String uid, final SharedDetailRequest request) {
        if (ApiResponseHelper.isValid(request, null) && request.getResponse() != null && request.getResponse().body() != null) {
            SharedDeviceInfoBase.BackendSharedPinPriority info = new SharedDeviceInfoBase.BackendSharedPinPriority(request.getResponse().body().getShareNum(), request.getResponse().body().getSchedulerNum());
            SharedDeviceInfoBase.SharedPinPriority priority = info.exportSharedPinPriority();
            if (priority != null && GateDevice.isValidPinCode(priority.getPin()))
                PKApplication.storeDevicePin(uid, priority.getPin());
            return;
        }

        // Only a 404 is treated as a cancelled share. Other error codes and a null response do
        // nothing.
        if (request.getResponse() != null && request.getResponse().code() == 404) {
            Toast.makeText(PKApplication.getInstance().getApplicationContext(), "Device has been cancel sharing", Toast.LENGTH_LONG).show();

            // A no-argument Handler binds to the calling thread's Looper, so this path must run on
            // a thread that has one, such as the main thread. The event is posted 300 ms after the
            // toast is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new SharingCancelledEvent());
                }
            }, 300);
        }
    }

    /**
     * Thin wrapper: the local callback only null-checks the caller's callback, so nothing local
     * changes.
     */
    public static boolean requestDeviceGroups(String uid, SharedGroupIdCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        SharedGroupIdCallback localCallback = new SharedGroupIdCallback() {
            @Override
            public void onResult(SharedGroupIdRequest detailRequest) {
                if(callback != null)
                    callback.onResult(detailRequest);
            }
        };
        boolean result = BackendApi.dispatch(api, config, uid, localCallback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Same null-safe forwarding pattern as requestDeviceGroups, with the wrapper created inline.
     */
    public static boolean checkDeviceGroup(String uid, final CheckDeviceGroupCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, uid, new CheckDeviceGroupCallback() {
            @Override
            public void onResult(CheckDeviceGroupRequest request) {
                if(callback != null)
                    callback.onResult(request);
            }
        });

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Resolves account ids for the two id lists. saveAccountId stores a valid answer through the
     * BackendApi before the caller is notified.
     */
    public static boolean requestAccountIds(List<String> userIds, List<String> notifyIds, AccountIdGetCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        AccountIdGetCallback localCallback = new AccountIdGetCallback() {
            @Override
            public void onResult(AccountIdGetRequest request) {
                saveAccountId(request);

                if (callback != null) {
                    callback.onResult(request);
                }
            }
        };
        boolean result = BackendApi.dispatch(api, config, userIds, notifyIds, localCallback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Packs the uuid, validity window, time zone and pin priority into one request body for the
     * default shared group.
     */
    public static boolean createDefaultGroup(String uuid, Date startDate, Date endDate, TimeZone timeZone, SharedDeviceInfoBase.SharedPinPriority sharedPinPriority, final SharedDefaultGroupCreateCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, new RequestSharedDefaultGroupCreate(uuid, startDate, endDate, timeZone, sharedPinPriority), new SharedDefaultGroupCreateCallback() {
            @Override
            public void onResult(SharedDefaultGroupCreateRequest request) {
                if(callback != null)
                    callback.onResult(request);
            }
        });

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Builds the transfer body from the uuid, action code and new owner account. The action value
     * is passed through uninterpreted.
     */
    public static boolean transferPermission(String uuid, Integer action, String newOwnerAccount, final PermissionTransferCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        RequestPermissionTransfer transfer = new RequestPermissionTransfer(uuid, action, newOwnerAccount);
        boolean result = BackendApi.dispatch(api, config, transfer, new PermissionTransferCallback() {
            @Override
            public void onResult(PermissionTransferRequest request) {
                if(callback != null)
                    callback.onResult(request);
            }
        });

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Null-safe passthrough with no local state change.
     */
    public static boolean requestInstallerInfo(String uid, final InstallerInfoCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, uid, new InstallerInfoCallback() {
            @Override
            public void onResult(InstallerInfoRequest request) {
                if(callback != null)
                    callback.onResult(request);
            }
        });

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Requests the account's data export. The caller's callback goes straight to dispatch.
     */
    public static boolean exportGdpr(GdprExportCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, callback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Deletes the account on the server. No local cleanup happens here; any follow-up is up to the
     * callback.
     */
    public static boolean deleteAccount(AccountDeleteCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, callback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * The only call here that passes null in place of the config store, since a firmware check by
     * type needs no account context.
     */
    public static boolean checkFirmware(int type, final CheckFirmwareCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        boolean result = BackendApi.dispatch(api, null, type, callback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Encodes the door control mode as a relay mode number and builds one backend DoorSetting per
     * requested index. Unlike the other request methods it shows no toast on failure; the two
     * public callers below do that.
     */
    public static boolean applyDoorSettings(final String deviceUid, final RelayTriggerDevice.DoorControlMode doorControlMode, final List<Integer> indexList, final RelaysSettingSetCallback callback) {
        final BackendApi api = PKApplication.getBackendApi();
        final DeviceConfigStore config = DeviceConfigStore.getInstance();

        List<RelaysSetting.DoorSetting> doorSettings = new ArrayList<>();
        final int relayMode;

        // Relay mode encoding read back by toControlMode: the ones digit picks the layout (0
        // single, 1 triple) and the hundreds pick the gate type. A single door with motor type 1
        // becomes 100, any other motor type becomes 200, and a triple door becomes 201.
        if(doorControlMode instanceof RelayTriggerDevice.SingleDoorControlMode) {
            if(((RelayTriggerDevice.SingleDoorControlMode)doorControlMode).getMotorType() == 1) {
                relayMode = 100;
            }
            else {
                relayMode = 200;
            }
        }
        else if(doorControlMode instanceof RelayTriggerDevice.TripleDoorControlMode) {
            relayMode = 201;
        }
        else {
            // An unknown mode subclass returns false before anything is sent.
            DebugLog.logInvalidPrecondition();
            return false;
        }

        // A null index aborts the whole call. Indexes whose door setting is missing or has an
        // unknown door type are skipped, so the list sent may be shorter than indexList or even
        // empty.
        for(Integer index : indexList) {
            if(index == null) {
                DebugLog.logInvalidPrecondition();
                return false;
            }

            RelaysSetting.DoorSetting doorSetting = getDoorSetting(doorControlMode, index);
            if(doorSetting != null)
                doorSettings.add(doorSetting);
        }

        // refreshDeviceState re-saves the device after a successful write, so later reads from
        // storage match the server.
        final RelaysSettingSetCallback localCallback = new RelaysSettingSetCallback() {
            @Override
            public void onResult(RelaysSettingSetRequest relaySettingSetRequest) {
                refreshDeviceState(relaySettingSetRequest);

                if (callback != null) {
                    callback.onResult(relaySettingSetRequest);
                }
            }
        };
        // Returns the dispatch result directly. The precondition failures above also return false,
        // which the callers turn into the same toast.
        final boolean result = BackendApi.dispatch(api, config, deviceUid, relayMode, doorSettings, localCallback);

        if(!result) {
            return false;
        }

        return true;
    }

    /**
     * Updates a single door by wrapping its index in a one-element list.
     */
    public static boolean updateDoorSetting(String deviceUid, RelayTriggerDevice.DoorControlMode doorControlMode, final int index, final RelaysSettingSetCallback callback) {
        List<Integer> indexList = new ArrayList<>();
        indexList.add(index);

        boolean result = applyDoorSettings(deviceUid, doorControlMode, indexList, callback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Picks the door indexes for the mode's layout: index 1 for a single door, indexes 1 to 3 for
     * a triple door.
     */
    public static boolean updateAllDoorSettings(String deviceUid, RelayTriggerDevice.DoorControlMode doorControlMode, final RelaysSettingSetCallback callback) {
        List<Integer> indexList = new ArrayList<>();

        if(doorControlMode instanceof RelayTriggerDevice.SingleDoorControlMode) {
            indexList.add(1);
        }
        else if(doorControlMode instanceof RelayTriggerDevice.TripleDoorControlMode) {
            indexList.add(1);
            indexList.add(2);
            indexList.add(3);
        }
        else {
            // An unknown mode returns false here without a toast, unlike a failed
            // applyDoorSettings call.
            DebugLog.logInvalidPrecondition();
            return false;
        }

        boolean result = applyDoorSettings(deviceUid, doorControlMode, indexList, callback);
        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public static boolean createSharedGroup(String uuid, String groupName, final List<String> shareIdentities, final Date startDate, final Date endDate, final TimeZone timeZone, SharedDeviceInfoBase.SharedPinPriority sharedPinPriority, final List<SharedDeviceInfoBase.FixTime> fixTimes, final SharedGroupCreateCallback callback, int authority) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        // The request body carries AppConfig.groupId next to the caller's group name, members,
        // validity window, pin priority, fixed times and authority.
        RequestSharedGroupCreate createRequest = new RequestSharedGroupCreate(uuid, AppConfig.groupId, groupName, shareIdentities, startDate, endDate, timeZone, sharedPinPriority, fixTimes, authority);
        boolean result = BackendApi.dispatch(api, config, createRequest, new SharedGroupCreateCallback() {
            @Override
            public void onResult(SharedGroupCreateRequest request) {
                if(callback != null)
                    callback.onResult(request);
            }
        });

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Reads one shared group by its numeric id and forwards the answer unchanged.
     */
    public static boolean requestGroupInfo(int groupId, final SharedGroupInfoGetCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, groupId, new SharedGroupInfoGetCallback() {
            @Override
            public void onResult(SharedGroupInfoGetRequest request) {
                if(callback != null)
                    callback.onResult(request);
            }
        });

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Sends the modification body for the given group id and forwards the answer unchanged.
     */
    public static boolean modifyGroupInfo(int groupId, RequestGroupInfoModify groupInfoModify, final SharedGroupInfoModifyCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, groupId, groupInfoModify, new SharedGroupInfoModifyCallback() {
            @Override
            public void onResult(SharedGroupInfoModifyRequest request) {
                if(callback != null)
                    callback.onResult(request);
            }
        });

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Removes a shared group by id. No local device state is touched.
     */
    public static boolean deleteGroup(int groupId, final SharedGroupDeleteCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, groupId, new SharedGroupDeleteCallback() {
            @Override
            public void onResult(SharedGroupDeleteRequest request) {
                if(callback != null)
                    callback.onResult(request);
            }
        });

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public static boolean addGroupUsers(int groupId, List<String> memberList, final SharedGroupUsersAddCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        SharedGroupUsersAddCallback localCallback = new SharedGroupUsersAddCallback() {
            @Override
            public void onResult(SharedGroupUsersAddRequest request) {
                if(callback != null)
                    callback.onResult(request);
            }
        };
        // The groupId argument addresses the shared group, while the body carries
        // AppConfig.groupId together with the member list.
        boolean result = BackendApi.dispatch(api, config, groupId, new RequestSharedGroupUsersAdd(AppConfig.groupId, memberList), localCallback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * The user to remove is described by account, email and app type index in the request body.
     */
    public static boolean deleteGroupUser(int groupId, String account, String email, Integer appTypeIndex, final SharedGroupUserDeleteCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, groupId, new RequestSharedGroupUserDelete(account, email, appTypeIndex), new SharedGroupUserDeleteCallback() {
            @Override
            public void onResult(SharedGroupUserDeleteRequest request) {
                if(callback != null)
                    callback.onResult(request);
            }
        });

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * When sharing is disabled this returns false at once: no request, no toast, and the callback
     * never fires.
     */
    public static boolean requestControllableDevices(SharedDeviceControllableCallback callback) {
        if (!AppConfig.isSharingEnabled) {
            return false;
        }

        BackendApi api = PKApplication.getBackendApi();
        final DeviceConfigStore config = DeviceConfigStore.getInstance();
        final int groupId = AppConfig.groupId;

        SharedDeviceControllableCallback localCallback = new SharedDeviceControllableCallback() {
            @Override
            public void onResult(SharedDeviceControllableRequest request) {
                // syncSharedDevices runs on every answer, valid or not, so a failed request still
                // resets local shared state.
                DeviceRequestHelper.syncSharedDevices(request);

                if (callback != null) {
                    callback.onResult(request);
                }
            }
        };
        boolean result = BackendApi.dispatch(api, config, groupId, localCallback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * The caller's callback goes straight to dispatch. The local device list is not changed here.
     */
    public static boolean deleteDevice(String deviceUid, final DeviceBatchCallback callback) {
        BackendApi api = PKApplication.getBackendApi();
        final DeviceConfigStore config = DeviceConfigStore.getInstance();
        boolean result = BackendApi.dispatch(api, config, deviceUid, callback);

        if(!result) {
            Toast.makeText(PKApplication.getInstance(), failureMessage, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Maps app door type names to backend names: SWING_GATE becomes Swing, SLIDING_GATE becomes
     * Sliding and GARAGE_GATE becomes Garage. An unknown type logs and returns null, which
     * applyDoorSettings then skips.
     */
    public static RelaysSetting.DoorSetting toDoorSetting(final RelayTriggerDevice.DoorSetting doorControl, final int index) {
        RelaysSetting.DoorSetting doorSetting = null;

        String backendDoorType;
        switch(doorControl.getDoorType()) {
            case "SWING_GATE":
                backendDoorType = "Swing";
                break;
            case "SLIDING_GATE":
                backendDoorType = "Sliding";
                break;
            case "GARAGE_GATE":
                backendDoorType = "Garage";
                break;
            default:
                DebugLog.logInvalidPrecondition();
                return null;
        }

        // A missing camera uid is sent as an empty string rather than null.
        String relativeIpcam = null;
        if(doorControl.getIpCamUid() == null)
            relativeIpcam = "";
        else
            relativeIpcam = doorControl.getIpCamUid();

        doorSetting = new RelaysSetting.DoorSetting(doorControl.isEnabled(), backendDoorType, doorControl.getDoorName(), relativeIpcam, index);

        return doorSetting;
    }

    public static RelayTriggerDevice.DoorSetting toDoorControl(final RelaysSetting relaysSetting, int doorIndex) {
        ArrayList<RelaysSetting.DoorSetting> doorSettings = relaysSetting.getDoorSetting();
        if(doorSettings == null)
            return null;

        RelaysSetting.DoorSetting doorSetting = null;
        for(RelaysSetting.DoorSetting item : doorSettings) {
            if(item.getIndex() == doorIndex) {
                doorSetting = item;
                break;
            }
        }

        // Because disabled entries stop here, the enabled flag built below always comes out true.
        if(doorSetting == null || doorSetting.getEnable() == 0)
            return null;

        String doorType;
        switch(doorSetting.getDoorType()) {
            case "Swing":
                doorType = "SWING_GATE";
                break;
            case "Sliding":
                doorType = "SLIDING_GATE";
                break;
            case "Garage":
                doorType = "GARAGE_GATE";
                break;
            default:
                DebugLog.logError("Unknown RelaysTrigger door type, door type = " + doorSetting.getDoorType());
                return null;
        }

        RelayTriggerDevice.DoorSetting doorControl = new RelayTriggerDevice.DoorSetting(doorSetting.getDoorName(), doorType, doorSetting.getEnable() == 0 ? false : true);

        doorControl.setIpCamUid(doorSetting.getBindIPCamUID());

        return doorControl;
    }

    /**
     * Returns null when the mode has nothing at doorIndex or the door type cannot be mapped.
     */
    public static RelaysSetting.DoorSetting getDoorSetting(final RelayTriggerDevice.DoorControlMode doorControlMode, final int doorIndex) {
        RelaysSetting.DoorSetting doorSetting = null;

        RelayTriggerDevice.DoorSetting doorSetting2 = doorControlMode.getDoorSetting(doorIndex);
        if(doorSetting2 != null)
            doorSetting = toDoorSetting(doorSetting2, doorIndex);

        return doorSetting;
    }

    /**
     * Decodes the relay mode number that applyDoorSettings writes. The ones digit picks the layout
     * and integer division keeps the hundreds as the gate type. For example, 201 gives 201 % 10 =
     * 1 (triple) and 201 / 100 * 100 = 200, while 100 gives 0 (single) and gate type 100. A ones
     * digit such as 2 in 102 returns null.
     */
    public static RelayTriggerDevice.DoorControlMode toControlMode(final RelaysSetting relaysSetting) {
        if(relaysSetting.getRelayMode() == null)
            return null;

        int relayModeType = relaysSetting.getRelayMode() % 10;
        int gateType = relaysSetting.getRelayMode() / 100 * 100;

        RelayTriggerDevice.DoorControlMode doorControlMode;
        switch(relayModeType) {
            case 0: {
                // The single layout reads only door index 1. If create returns null, for example
                // because that door is missing or disabled, no mode is returned.
                doorControlMode = RelayTriggerDevice.SingleDoorControlMode.create(toDoorControl(relaysSetting, 1), 0, 0);
                if(doorControlMode == null)
                    return null;

                // Gate type 100 maps to motor type 1 and 200 to motor type 2; any other hundreds
                // value, including 0 for relay mode 0, maps to 0.
                switch(gateType) {
                    case 100:
                        ((RelayTriggerDevice.SingleDoorControlMode)doorControlMode).setMotorType(1);
                        break;

                    case 200:
                        ((RelayTriggerDevice.SingleDoorControlMode)doorControlMode).setMotorType(2);
                        break;

                    default:
                        ((RelayTriggerDevice.SingleDoorControlMode)doorControlMode).setMotorType(0);
                        break;
                }
                break;
            }

            case 1: {
                // Each of the three doors may be null here when it is missing or disabled.
                // Whatever create returns, including null, is passed on.
                doorControlMode = RelayTriggerDevice.TripleDoorControlMode.create(
                        toDoorControl(relaysSetting, 1),
                        toDoorControl(relaysSetting, 2),
                        toDoorControl(relaysSetting, 3),
                        0);
                break;
            }
            default:
                return null;
        }

        return doorControlMode;
    }

    /**
     * Copies name, type, camera, LED light and wireless sensor from source into destination,
     * leaving the enabled flag alone. A null on either side makes this a no-op.
     */
    public static void copyDoorControl(RelayTriggerDevice.DoorSetting source, RelayTriggerDevice.DoorSetting destination) {
        if(source == null || destination == null)
            return;

        destination.setDoorName(source.getDoorName());
        destination.setDoorType(source.getDoorType());
        destination.setIpCamUid(source.getIpCamUid());
        destination.setLedLightUid(source.getLedLightUid());
        destination.setWirelessSensorId(source.getWirelessSensorId());
    }

    /**
     * Rebuilds the in-memory device list from a valid server answer. A backup is taken first and
     * the current list is cleared. Admin devices are merged at permission 3, user devices at 2,
     * then shared devices, before server display names are applied and the app refreshes its
     * devices.
     */
    static public void syncDeviceList(final DeviceListRequest deviceListRequest) {
        if (ApiResponseHelper.isValid(deviceListRequest, null)) {
            if (deviceListRequest.getResponse() != null && deviceListRequest.getResponse().body() != null) {
                // The backup must be built before the list returned by getDevices is cleared
                // below, because the merge steps match server entries against it to keep local
                // data.
                final ArrayList<GateDevice> backupDevices = PKApplication.getInstance().mergeDevices(PKApplication.getDevices(), true);
                ArrayList<GateDevice> currentDevices = PKApplication.getDevices();

                if (currentDevices != null) {
                    currentDevices.clear();
                }

                // Marks the devices as loaded before the merge, even though the list is still
                // being rebuilt.
                PKApplication.setDevicesLoaded(true);

                ResponseDeviceList deviceList = deviceListRequest.getResponse().body();
                // The permission levels passed here are the same ones addDevice uses: 3 for the
                // top authority, 2 for user devices.
                mergeAdminDevices(deviceList.getAdminDevices(), backupDevices, 3);
                mergeAdminDevices(deviceList.getUserDevices(), backupDevices, 2);
                mergeSharedDevices(deviceList.getShareDevices(), backupDevices);

                // update device name by server
                if (PKApplication.getDevices() != null) {
                    // For each local device, every server name entry with a matching uuid is
                    // applied. If several match, the last one wins.
                    for (GateDevice gateDevice : PKApplication.getDevices()) {
                        for (ResponseDeviceList.DeviceName deviceName : deviceList.getDeviceNames()) {
                            if (deviceName.getUuid().equals(gateDevice.getUid())) {
                                gateDevice.setDeviceName(deviceName.getDisplayName());
                            }
                        }
                    }
                }

                PKApplication.getInstance().refreshDevices();
            }
        }
    }

    /**
     * Merges one server device list into the app at a fixed permission level. Backup devices that
     * match a server entry are updated in place and re-added. Server entries left unmatched become
     * new GateDevices. Local-only backups are skipped. The adminDevices list passed in is modified
     * by removing matched entries.
     */
    public static void mergeAdminDevices(ArrayList<ResponseDeviceList.Device> adminDevices, ArrayList<GateDevice> backupDevices, int permissionLevel) {
        if (adminDevices != null && adminDevices.size() > 0) {
            if (backupDevices != null && backupDevices.size() > 0) {
                // This map only de-duplicates the 'not supported' log so each unsupported uuid is
                // logged once, not once per backup device.
                HashMap<String, ResponseDeviceList.Device> deviceHashMap = new HashMap<>();
                for (GateDevice gateDevice : backupDevices) {
                    if(gateDevice.isLocalOnly()) {
                        continue;
                    }

                    for(int i = 0; i < adminDevices.size(); i++) {
                        ResponseDeviceList.Device device = adminDevices.get(i);

                        EventHandler product = ProductFactory.createPkProduct(device);
                        if (product == null) {
                            if(!deviceHashMap.containsKey(device.getUuid())) {
                                deviceHashMap.put(device.getUuid(), device);
                                DebugLog.logError(device.getUuid() + " Device[ " + device.getProduct() + " ] is not supported, sync device fail!");
                            }
                        } else if (device.getUuid().equals(gateDevice.getUid())) {
                            gateDevice.setPermission(permissionLevel);
                            gateDevice.setShared(false);

                            device.updateIntoDevice(gateDevice);
                            PKApplication.addDevice(gateDevice);

                            adminDevices.remove(i);
                        }
                    }
                }
            }

            // Whatever is still in the list exists on the server but had no matching backup, so a
            // new device is created for it.
            if (adminDevices.size() > 0) {
                StringBuilder backendDataUidStr = new StringBuilder();

                for (ResponseDeviceList.Device device : adminDevices) {
                    EventHandler product = ProductFactory.createPkProduct(device);
                    if (product == null) {
                        DebugLog.logError(device.getUuid() + " Device[ " + device.getProduct() + " ] is not supported, sync device fail!");
                        continue;
                    }

                    // Collects created uuids for the summary log at the end, for example ", A, B"
                    // for two devices.
                    backendDataUidStr.append(", ").append(device.getUuid());

                    String namedOfProduct = null;
                    PKApplication application = PKApplication.getInstance();
                    // A missing application instance returns from the whole method, so any
                    // remaining server entries are not added.
                    if (application == null) {
                        DebugLog.logError("Invalid Application");
                        return;
                    }
                    else {
                        namedOfProduct = product.getDefaultName(application);
                    }

                    // The short name is taken from uuid characters 0 to 4 and 15 to 19, so the
                    // uuid must be at least 20 characters long. For example,
                    // ABCDEFGHIJKLMNOPQRSTUV gives ABCDE...PQRST. The empty string goes in the pin
                    // code slot.
                    GateDevice gateDevice = new GateDevice(
                            device.getUuidType(),
                            device.getUuid().substring(0, 5) + "..." + device.getUuid().substring(15, 20),
                            product,
                            device.getUuid(),
                            "",
                            permissionLevel,
                            device.getRegionCode(),
                            namedOfProduct,
                            device.getLatitude(),
                            device.getLongitude());

                    gateDevice.setPermission(permissionLevel);
                    gateDevice.setShared(false);

                    device.updateIntoDevice(gateDevice);

                    gateDevice.requestStatusUpdate();

                    // At the top level (3), a device whose status path reads /requesting or
                    // /wait_for_change_pin right after the status request is lowered to permission
                    // 1.
                    if (permissionLevel == 3) {
                        if (gateDevice.getStatusPath().equals("/requesting")
                                || gateDevice.getStatusPath().equals("/wait_for_change_pin")) {
                            gateDevice.setPermission(1);
                        }
                    }

                    PKApplication.addDevice(gateDevice);

                    DebugLog.logWithStack("[Sync Device] " + gateDevice.getUid() + ",  server: O, Local: X, wait push: X");
                }

                // Non-empty only if at least one device was created above, and each of those
                // devices has no pin code.
                if (!backendDataUidStr.toString().equals("")) {
                    DebugLog.logError("Create PKDevice without pin code via backend data, backendDataUidStr = " + backendDataUidStr);
                }
            }
        }
    }

    /**
     * Rebuilds each supported shared device from the server entry. It carries over local fields
     * from a matching backup device, attaches the current shared-controllable mapping for its uid,
     * and adds it to the application.
     */
    public static void mergeSharedDevices(ArrayList<ResponseDeviceList.ShareDevice> shareDevices, ArrayList<GateDevice> backupDevices) {
        if (shareDevices != null && shareDevices.size() > 0) {
            for (ResponseDeviceList.ShareDevice shareDevice : shareDevices) {
                ResponseDeviceList.Device device = shareDevice.getDeviceInfo();
                String deviceInfoCache = shareDevice.getHash();

                EventHandler product = ProductFactory.createPkProduct(device);
                if (product == null) {
                    DebugLog.logError(device.getUuid() + " Device[ " + device.getProduct() + " ] is not supported, sync device fail!");
                    continue;
                }

                // Starting permission is 0 when sharing is enabled and 1 when it is not. A
                // matching backup device later overrides it with its own permission.
                GateDevice gateDevice = new GateDevice(
                        device.getUuidType(),
                        device.getUuid().substring(0, 5) + "..." + device.getUuid().substring(15, 20),
                        product,
                        device.getUuid(),
                        "",
                        AppConfig.isSharingEnabled ? 0 : 1,
                        device.getRegionCode(),
                        "",
                        device.getLatitude(),
                        device.getLongitude());

                gateDevice.setShared(true);
                gateDevice.setGroupModel(shareDevice.getGroupmodel());

                gateDevice.setDeviceInfoCache(deviceInfoCache);
                gateDevice.requestStatusUpdate();

                device.updateIntoDevice(gateDevice);

                boolean bDeviceExisted = false;
                if (backupDevices != null) {
                    for (GateDevice prevDevice : backupDevices) {
                        if (gateDevice.getUid().equals(prevDevice.getUid())) {
                            gateDevice.setIpCamUid(prevDevice.getIpCamUid(1), 1);

                            gateDevice.setLedLightUid(prevDevice.getBindLedLightUid(1), 1);
                            gateDevice.setLedLightUid(prevDevice.getBindLedLightUid(1), 1);

                            gateDevice.setGateSetup(prevDevice.isGateSetup());
                            gateDevice.setDoorBellSetup(prevDevice.isDoorBellSetup());

                            // An empty or null local pin does not overwrite the pin the new device
                            // was built with.
                            if (prevDevice.getPinCode() != null && !prevDevice.getPinCode().isEmpty())
                                gateDevice.setPinCode(prevDevice.getPinCode());

                            // Keep the previous product settings when the product type is unchanged
                            if (prevDevice.getOrCreateProduct() != null) {
                                // The previous product object is reused only when its product type
                                // equals the new product's name, so a product type change drops
                                // the old settings.
                                if (gateDevice.getOrCreateProduct().getProductName().equals(prevDevice.getProductType()))
                                    gateDevice.updateProduct(prevDevice.getOrCreateProduct());
                            }

                            // Merge shared uuid items and profiles
                            gateDevice.clearSharedState();
                            ResponseSharedDeviceControllableGet.SharedDeviceUuidMapItem sharedUuidMapItem = prevDevice.getSharedUuidMapItem();
                            if (sharedUuidMapItem != null)
                                gateDevice.setSharedUuidMapItem(sharedUuidMapItem);

                            // The backup's permission replaces the starting value from the
                            // constructor.
                            gateDevice.setPermission(prevDevice.getPermission());

                            HashMap<String, Integer> notifyConfig = prevDevice.getNotifyConfig();
                            for (Map.Entry<String, Integer> entry : notifyConfig.entrySet()) {
                                gateDevice.putNotifyConfig(entry.getKey(), entry.getValue());
                            }

                            bDeviceExisted = true;
                            break;
                        }
                    }
                }

                // Reads the shared-controllable data for the stored account id. When data comes
                // back it replaces the map item copied from the backup just above; a uid missing
                // from the map sets a null item.
                ResponseSharedDeviceControllableGet sharedDeviceControllableGet = PKApplication.getBackendApi().requestSharedControllable(DeviceConfigStore.getInstance().getAccountId());
                if (sharedDeviceControllableGet != null) {
                    HashMap<String, ResponseSharedDeviceControllableGet.SharedDeviceUuidMapItem> sharedDeviceUuidMapItemHashMap = sharedDeviceControllableGet.getSharedDeviceUuidMapItemHashMap();
                    gateDevice.clearSharedState();
                    gateDevice.setSharedUuidMapItem(sharedDeviceUuidMapItemHashMap.get(gateDevice.getUid()));
                }

                // Devices seen for the first time get a second status request and a sync log line.
                // Devices that existed do not.
                if (!bDeviceExisted) {
                    gateDevice.requestStatusUpdate();
                    DebugLog.logWithStack("[Sync Device] " + gateDevice.getUid() + ",  server: O, Local: X, wait push: X");
                }

                PKApplication.addDevice(gateDevice);
            } // End of loop
        }
    }

    /**
     * On a valid answer it records each admin, share and generic user through setDevicePin keyed
     * by user id and account. It then replaces the local device's user list and relationship
     * outright and saves the device.
     */
    public static void syncDeviceUsers(String uid, DeviceUserRequest deviceUserRequest) {
        if (ApiResponseHelper.isValid(deviceUserRequest, null)) {
            if (deviceUserRequest.getResponse() != null && deviceUserRequest.getResponse().body() != null) {
                ResponseDeviceUser responseDeviceUser = deviceUserRequest.getResponse().body();

                ResponseDeviceUser.User admin = responseDeviceUser.getAdminUser();
                // The admin user is read without a null check, so the answer is expected to always
                // contain one.
                DeviceConfigStore.getInstance().setDevicePin(admin.id, admin.account);
                for (ResponseDeviceUser.User shareUser : responseDeviceUser.getShareUsers()) {
                    DeviceConfigStore.getInstance().setDevicePin(shareUser.id, shareUser.account);
                }
                for (ResponseDeviceUser.User genericUser : responseDeviceUser.getGenericUsers()) {
                    DeviceConfigStore.getInstance().setDevicePin(genericUser.id, genericUser.account);
                }

                GateDevice gateDevice = PKApplication.getDevice(uid);
                if (gateDevice != null) {
                    // Device users are cleared and the user relationship is replaced, not merged.
                    gateDevice.clearDeviceUsers();
                    gateDevice.setDeviceUserRelationship(responseDeviceUser.exportOwnerDeviceUserRelationship(gateDevice.getUid()));
                    PKApplication.getInstance().saveDevice(gateDevice);
                }
            }
        }
    }

    /**
     * Re-saves the device named in the answer. A uid unknown to the application is logged as a
     * failed precondition and ignored.
     */
    public static void refreshDevice(final DevNameModifyRequest devNameModifyRequest) {
        if (ApiResponseHelper.isValid(devNameModifyRequest, null)) {
            if (devNameModifyRequest.getResponse() != null && devNameModifyRequest.getResponse().body() != null) {
                GateDevice gateDevice = PKApplication.getDevice(devNameModifyRequest.getDeviceUid());
                if (gateDevice == null) {
                    DebugLog.logInvalidPrecondition();
                    return; // Invalid gate device's UUID
                }

                PKApplication.getInstance().saveDevice(gateDevice);
            }
        }
    }

    /**
     * Replaces the local door control mode of a relay-trigger device with the one decoded from the
     * server. Local per-door details are carried over when the old and new layouts match. Unlike
     * most handlers here it checks the raw HTTP success flag instead of ApiResponseHelper.
     */
    public static void syncRelaySettings(final RelaysSettingGetRequest relaySettingGetRequest) {
        if (relaySettingGetRequest.getResponse() == null || !relaySettingGetRequest.getResponse().isSuccessful()) {
            return;
        }

        if (relaySettingGetRequest.getResponse().body() == null) {
            return;
        }

        GateDevice gateDevice = PKApplication.getDevice(relaySettingGetRequest.getDeviceUid());
        if (gateDevice == null || !(gateDevice.getOrCreateProduct() instanceof RelaysTrigger)) {
            return;
        }

        RelaysTrigger relaysTrigger = (RelaysTrigger) gateDevice.getOrCreateProduct();
        RelayTriggerDevice.DoorControlMode doorControlModeBackup = relaysTrigger.getDoorControlMode();
        RelaysSetting relaySetting = relaySettingGetRequest.getResponse().body();
        RelayTriggerDevice.DoorControlMode doorControlModeFetched = toControlMode(relaySetting);

        // A relay mode that cannot be decoded clears the local mode instead of keeping the old
        // one.
        if(doorControlModeFetched == null) {
            relaysTrigger.clearDoorControlMode();
            return;
        }

        // When both modes have the same layout, the local name, type, camera, LED and sensor
        // values are copied onto the fetched doors, so those local fields win over the server's.
        // When the layouts differ, the fetched mode is used unchanged.
        if(doorControlModeBackup instanceof RelayTriggerDevice.SingleDoorControlMode && doorControlModeFetched instanceof RelayTriggerDevice.SingleDoorControlMode) {
            copyDoorControl(((RelayTriggerDevice.SingleDoorControlMode)doorControlModeBackup).getDoorSetting(1), ((RelayTriggerDevice.SingleDoorControlMode)doorControlModeFetched).getDoorSetting(1));
        }
        else if(doorControlModeBackup instanceof RelayTriggerDevice.TripleDoorControlMode && doorControlModeFetched instanceof RelayTriggerDevice.TripleDoorControlMode) {
            for(int i = 1; i <= 3; i++) {
                RelayTriggerDevice.DoorSetting doorSetting1 = doorControlModeBackup.getDoorSetting(i);
                RelayTriggerDevice.DoorSetting doorSetting2 = doorControlModeFetched.getDoorSetting(i);
                copyDoorControl(doorSetting1, doorSetting2);
            }
        }

        relaysTrigger.setDoorControlMode(doorControlModeFetched);
    }

    /**
     * After a successful relay settings write, re-saves the device for the answered uid. A missing
     * body or unknown uid does nothing.
     */
    public static void refreshDeviceState(final RelaysSettingSetRequest relaysSettingSetRequest) {
        if (relaysSettingSetRequest.getResponse() == null || !relaysSettingSetRequest.getResponse().isSuccessful()) {
            return;
        }

        if (relaysSettingSetRequest.getResponse().body() == null) {
            return;
        }

        GateDevice gateDevice = PKApplication.getDevice(relaysSettingSetRequest.getDeviceUid());
        if (gateDevice == null) {
            return; // Invalid gate device's UUID
        }

        PKApplication.getInstance().saveDevice(gateDevice);
    }

    /**
     * Clears the local door control mode once the server confirms the delete. A missing device or
     * a product that is not a relay trigger is logged and ignored.
     */
    public static void clearRelayMode(final RelaysSettingDeleteRequest request) {
        if (!ApiResponseHelper.isValid(request, null)) {
            return;
        }

        GateDevice gateDevice = PKApplication.getDevice(request.getDeviceUid());
        if (gateDevice == null || !(gateDevice.getOrCreateProduct() instanceof RelaysTrigger)) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        RelaysTrigger relaysTrigger = (RelaysTrigger) gateDevice.getOrCreateProduct();
        relaysTrigger.clearDoorControlMode();
    }

    /**
     * Applies the shared-controllable answer to stored shared devices. The answer is saved for the
     * account first, even when it is null or invalid. Without valid data every shared device loses
     * its shared state and drops to permission 0. With data each one gets the map item for its
     * uid.
     */
    public static void syncSharedDevices(final SharedDeviceControllableRequest sharedDeviceControllableRequest) {
        PKApplication.getBackendApi().saveSharedControllable(DeviceConfigStore.getInstance().getAccountId(), sharedDeviceControllableRequest.getSharedResponse());
        boolean isDataReturned = ApiResponseHelper.isValid(sharedDeviceControllableRequest, null) && sharedDeviceControllableRequest.getSharedResponse() != null;
        // Works on the devices returned by DeviceRegistrar.loadDevices, not on the in-memory list,
        // and saves each shared device back through the application.
        ArrayList<GateDevice> fileDevices = DeviceRegistrar.loadDevices(1);

        if (!isDataReturned) {
            for (GateDevice gateDevice : fileDevices) {
                if (gateDevice.isShared()) {
                    gateDevice.clearSharedState();
                    gateDevice.setSharedUuidMapItem((ResponseSharedDeviceControllableGet.SharedDeviceUuidMapItem) null);
                    gateDevice.setPermission(0);
                    PKApplication.getInstance().saveDevice(gateDevice);
                }
            }
        } else {
            HashMap<String, ResponseSharedDeviceControllableGet.SharedDeviceUuidMapItem> sharedDeviceUuidMapItemHashMap = sharedDeviceControllableRequest.getSharedResponse().getSharedDeviceUuidMapItemHashMap();
            for (GateDevice gateDevice : fileDevices) {
                if (!gateDevice.isShared())
                    continue;

                gateDevice.clearSharedState();
                // A uid missing from the map sets a null item. Device settings are applied only to
                // devices whose permission is non-zero after this.
                gateDevice.setSharedUuidMapItem(sharedDeviceUuidMapItemHashMap.get(gateDevice.getUid()));

                if (gateDevice.getPermission() != 0)
                    Device.applyDeviceSettings(gateDevice, true);

                PKApplication.getInstance().saveDevice(gateDevice);
            } // End of loop
        }
    }

    /**
     * Stores the account id answer through the BackendApi. Invalid responses and empty bodies are
     * ignored.
     */
    public static void saveAccountId(AccountIdGetRequest request) {
        if (ApiResponseHelper.isValid(request, null)) {
            if (request.getResponse() != null && request.getResponse().body() != null) {
                ResponseAccountIdGet info = request.getResponse().body();
                PKApplication.getBackendApi().storeAccountId(info);
            }
        }
    }

    /**
     * Empty marker posted to the default EventBus by handleSharingCancel. Subscribers react to its
     * type alone, since it carries no data.
     */
    public static class SharingCancelledEvent {

    }

}
