/*
 * Runs device setup flows as actions that report numbered steps to the caller's ActionCallback:
 * Wi-Fi pairing through the device's access point, LAN scanning, adding and deleting devices, and
 * alarm binding. Each public starter builds an action, calls startTask and returns it. Each action
 * then chains sub-actions from WrapperUDPLib, WrapperP2PHandler or WrapperHttpSend, making the
 * active one the current task with setTask and turning its result into postResult or its error
 * into failWith. Add, delete and alarm binding start their work in onLogin with a LoginResult,
 * while pairing waits on background threads of its own. Wherever the code branches on a result
 * code, 1 marks success.
 */
package tw.solbelio.wrapper;

import android.content.Context;

import com.cydara.entity.LoginResult;
import com.cydara.entity.OptionDeviceResult;

import java.util.List;

import tw.solbelio.wrapper.action.GroupActionWithoutTimeout;

import unnamed.ActionCallback;
import unnamed.ActionContext;
import unnamed.ActionResponse;
import unnamed.ActionStateBase;
import unnamed.ActionStateResponse;
import unnamed.AddDeviceRequest;
import unnamed.ApConnectCallback;
import unnamed.BindOnlineAlarmRequest;
import unnamed.CheckPasswordCallback;
import unnamed.DebugLog;
import unnamed.DeviceAddCredentials;
import unnamed.DeviceIdentifier;
import unnamed.DeviceKeyed;
import unnamed.LanDevice;
import unnamed.PasswordCredential;

public class DevSetupService extends BaseDevService {
    /**
     * Set by getInstance on first use and reset to null by releaseResource, so a later getInstance
     * call builds a new service.
     */
    public static DevSetupService instance;

    public static DevSetupService getInstance() {
        if (instance == null) {
            instance = new DevSetupService();
        }
        return instance;
    }

    /**
     * Pairs a device with Wi-Fi through its access point in stages: the UDP pairing exchange, a
     * wait until the pairing info reports ready, a login check, and a delayed P2P password check
     * reached through accessStartDelayedP2PCheck. Progress reaches the caller as PairWifiStep
     * codes 1 to 3.
     */
    public static class PairWifiViaApMode extends GroupActionWithoutTimeout<WrapperUDPLib.PairWifiViaApMode.PairInfo, PairWifiViaApMode.PairWifiStep, Void> {
        /**
         * Android context handed to the UDP pairing call in onDispatch.
         */
        public Context context;

        public static class PairWifiStep extends ActionStateBase {
            public PairWifiStep(int state) {
                super(state);
            }
        }

        public PairWifiViaApMode(Context context, WrapperUDPLib.PairWifiViaApMode.PairInfo param, ActionCallback<WrapperUDPLib.PairWifiViaApMode.PairInfo, PairWifiStep, Void> callback) {
            super(param, callback);
            this.context = context;
        }

        /**
         * Static bridge that lets code outside this class begin the access-point wait.
         */
        public static void accessStartWaitingForAp(PairWifiViaApMode action) {
            action.startWaitingForAp();
        }

        /**
         * Static bridge that lets code outside this class start the delayed password check.
         */
        public static void accessStartDelayedP2PCheck(PairWifiViaApMode action) {
            action.startDelayedP2PCheck();
        }

