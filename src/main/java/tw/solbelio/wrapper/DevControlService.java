/*
 * Gives callers one shared entry point for device requests: each public method wraps its request
 * and callback in a new action object, calls startTask on it and returns it. Every action is a
 * nested subclass of RaltaRaP2PAction. Its onLogin override asks the WrapperP2PHandler singleton
 * for the matching request, built from the action info passed to the constructor, and hands the
 * returned object to setTask. Replies come back through an anonymous callback that passes the
 * handler's errno through mapErrorCode and then postResult; a thrown error goes to failWith
 * instead. A few actions change this flow: CheckPassword, GetRecordFiles and GetAlarmImage fold
 * one errno into 2, the two password setters post a null response, Call adds the login result and
 * a channel, and SetMotion chains a sensitivity request after its first step returns 1. The
 * service itself is a lazily created static instance that releaseResource clears.
 */
package tw.solbelio.wrapper;

import com.cydara.entity.LoginResult;

import unnamed.ActionCallback;
import unnamed.ActionContext;
import unnamed.ActionResponse;
import unnamed.BindOnlineAlarmRequest;

public class DevControlService extends BaseDevService {
    /**
     * Shared instance handed out by getInstance. It is public and static, so any code may read or
     * replace it, and releaseResource resets it to null.
     */
    public static DevControlService instance;

    /**
     * Creates the service on the first call, and again whenever releaseResource has cleared
     * instance. Otherwise it returns the same object every time.
     */
    public static DevControlService getInstance() {
        if (instance == null) {
            instance = new DevControlService();
        }
        return instance;
    }

    /**
     * Releases what the base class holds before dropping the static reference, so a later
     * getInstance builds a new service rather than returning this released one. Callers that kept
     * the old reference still hold the released object.
     */
    @Override
    public void releaseResource() {
        super.releaseResource();
        instance = null;
    }

    /**
     * Every factory method below has this shape: wrap the request and callback in a new action,
     * call startTask before returning, and hand the action back as a handle to the running
     * request. This method returns before any device reply is handled; replies reach the action's
     * inner callbacks.
     */
    public DeviceExtUnlock unlockExt(BindOnlineAlarmRequest req,
                                     ActionCallback<BindOnlineAlarmRequest, Void, Void> callback) {
        DeviceExtUnlock action = new DeviceExtUnlock(req, callback);
        action.startTask();
        return action;
    }

    /**
     * Unlike unlockExt, the request type here is the handler's FriendStatusParams rather than
     * BindOnlineAlarmRequest, and the callback's third type argument carries a FriendStatusResult.
     */
    public GetFriendStatus getFriendStatus(WrapperP2PHandler.GetFriendStatus.FriendStatusParams params,
            ActionCallback<WrapperP2PHandler.GetFriendStatus.FriendStatusParams, Void, WrapperP2PHandler.GetFriendStatus.FriendStatusResult> callback) {
        GetFriendStatus action = new GetFriendStatus(params, callback);
        action.startTask();
        return action;
    }

    /**
     * A handler errno of 9999 reaches the caller as 2 because CheckPassword overrides
     * mapErrorCode; every other code follows the base mapping.
     */
    public CheckPassword checkPassword(
            BindOnlineAlarmRequest req,
            ActionCallback<BindOnlineAlarmRequest, Void, Void> callback) {
        CheckPassword action = new CheckPassword(req, callback);
        action.startTask();
        return action;
    }

    /**
     * The action posts a null response when the handler answers, so completion carries only the
     * mapped code and no payload.
     */
    public SetInitPassword setInitPassword(WrapperP2PHandler.SetInitPassword.InitPasswordParams params,
            ActionCallback<WrapperP2PHandler.SetInitPassword.InitPasswordParams, Void, Void> callback) {
        SetInitPassword action = new SetInitPassword(params, callback);
        action.startTask();
        return action;
    }

    /**
     * Like setInitPassword, completion reports only the mapped errno; the handler's response
     * object is replaced by null.
     */
    public SetDevicePassword setDevicePassword(WrapperP2PHandler.SetDevicePassword.DevicePasswordParams params,
            ActionCallback<WrapperP2PHandler.SetDevicePassword.DevicePasswordParams, Void, Void> callback) {
        SetDevicePassword action = new SetDevicePassword(params, callback);
        action.startTask();
        return action;
    }

    /**
     * The DeviceTimeResult produced by the handler is forwarded without change, and its errno is
     * mapped by the base rule only.
     */
    public GetDeviceTime getDeviceTime(
            BindOnlineAlarmRequest req,
            ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.GetDeviceTime.DeviceTimeResult> callback) {
        GetDeviceTime action = new GetDeviceTime(req, callback);
        action.startTask();
        return action;
    }

    public GetDeviceVersion getDeviceVersion(
            BindOnlineAlarmRequest req,
            ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.GetDeviceVersion.VersionResult> callback) {
        GetDeviceVersion action = new GetDeviceVersion(req, callback);
        action.startTask();
        return action;
    }

    /**
     * channel is not part of req. It is stored on the Call action and combined with req and the
     * login result only once onLogin runs.
     */
    public Call startCall(
            BindOnlineAlarmRequest req, int channel,
            ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.P2PViewStreamConnect.StreamResult> callback) {
        Call action = new Call(req, channel, callback);
        action.startTask();
        return action;
    }

    public GetWifiList getWifiList(
            BindOnlineAlarmRequest req,
            ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.WifiList.WifiListResult> callback) {
        GetWifiList action = new GetWifiList(req, callback);
        action.startTask();
        return action;
    }

    /**
     * An errno of 4 from the handler is reported as 2, through GetRecordFiles.mapErrorCode.
     */
    public GetRecordFiles getRecordFiles(WrapperP2PHandler.GetRecordFiles.RecordFilesParams params,
                                      ActionCallback<WrapperP2PHandler.GetRecordFiles.RecordFilesParams, Void, WrapperP2PHandler.GetRecordFiles.RecordFilesResult> callback) {
        GetRecordFiles action = new GetRecordFiles(params, callback);
        action.startTask();
        return action;
    }

    /**
     * Uses the stream-connect base, the same as startCall, but the handler is given only the
     * playback params, with no login result or channel.
     */
    public PlaybackConnect playbackConnect(WrapperP2PHandler.PlaybackConnect.PlaybackParams params,
            ActionCallback<WrapperP2PHandler.PlaybackConnect.PlaybackParams, Void, WrapperP2PHandler.P2PViewStreamConnect.StreamResult> callback) {
        PlaybackConnect action = new PlaybackConnect(params, callback);
        action.startTask();
        return action;
    }

    /**
     * sensitivity is applied in a second request that runs only when the motion request returns
     * errno 1. Otherwise the caller gets the first request's mapped code, and sensitivity is never
     * sent.
     */
    public SetMotion setMotion(WrapperP2PHandler.SetMotion.MotionParams params, int sensitivity,
                               ActionCallback<WrapperP2PHandler.SetMotion.MotionParams, Void, Void> callback) {
        SetMotion action = new SetMotion(params, sensitivity, callback);
        action.startTask();
        return action;
    }

    /**
     * Like getRecordFiles, an errno of 4 is folded into 2 before the callback sees it.
     */
    public GetAlarmImage getAlarmImage(
            WrapperP2PHandler.GetAlarmImage.AlarmImageParams params,
            ActionCallback<WrapperP2PHandler.GetAlarmImage.AlarmImageParams, Void, WrapperP2PHandler.GetAlarmImage.AlarmImageResult> callback) {
        GetAlarmImage action = new GetAlarmImage(params, callback);
        action.startTask();
        return action;
    }

    /**
     * The callback is typed to receive a WifiListResult, the same result type that getWifiList
     * delivers.
     */
    public SetWifi setWifi(WrapperP2PHandler.SetWifi.WifiParams params,
                               ActionCallback<WrapperP2PHandler.SetWifi.WifiParams, Void, WrapperP2PHandler.WifiList.WifiListResult> callback) {
        SetWifi action = new SetWifi(params, callback);
        action.startTask();
        return action;
    }

    /**
     * Completes with whatever response the handler returns. Its errno goes through the base
     * mapErrorCode only, since SetDeviceTimeZone has no override.
     */
    public SetDeviceTimeZone setDeviceTimeZone(WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams params,
                               ActionCallback<WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams, Void, Void> callback) {
        SetDeviceTimeZone action = new SetDeviceTimeZone(params, callback);
        action.startTask();
        return action;
    }