        /**
         * Starts the UDP pairing with an inner callback that translates its progress into this
         * action's steps. If the UDP library returns no action, the pairing ends at once with
         * result code 2.
         */
        @Override
        public final void onDispatch(final StackTraceElement[] invokerTrace) {
            final ActionCallback<WrapperUDPLib.PairWifiViaApMode.PairInfo, WrapperUDPLib.PairWifiViaApMode.PairState, WrapperUDPLib.PairWifiViaApMode.PairResult> actionWrapper = new ActionCallback<WrapperUDPLib.PairWifiViaApMode.PairInfo, WrapperUDPLib.PairWifiViaApMode.PairState, WrapperUDPLib.PairWifiViaApMode.PairResult>() {
                @Override
                public void onStateChanged(ActionContext<WrapperUDPLib.PairWifiViaApMode.PairInfo> actionContext, ActionStateResponse<WrapperUDPLib.PairWifiViaApMode.PairState> response) {
                    // UDP states 1 and 2 become steps 1 and 2; any other state code is dropped
                    // without telling the caller.
                    switch (response.getState().getCode()) {
                    case 1:
                        setStateAsync(new PairWifiStep(1));
                        break;

                    case 2:
                        setStateAsync(new PairWifiStep(2));
                        break;

                    default:
                        break;
                    }
                }

                @Override
                public void onResult(ActionContext<WrapperUDPLib.PairWifiViaApMode.PairInfo> context, ActionResponse<WrapperUDPLib.PairWifiViaApMode.PairResult> response, int resultCode) {
                    // A result that arrives once this action is no longer pending is ignored.
                    if (!isPending()) {
                        return;
                    }

                    try {
                        switch (resultCode) {
                        // On success the action moves to step 3 and hands off to the background
                        // wait instead of finishing, so it stays pending.
                        case 1:
                            setStateAsync(new PairWifiStep(3));
                            startWaitingForAp();
                            break;

                        // Any other code from the UDP exchange becomes this action's final result
                        // unchanged; for example, code 2 is posted as 2.
                        default:
                            postResult(resultCode, null);
                            break;
                        }
                    } catch (Exception e) {
                        failWith(e);
                    }
                }

                @Override
                public void onError(ActionContext<WrapperUDPLib.PairWifiViaApMode.PairInfo> actionContext, Throwable error) {
                    failWith(error);
                }
            };
            WrapperUDPLib.PairWifiViaApMode action = WrapperUDPLib.getInstance().startPairWifiViaAp(context, getActionContext().getActionInfo(), actionWrapper);
            // Keeps the UDP action as this action's current task.
            if (action != null) {
                setTask(action);
            } else {
                postResult(2, null);
            }
        }