    /**
     * Queries the handler's friend-status request and forwards its FriendStatusResult unchanged,
     * with no error-code override of its own.
     */
    public static class GetFriendStatus extends BaseDevService.RaltaRaP2PAction<WrapperP2PHandler.GetFriendStatus.FriendStatusParams, Void, WrapperP2PHandler.GetFriendStatus.FriendStatusResult> {
        public GetFriendStatus(WrapperP2PHandler.GetFriendStatus.FriendStatusParams friendStatusParams,
                ActionCallback<WrapperP2PHandler.GetFriendStatus.FriendStatusParams, Void, WrapperP2PHandler.GetFriendStatus.FriendStatusResult> callback) {
            super(friendStatusParams, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            // The LoginResult argument is ignored here; only the action info from the
            // constructor's params is sent to the handler. setTask receives the object the handler
            // returns.
            setTask(WrapperP2PHandler.getInstance().getFriendStatus(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<WrapperP2PHandler.GetFriendStatus.FriendStatusParams, WrapperP2PHandler.GetFriendStatus.FriendStatusResult>() {
                @Override
                public void onResult(ActionContext<WrapperP2PHandler.GetFriendStatus.FriendStatusParams> req,
                        ActionResponse<WrapperP2PHandler.GetFriendStatus.FriendStatusResult> response, int errno) {
                    // mapErrorCode is called on this action, so a subclass override decides the
                    // final code. For example, CheckPassword turns 9999 into 2 before postResult
                    // sees it. The handler's response is passed through as it is.
                    postResult(mapErrorCode(errno), response);
                }

                @Override
                public void onError(ActionContext<WrapperP2PHandler.GetFriendStatus.FriendStatusParams> req, Throwable error) {
                    // A thrown error skips mapErrorCode and postResult entirely and is forwarded
                    // to failWith.
                    failWith(error);
                }
            }));
        }
    }

    /**
     * Sends the extended-unlock request for the device described by the BindOnlineAlarmRequest.
     * Success carries no payload, because the response type is Void.
     */
    public static class DeviceExtUnlock extends BaseDevService.RaltaRaP2PAction<BindOnlineAlarmRequest, Void, Void> {
        public DeviceExtUnlock(BindOnlineAlarmRequest req,
                ActionCallback<BindOnlineAlarmRequest, Void, Void> callback) {
            super(req, callback);
        }

        @Override
        public void onLogin(LoginResult loginResult) {
            setTask(WrapperP2PHandler.getInstance().unlockDeviceExt(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<BindOnlineAlarmRequest, Void>() {

                        @Override
                        public void onResult(ActionContext<BindOnlineAlarmRequest> req, ActionResponse<Void> response, int errno) {
                            postResult(mapErrorCode(errno), response);
                        }

                        @Override
                        public void onError(ActionContext<BindOnlineAlarmRequest> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }
    }

    /**
     * Checks the password carried in the request. Apart from its own error mapping, it follows the
     * same flow as the other actions.
     */
    public static class CheckPassword extends BaseDevService.RaltaRaP2PAction<BindOnlineAlarmRequest, Void, Void> {
        public CheckPassword(
                BindOnlineAlarmRequest req, ActionCallback<BindOnlineAlarmRequest, Void, Void> callback) {
            super(req, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().checkPassword(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<BindOnlineAlarmRequest, Void>() {
                        @Override
                        public void onResult(ActionContext<BindOnlineAlarmRequest> req, ActionResponse<Void> response,
                                      int errno) {
                            postResult(mapErrorCode(errno), response);
                        }

                        @Override
                        public void onError(ActionContext<BindOnlineAlarmRequest> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }

        @Override
        public int mapErrorCode(int i) {
            // Example: the handler reports 9999, onResult calls this method, it returns 2, and
            // postResult(2, response) follows. Any other value, say 5, goes to
            // super.mapErrorCode(5) without change by this class.
            if (i == 9999) {
                return 2;
            }
            return super.mapErrorCode(i);
        }
    }

    /**
     * Sends the InitPasswordParams to the handler's setInitPassword request; the result type is
     * Void.
     */
    public static class SetInitPassword extends BaseDevService.RaltaRaP2PAction<WrapperP2PHandler.SetInitPassword.InitPasswordParams, Void, Void> {
        public SetInitPassword(WrapperP2PHandler.SetInitPassword.InitPasswordParams initPasswordParams,
                ActionCallback<WrapperP2PHandler.SetInitPassword.InitPasswordParams, Void, Void> callback) {
            super(initPasswordParams, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().setInitPassword(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<WrapperP2PHandler.SetInitPassword.InitPasswordParams, Void>() {
                        @Override
                        public void onResult(ActionContext<WrapperP2PHandler.SetInitPassword.InitPasswordParams> req,
                                      ActionResponse<Void> response, int errno) {
                            // The handler's response is dropped and null is posted in its place,
                            // so the caller gets only the mapped code. The raw cast gives null a
                            // concrete type for postResult.
                            postResult(mapErrorCode(errno), (ActionResponse) null);
                        }

                        @Override
                        public void onError(ActionContext<WrapperP2PHandler.SetInitPassword.InitPasswordParams> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }
    }

    /**
     * Sends the DevicePasswordParams to the handler's setDevicePassword request; completion
     * carries no payload.
     */
    public static class SetDevicePassword extends BaseDevService.RaltaRaP2PAction<WrapperP2PHandler.SetDevicePassword.DevicePasswordParams, Void, Void> {
        public SetDevicePassword(WrapperP2PHandler.SetDevicePassword.DevicePasswordParams devicePasswordParams,
                ActionCallback<WrapperP2PHandler.SetDevicePassword.DevicePasswordParams, Void, Void> callback) {
            super(devicePasswordParams, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().setDevicePassword(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<WrapperP2PHandler.SetDevicePassword.DevicePasswordParams, Void>() {
                        @Override
                        public void onResult(ActionContext<WrapperP2PHandler.SetDevicePassword.DevicePasswordParams> req,
                                      ActionResponse<Void> response, int errno) {
                            // As in SetInitPassword, the response is replaced by null and only the
                            // mapped errno is reported.
                            postResult(mapErrorCode(errno), (ActionResponse) null);
                        }

                        @Override
                        public void onError(ActionContext<WrapperP2PHandler.SetDevicePassword.DevicePasswordParams> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }
    }

    /**
     * Reads the device clock. The DeviceTimeResult from the handler is posted as received, and
     * errno is mapped only by the base rule.
     */
    public static class GetDeviceTime extends
            BaseDevService.RaltaRaP2PAction<BindOnlineAlarmRequest, Void, WrapperP2PHandler.GetDeviceTime.DeviceTimeResult> {
        public GetDeviceTime(
                BindOnlineAlarmRequest req,
                ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.GetDeviceTime.DeviceTimeResult> callback) {
            super(req, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().getDeviceTime(getActionContext().getActionInfo(),
                            new WrapperP2PHandler.P2PAction.ActionCallback<BindOnlineAlarmRequest, WrapperP2PHandler.GetDeviceTime.DeviceTimeResult>() {
                                @Override
                                public void onResult(ActionContext<BindOnlineAlarmRequest> req,
                                              ActionResponse<WrapperP2PHandler.GetDeviceTime.DeviceTimeResult> response, int errno) {
                                    postResult(mapErrorCode(errno), response);
                                }

                                @Override
                                public void onError(ActionContext<BindOnlineAlarmRequest> req, Throwable error) {
                                    failWith(error);
                                }
                            }));
        }
    }

    /**
     * Reads the device version. The VersionResult is forwarded as received, with no error-code
     * override.
     */
    public static class GetDeviceVersion extends
            BaseDevService.RaltaRaP2PAction<BindOnlineAlarmRequest, Void, WrapperP2PHandler.GetDeviceVersion.VersionResult> {
        public GetDeviceVersion(
                BindOnlineAlarmRequest req,
                ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.GetDeviceVersion.VersionResult> callback) {
            super(req, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().getDeviceVersion(getActionContext().getActionInfo(),
                            new WrapperP2PHandler.P2PAction.ActionCallback<BindOnlineAlarmRequest, WrapperP2PHandler.GetDeviceVersion.VersionResult>() {
                                @Override
                                public void onResult(ActionContext<BindOnlineAlarmRequest> req,
                                              ActionResponse<WrapperP2PHandler.GetDeviceVersion.VersionResult> response, int errno) {
                                    postResult(mapErrorCode(errno), response);
                                }

                                @Override
                                public void onError(ActionContext<BindOnlineAlarmRequest> req, Throwable error) {
                                    failWith(error);
                                }
                            }));
        }
    }

    /**
     * Opens a stream on one channel of the device. Like PlaybackConnect, it extends
     * RaltaRaP2PViewStreamConnect and answers with a StreamResult.
     */
    public static class Call extends RaltaRaP2PViewStreamConnect<BindOnlineAlarmRequest, Void, WrapperP2PHandler.P2PViewStreamConnect.StreamResult> {
        /**
         * Public and mutable. Its value is read when onLogin builds CallParams, not at
         * construction, so a change made before then is what the handler receives.
         */
        public int channel;

        public Call(BindOnlineAlarmRequest req, int channel,
                ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.P2PViewStreamConnect.StreamResult> callback) {
            super(req, callback);
            this.channel = channel;
        }

        @Override
        public void onLogin(LoginResult loginResult) {
            // This is the only action here that hands the LoginResult to the handler: CallParams
            // bundles the request info, that login result and channel. Like PlaybackConnect, the
            // reply comes through StreamCallback rather than P2PAction.ActionCallback.
            setTask(WrapperP2PHandler.getInstance().startCall(
                    new WrapperP2PHandler.Call.CallParams(getActionContext().getActionInfo(), loginResult, channel),
                    new WrapperP2PHandler.P2PViewStreamConnect.StreamCallback<WrapperP2PHandler.Call.CallParams, WrapperP2PHandler.P2PViewStreamConnect.StreamResult>() {
                        @Override
                        public void onResult(ActionContext<WrapperP2PHandler.Call.CallParams> req,
                                      ActionResponse<WrapperP2PHandler.P2PViewStreamConnect.StreamResult> response, int errno) {
                            // req here is the CallParams context built above, not the original
                            // BindOnlineAlarmRequest. It is not used; only the mapped errno and
                            // the StreamResult are passed on.
                            postResult(mapErrorCode(errno), response);
                        }

                        @Override
                        public void onError(ActionContext<WrapperP2PHandler.Call.CallParams> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }
    }

    /**
     * Fetches the list of networks from the device. The WifiListResult is forwarded as received,
     * and its errno is mapped by the base rule.
     */
    public static class GetWifiList extends
            BaseDevService.RaltaRaP2PAction<BindOnlineAlarmRequest, Void, WrapperP2PHandler.WifiList.WifiListResult> {
        public GetWifiList(
                BindOnlineAlarmRequest req,
                ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.WifiList.WifiListResult> callback) {
            super(req, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().getWifiList(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<BindOnlineAlarmRequest, WrapperP2PHandler.WifiList.WifiListResult>() {
                        @Override
                        public void onResult(ActionContext<BindOnlineAlarmRequest> req,
                                      ActionResponse<WrapperP2PHandler.WifiList.WifiListResult> response, int errno) {
                            postResult(mapErrorCode(errno), response);
                        }

                        @Override
                        public void onError(ActionContext<BindOnlineAlarmRequest> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }
    }

    /**
     * Queries recorded files with RecordFilesParams. It differs from the plain actions only in its
     * error mapping.
     */
    public static class GetRecordFiles extends
            BaseDevService.RaltaRaP2PAction<WrapperP2PHandler.GetRecordFiles.RecordFilesParams, Void, WrapperP2PHandler.GetRecordFiles.RecordFilesResult> {
        public GetRecordFiles(WrapperP2PHandler.GetRecordFiles.RecordFilesParams recordFilesParams,
                ActionCallback<WrapperP2PHandler.GetRecordFiles.RecordFilesParams,
                        Void, WrapperP2PHandler.GetRecordFiles.RecordFilesResult> callback) {
            super(recordFilesParams, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().getRecordFiles(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<WrapperP2PHandler.GetRecordFiles.RecordFilesParams, WrapperP2PHandler.GetRecordFiles.RecordFilesResult>() {
                        @Override
                        public void onResult(ActionContext<WrapperP2PHandler.GetRecordFiles.RecordFilesParams> req,
                                      ActionResponse<WrapperP2PHandler.GetRecordFiles.RecordFilesResult> response,
                                      int errno) {
                            postResult(mapErrorCode(errno), response);
                        }

                        @Override
                        public void onError(ActionContext<WrapperP2PHandler.GetRecordFiles.RecordFilesParams> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }

        @Override
        public int mapErrorCode(int errno) {
            // Example: errno 4 becomes 2, the same number CheckPassword produces for 9999. Every
            // other errno falls through to the base mapping.
            if (errno == 4)
                return 2;
            return super.mapErrorCode(errno);
        }
    }

    /**
     * Starts a playback stream described by PlaybackParams, sharing the stream-connect base with
     * Call.
     */
    public static class PlaybackConnect
            extends RaltaRaP2PViewStreamConnect<WrapperP2PHandler.PlaybackConnect.PlaybackParams, Void, WrapperP2PHandler.P2PViewStreamConnect.StreamResult> {
        public PlaybackConnect(WrapperP2PHandler.PlaybackConnect.PlaybackParams playbackParams,
                ActionCallback<WrapperP2PHandler.PlaybackConnect.PlaybackParams,
                        Void, WrapperP2PHandler.P2PViewStreamConnect.StreamResult> callback) {
            super(playbackParams, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            // The handler method is startPlayback. Unlike Call, no LoginResult or channel is
            // added; the params from the constructor go to the handler as they are.
            setTask(WrapperP2PHandler.getInstance().startPlayback(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PViewStreamConnect.StreamCallback<WrapperP2PHandler.PlaybackConnect.PlaybackParams, WrapperP2PHandler.P2PViewStreamConnect.StreamResult>() {
                        @Override
                        public void onResult(ActionContext<WrapperP2PHandler.PlaybackConnect.PlaybackParams> req,
                                      ActionResponse<WrapperP2PHandler.P2PViewStreamConnect.StreamResult> response, int errno) {
                            postResult(mapErrorCode(errno), response);
                        }

                        @Override
                        public void onError(ActionContext<WrapperP2PHandler.PlaybackConnect.PlaybackParams> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }
    }

    /**
     * Two-step write: first the motion setting, then, only if that step reports errno 1, the
     * stored sensitivity through SetMotionSens.
     */
    public static class SetMotion extends BaseDevService.RaltaRaP2PAction<WrapperP2PHandler.SetMotion.MotionParams, Void, Void> {
        /**
         * Public and read only inside the first callback, so its value at the moment the motion
         * step answers is what gets sent. The sensitivity request uses only the device id and key
         * from the action info, plus this value.
         */
        public int sensitivity;
        public SetMotion(WrapperP2PHandler.SetMotion.MotionParams motionParams, int sensitivity,
                ActionCallback<WrapperP2PHandler.SetMotion.MotionParams, Void, Void> callback) {
            super(motionParams, callback);
            this.sensitivity = sensitivity;
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().setMotion(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<WrapperP2PHandler.SetMotion.MotionParams, Void>() {
                        @Override
                        public void onResult(ActionContext<WrapperP2PHandler.SetMotion.MotionParams> req, ActionResponse<Void> response,
                                      int errno) {
                            // Any errno other than 1 ends the action here, with that code mapped.
                            // For example, errno 3 posts mapErrorCode(3), and no sensitivity
                            // request is made.
                            if (errno != 1) {
                                postResult(mapErrorCode(errno), response);
                                return;
                            }

                            // motion setting succeeded, now apply the sensitivity
                            WrapperP2PHandler.SetMotionSens sens =
                                    WrapperP2PHandler.getInstance().setMotionSens(
                                            new WrapperP2PHandler.SetMotionSens.MotionSensParams(
                                                    getActionContext().getActionInfo().getDeviceId(), getActionContext().getActionInfo().getDeviceKey(),
                                                    sensitivity),
                                            new WrapperP2PHandler.P2PAction.ActionCallback<WrapperP2PHandler.SetMotionSens.MotionSensParams, Void>() {
                                                @Override
                                                public void onResult(ActionContext<WrapperP2PHandler.SetMotionSens.MotionSensParams> req, ActionResponse<Void> response, int errno) {
                                                    // Only the sensitivity step's errno and response
                                                    // reach the caller. The motion step's response is
                                                    // never posted when that step returns 1.
                                                    postResult(mapErrorCode(errno), response);
                                                }

                                                @Override
                                                public void onError(ActionContext<WrapperP2PHandler.SetMotionSens.MotionSensParams> req, Throwable error) {
                                                    // A throw in either step ends the action through
                                                    // failWith with that step's error.
                                                    failWith(error);
                                                }
                                            });

                            // The sensitivity request replaces the motion request as this action's
                            // task. The SetMotion.this qualifier makes the call target the
                            // enclosing action from inside the anonymous callback.
                            SetMotion.this.setTask(sens);
                        }

                        @Override
                        public void onError(ActionContext<WrapperP2PHandler.SetMotion.MotionParams> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }
    }

    /**
     * Fetches an alarm image with AlarmImageParams. The AlarmImageResult is forwarded as received.
     */
    public static class GetAlarmImage extends BaseDevService.RaltaRaP2PAction<WrapperP2PHandler.GetAlarmImage.AlarmImageParams, Void, WrapperP2PHandler.GetAlarmImage.AlarmImageResult> {
        public GetAlarmImage(WrapperP2PHandler.GetAlarmImage.AlarmImageParams getAlarmImageParams,
                ActionCallback<WrapperP2PHandler.GetAlarmImage.AlarmImageParams, Void, WrapperP2PHandler.GetAlarmImage.AlarmImageResult> callback) {
            super(getAlarmImageParams, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().getAlarmImage(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<WrapperP2PHandler.GetAlarmImage.AlarmImageParams, WrapperP2PHandler.GetAlarmImage.AlarmImageResult>() {

                        @Override
                        public void onResult(ActionContext<WrapperP2PHandler.GetAlarmImage.AlarmImageParams> req,
                                      ActionResponse<WrapperP2PHandler.GetAlarmImage.AlarmImageResult> response,
                                      int errno) {
                            postResult(mapErrorCode(errno), response);
                        }

                        @Override
                        public void onError(ActionContext<WrapperP2PHandler.GetAlarmImage.AlarmImageParams> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }

        @Override
        public int mapErrorCode(int errno) {
            // This is the same folding as in GetRecordFiles. For example, a handler errno of 4 is
            // posted as 2, with the response unchanged; other codes use the base mapping.
            if (errno == 4)
                return 2;
            return super.mapErrorCode(errno);
        }
    }

    /**
     * Sends new network settings. The reply type is WifiListResult, the same as GetWifiList, and
     * it is forwarded as received.
     */
    public static class SetWifi extends BaseDevService.RaltaRaP2PAction<WrapperP2PHandler.SetWifi.WifiParams, Void, WrapperP2PHandler.WifiList.WifiListResult> {
        public SetWifi(WrapperP2PHandler.SetWifi.WifiParams wifiParams,
                ActionCallback<WrapperP2PHandler.SetWifi.WifiParams, Void, WrapperP2PHandler.WifiList.WifiListResult> callback) {
            super(wifiParams, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().setWifi(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<WrapperP2PHandler.SetWifi.WifiParams, WrapperP2PHandler.WifiList.WifiListResult>() {
                        @Override
                        public void onResult(ActionContext<WrapperP2PHandler.SetWifi.WifiParams> req,
                                      ActionResponse<WrapperP2PHandler.WifiList.WifiListResult> response,
                                      int errno) {
                            postResult(mapErrorCode(errno), response);
                        }

                        @Override
                        public void onError(ActionContext<WrapperP2PHandler.SetWifi.WifiParams> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }
    }

    /**
     * Sets the device time zone from TimeZoneParams. There is no result payload and no error-code
     * override.
     */
    public static class SetDeviceTimeZone extends BaseDevService.RaltaRaP2PAction<WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams, Void, Void> {
        public SetDeviceTimeZone(WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams timeZoneParams,
                ActionCallback<WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams, Void, Void> callback) {
            super(timeZoneParams, callback);
        }

        @Override
        public void onLogin(LoginResult result) {
            setTask(WrapperP2PHandler.getInstance().setDeviceTimeZone(getActionContext().getActionInfo(),
                    new WrapperP2PHandler.P2PAction.ActionCallback<WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams, Void>() {
                        @Override
                        public void onResult(ActionContext<WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams> req,
                                      ActionResponse<Void> response,
                                      int errno) {
                            postResult(mapErrorCode(errno), response);
                        }

                        @Override
                        public void onError(ActionContext<WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams> req, Throwable error) {
                            failWith(error);
                        }
                    }));
        }
    }

    /**
     * This base adds nothing to RaltaRaP2PAction beyond forwarding constructor arguments. Call and
     * PlaybackConnect extend it and both answer through StreamCallback with a StreamResult.
     */
    public static abstract class RaltaRaP2PViewStreamConnect<ActionInfo, ActionState, Response>
            extends BaseDevService.RaltaRaP2PAction<ActionInfo, ActionState, Response> {
        public RaltaRaP2PViewStreamConnect(ActionInfo actionInfo,
                ActionCallback<ActionInfo, ActionState, Response> callback) {
            super(actionInfo, callback);
        }
    }
}