        /**
         * Runs on its own thread, because both waits block. It polls isReady() every 100 ms with
         * no count limit while the action is pending, and an interrupt ends the wait. It then waits 5 s more
         * before logging in. For example, ready at 1.2 s means login starts at about 6.2 s.
         */
        public final void startWaitingForAp() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!getActionContext().getActionInfo().isReady()) {
                        if (!isPending()) {
                            return;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag before leaving, so the thread stops
                            // without logging in.
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }

                    try {
                        // Fixed 5 s delay after readiness. An interrupt here is only printed, and
                        // the login still goes ahead.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again because the action may have finished during the 5 s delay;
                    // without this check a login could start for a finished pairing.
                    if (!isPending()) {
                        return;
                    }
                    // The login check reports to an ApConnectCallback built around this action.
                    BaseDevService.getInstance().startCheckLogin(new ApConnectCallback(PairWifiViaApMode.this)
                    );
                }
            }).start();
        }

        /**
         * Waits 5 s on a new thread. If the action is still pending, it asks WrapperP2PHandler to
         * check the device password and makes that request the current task; the outcome goes to a
         * CheckPasswordCallback built around this action. An interrupt during the wait is printed
         * and does not stop the check.
         */
        public final void startDelayedP2PCheck() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isPending()) {
                        return;
                    }

                    setTask(WrapperP2PHandler.getInstance().checkPassword(getActionContext().getActionInfo(), new CheckPasswordCallback(PairWifiViaApMode.this)
                    ));
                }
            }).start();
        }
    }

    /**
     * Creates and starts a pairing action; the returned object is the one whose steps reach the
     * callback.
     */
    public PairWifiViaApMode startPairWifiViaAp(Context context, final WrapperUDPLib.PairWifiViaApMode.PairInfo pairInfo, ActionCallback<WrapperUDPLib.PairWifiViaApMode.PairInfo, PairWifiViaApMode.PairWifiStep, Void> callback) {
        PairWifiViaApMode action = new PairWifiViaApMode(context, pairInfo, callback);
        action.startTask();
        return action;
    }

    /**
     * Releases the base service's resources before dropping the shared instance.
     */
    @Override
    public void releaseResource() {
        super.releaseResource();
        instance = null;
    }

    /**
     * Passes the scan straight to WrapperUDPLib. Going by the callback's types, progress arrives
     * as DeviceFound states and the result as a list of LanDevice.
     */
    public WrapperUDPLib.ScanLanDevice startScanLanDevice(WrapperUDPLib.ScanLanDevice.ScanRequest scanRequest, ActionCallback<WrapperUDPLib.ScanLanDevice.ScanRequest, WrapperUDPLib.ScanLanDevice.DeviceFound, List<LanDevice>> callback) {
        return WrapperUDPLib.getInstance().startScanLanDevice(scanRequest, callback);
    }

    /**
     * Registers a device through WrapperHttpSend.sendAddDevice once onLogin supplies a
     * LoginResult, and reports step 1 when the HTTP request starts.
     */
    public static class AddDevice extends RaltaRaGroupAction<DeviceAddCredentials, AddDevice.AddDeviceStep, Void> {
        public static class AddDeviceStep extends ActionStateBase {
            public AddDeviceStep(int state) {
                super(state);
            }
        }

        public AddDevice(DeviceAddCredentials param, ActionCallback<DeviceAddCredentials, AddDeviceStep, Void> callback) {
            super(param, callback);
        }

        /**
         * Combines the caller's credentials with the login result into an AddDeviceRequest. The
         * HTTP result code becomes this action's final result unchanged, so 1 means success and a
         * server code such as 10905001 arrives as 10905001.
         */
        @Override
        public void onLogin(LoginResult result) {
            WrapperHttpSend.AddDevice addDeviceAction = WrapperHttpSend.getInstance().sendAddDevice(new AddDeviceRequest(getActionContext().getActionInfo(), result), new WrapperHttpSend.HttpAction.HttpActionListener<AddDeviceRequest, OptionDeviceResult>() {
                @Override
                public void onStart(ActionContext<AddDeviceRequest> actionContext) {
                    super.onStart(actionContext);
                    setStateAsync(new AddDeviceStep(1));
                }

                @Override
                public void onResult(ActionContext<AddDeviceRequest> actionContext, ActionResponse<OptionDeviceResult> response, int resultCode) {
                    postResult(resultCode, null);
                }

                @Override
                public void onError(ActionContext<AddDeviceRequest> actionContext, Throwable error) {
                    failWith(error);
                }
            });
            setTask(addDeviceAction);
        }
    }

    public AddDevice addDevice(DeviceAddCredentials addDeviceRequest, ActionCallback<DeviceAddCredentials, AddDevice.AddDeviceStep, Void> callback) {
        AddDevice action = new AddDevice(addDeviceRequest, callback);
        action.startTask();
        return action;
    }

    /**
     * Binds alarm IDs in two P2P steps. Step 1 reads the device's current bind-alarm IDs; step 2
     * writes the requested ones, and is skipped when nothing differs.
     */
    public static class BindOnlineAlarm extends RaltaRaP2PAction<BindOnlineAlarmRequest, BindOnlineAlarm.BindAlarmStep, Void> {
        public static class BindAlarmStep extends ActionStateBase {
            public BindAlarmStep(int state) {
                super(state);
            }
        }

        /**
         * Binding without a flag; step 1 later builds AlarmIdWithoutUser parameters from this
         * request.
         */
        public BindOnlineAlarm(BindAlarmInfo param, ActionCallback<BindOnlineAlarmRequest, BindAlarmStep, Void> callback) {
            super(param, callback);
        }

        /**
         * Static bridge for running step 1 from outside with a chosen retry budget.
         */
        public static void accessStartStep1GetBindAlarmId(BindOnlineAlarm alarm, LoginResult result, int remainingRetryCount) {
            alarm.startStep1GetBindAlarmId(result, remainingRetryCount);
        }

        /**
         * Binding with a flag; step 1 later builds AlarmIdWithUser parameters, which also carry
         * the flag.
         */
        public BindOnlineAlarm(BindAlarmInfoWithFlag param, ActionCallback<BindOnlineAlarmRequest, BindAlarmStep, Void> callback) {
            super(param, callback);
        }

        /**
         * Starts step 1 with one retry, so the ID read is attempted at most twice.
         */
        @Override
        public void onLogin(LoginResult result) {
            startStep1GetBindAlarmId(result, 1);
        }

        /**
         * Step 1 reads the bind-alarm IDs and, on success, chains step 2. Result code 4 triggers a
         * retry while remainingRetryCount is above zero. Starting from onLogin, a first 4 retries
         * with 0 left, and a second 4 is posted as the final result 4.
         */
        public final void startStep1GetBindAlarmId(final LoginResult result, final int remainingRetryCount) {
            setTask(WrapperP2PHandler.getInstance().getBindAlarmId(getActionContext().getActionInfo(), new WrapperP2PHandler.P2PAction.ActionCallback<BindOnlineAlarmRequest, WrapperP2PHandler.BindAlarmId.AlarmIdResult>() {
                @Override
                public void onStart(ActionContext<BindOnlineAlarmRequest> actionContext) {
                    super.onStart(actionContext);
                    setStateAsync(new BindAlarmStep(1));
                }

                @Override
                public void onResult(ActionContext<BindOnlineAlarmRequest> context, ActionResponse<WrapperP2PHandler.BindAlarmId.AlarmIdResult> response, int resultCode) {
                    if (!isPending()) {
                        return;
                    }

                    if (resultCode == 4 && remainingRetryCount > 0) {
                        DebugLog.logVerbose("start retry startStep1GetBindAlarmId, remainingRetryCount = " + remainingRetryCount);
                        startStep1GetBindAlarmId(result, remainingRetryCount - 1);
                        return;
                    }

                    if (resultCode != 1) {
                        postResult(resultCode, null);
                        return;
                    }

                    if (response == null) {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }

                    WrapperP2PHandler.SetBindAlarmId.BindAlarmIdParams params;
                    // The parameter type follows the concrete request type. Both forms carry the
                    // device ID, device key, login result, requested IDs and the IDs just read;
                    // only the flagged form adds the flag.
                    if (getActionContext().getActionInfo() instanceof BindAlarmInfo) {
                        params = new WrapperP2PHandler.SetBindAlarmId.AlarmIdWithoutUser(getActionContext().getActionInfo().getDeviceId(), getActionContext().getActionInfo().getDeviceKey(), result, ((BindAlarmInfo) getActionContext().getActionInfo()).getDeviceIds(), response.getResponse());
                    } else if (getActionContext().getActionInfo() instanceof BindAlarmInfoWithFlag) {
                        params = new WrapperP2PHandler.SetBindAlarmId.AlarmIdWithUser(getActionContext().getActionInfo().getDeviceId(), getActionContext().getActionInfo().getDeviceKey(), result, ((BindAlarmInfoWithFlag) getActionContext().getActionInfo()).getDeviceIds(), ((BindAlarmInfoWithFlag) getActionContext().getActionInfo()).getFlag(), response.getResponse());
                    } else {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }

                    // When isSameIds reports nothing to change, the write is skipped and success
                    // (1) is posted directly.
                    if (params.isSameIds()) {
                        postResult(1, null);
                        return;
                    }

                    // Step 2 writes the new IDs, reports step 2 when it starts, and its result
                    // code becomes this action's final result.
                    final WrapperP2PHandler.SetBindAlarmId step2Action = WrapperP2PHandler.getInstance().setBindAlarmId(params, new WrapperP2PHandler.P2PAction.ActionCallback<WrapperP2PHandler.SetBindAlarmId.BindAlarmIdParams, WrapperP2PHandler.BindAlarmId.AlarmIdResult>() {
                        @Override
                        public void onStart(ActionContext<WrapperP2PHandler.SetBindAlarmId.BindAlarmIdParams> actionContext) {
                            super.onStart(actionContext);
                            setStateAsync(new BindAlarmStep(2));
                        }

                        @Override
                        public void onResult(ActionContext<WrapperP2PHandler.SetBindAlarmId.BindAlarmIdParams> context, ActionResponse<WrapperP2PHandler.BindAlarmId.AlarmIdResult> response, int resultCode) {
                            postResult(resultCode, null);
                        }

                        @Override
                        public void onError(ActionContext<WrapperP2PHandler.SetBindAlarmId.BindAlarmIdParams> actionContext, Throwable error) {
                            failWith(error);
                        }
                    });
                    // Replaces the step 1 action as the current task.
                    setTask(step2Action);
                }

                @Override
                public void onError(ActionContext<BindOnlineAlarmRequest> actionContext, Throwable error) {
                    failWith(error);
                }
            }));
        }

        /**
         * Request without a flag; the ID array is stored as given, not copied.
         */
        public static class BindAlarmInfo extends BindOnlineAlarmRequest {
            public String[] bindDeviceIds;

            public BindAlarmInfo(DeviceIdentifier deviceIdentifier, PasswordCredential passwordCredential, String[] bindDeviceIds) {
                super(deviceIdentifier, passwordCredential);
                this.bindDeviceIds = bindDeviceIds;
            }

            public String[] getDeviceIds() {
                return bindDeviceIds;
            }
        }

        /**
         * Request with a flag; as in BindAlarmInfo, the array is stored by reference.
         */
        public static class BindAlarmInfoWithFlag extends BindOnlineAlarmRequest {
            public String[] bindDeviceIds;
            public boolean flag;

            public BindAlarmInfoWithFlag(DeviceIdentifier deviceIdentifier, PasswordCredential passwordCredential, String[] bindDeviceIds, boolean flag) {
                super(deviceIdentifier, passwordCredential);
                this.bindDeviceIds = bindDeviceIds;
                this.flag = flag;
            }

            public String[] getDeviceIds() {
                return bindDeviceIds;
            }

            public boolean getFlag() {
                return flag;
            }
        }
    }

    /**
     * Both starters build a BindOnlineAlarm from their request type, start it and return it. The
     * request type alone decides which step 2 parameters are used.
     */
    public BindOnlineAlarm bindOnlineAlarm(BindOnlineAlarm.BindAlarmInfo bindOnlineAlarmInfo, ActionCallback<BindOnlineAlarmRequest, BindOnlineAlarm.BindAlarmStep, Void> callback) {
        BindOnlineAlarm action = new BindOnlineAlarm(bindOnlineAlarmInfo, callback);
        action.startTask();
        return action;
    }

    public BindOnlineAlarm bindOnlineAlarmWithFlag(BindOnlineAlarm.BindAlarmInfoWithFlag bindOnlineAlarmInfo, ActionCallback<BindOnlineAlarmRequest, BindOnlineAlarm.BindAlarmStep, Void> callback) {
        BindOnlineAlarm action = new BindOnlineAlarm(bindOnlineAlarmInfo, callback);
        action.startTask();
        return action;
    }

    /**
     * Removes a device through WrapperHttpSend.sendDeleteDevice once onLogin runs. Unlike
     * AddDevice, the login result is not passed to the HTTP request.
     */
    public static class DeleteDevice extends RaltaRaGroupAction<DeviceKeyed, DeleteDevice.DeleteDeviceStep, Void> {
        public static class DeleteDeviceStep extends ActionStateBase {
            public DeleteDeviceStep(int state) {
                super(state);
            }
        }

        public DeleteDevice(DeviceKeyed param, ActionCallback<DeviceKeyed, DeleteDeviceStep, Void> callback) {
            super(param, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            // Reports step 1 when the request starts, and passes the HTTP result code through as
            // the final result.
            WrapperHttpSend.DeleteDevice deleteDeviceAction = WrapperHttpSend.getInstance().sendDeleteDevice(getActionContext().getActionInfo(), new WrapperHttpSend.HttpAction.HttpActionListener<DeviceKeyed, OptionDeviceResult>() {
                @Override
                public void onStart(ActionContext<DeviceKeyed> actionContext) {
                    super.onStart(actionContext);
                    setStateAsync(new DeleteDeviceStep(1));
                }

                @Override
                public void onResult(ActionContext<DeviceKeyed> actionContext, ActionResponse<OptionDeviceResult> response, int resultCode) {
                    postResult(resultCode, null);
                }

                @Override
                public void onError(ActionContext<DeviceKeyed> actionContext, Throwable error) {
                    failWith(error);
                }
            });
            setTask(deleteDeviceAction);
        }
    }

    public DeleteDevice deleteDevice(final DeviceKeyed deviceKeyed, ActionCallback<DeviceKeyed, DeleteDevice.DeleteDeviceStep, Void> callback) {
        DeleteDevice action = new DeleteDevice(deviceKeyed, callback);
        action.startTask();
        return action;
    }

}
