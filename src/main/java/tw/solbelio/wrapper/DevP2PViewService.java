/*
 * Runs one P2P video session at a time from a shared singleton: a live or playback start action, a
 * finish action that tears a session down, and the player view both work on. startLive and
 * startPlayback either start their action at once or stop the running session and keep the new
 * request as pending; the finish action's cancelTask then promotes the pending start. A start
 * action dispatches by binding the view and starting a stream connect, then moves to states 3 and
 * 4 as the native layer calls onStreamInfo and onReady on the callbacks dispatcher. That
 * dispatcher completes the action on native message 10 or playback status 2, and forwards events
 * to one optional target set by setCallback. stopView clears the shared fields, so events that
 * arrive late are ignored.
 */
package tw.solbelio.wrapper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import android.view.GestureDetector;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import tw.solbelio.wrapper.action.GroupActionWithoutTimeout;
import tw.lanmeto.action.ActionWithStartCallback;

import unnamed.ActionCallback;
import unnamed.ActionListener;
import unnamed.ActionContext;
import unnamed.ActionResponse;
import unnamed.ActionStateBase;
import unnamed.AlarmEventHandler;
import unnamed.BindOnlineAlarmRequest;
import io.reactivex.disposables.Disposable;
import unnamed.DebugLog;
import unnamed.DeviceIdentifier;
import unnamed.DeviceKeyed;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class DevP2PViewService extends BaseDevService {
    /**
     * Holds the once-per-second byte-rate poll started by startBytesRateTimer; stopView disposes
     * it and sets it to null.
     */
    public Disposable bytesRateSubscription;
    /**
     * getInstance creates this lazily and releaseResource resets it to null; the nested actions
     * and callbacks reach the service only through getInstance().
     */
    public static DevP2PViewService instance = null;
    /**
     * The stream-connect action in flight for the running start view; while it is non-null,
     * StartDoorBellView.onDispatch refuses to begin another connect, and the connect callbacks
     * reset it to null when the connect ends.
     */
    public DevControlService.RaltaRaP2PViewStreamConnect streamConnect = null;

    /**
     * A start action waiting behind a finish; startLive and startPlayback store it here when the
     * service is busy, and FinishDoorBellView.cancelTask promotes it and starts it. A newer
     * request overwrites an older one, so only the latest waits.
     */
    public StartDoorBellView pendingStartView = null;
    /**
     * The start action the native callbacks act on; it is set when a start runs at once or is
     * promoted, and cleared by stopView or by that action's own cancelTask.
     */
    public StartDoorBellView currentStartView = null;
    /**
     * The teardown in progress; while it is non-null, onStreamInfo and onReady ignore stream
     * events and new start requests are queued instead of started.
     */
    public FinishDoorBellView finishView = null;
    /**
     * The view the session renders into; initView sets it and stopView clears it, and a null value
     * makes onStreamInfo and onReady skip stream setup.
     */
    public P2PView playerView;

    /**
     * Returns the shared instance, creating it on the first call and on the first call after
     * releaseResource.
     */
    public static DevP2PViewService getInstance() {
        if (instance == null) {
            instance = new DevP2PViewService();
        }
        return instance;
    }

    @Override
    public void releaseResource() {
        super.releaseResource();
        // After this, the next getInstance builds a new service whose fields all start empty.
        instance = null;
    }

    public DevP2PViewService() {
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    DebugLog.logInvalidPrecondition();
                    return;
                }
                switch (action) {
                    case "android.intent.action.LOGINANOTHER":
                        DebugLog.logSafe(TAG);
                        break;
                }
            }
        };
    }

    /**
     * Each second, on RxJava's default interval scheduler, reads the native layer's current byte
     * rate and hands it to onVideoPts on the main thread. The value that arrives there is bytes
     * per second, not a timestamp. StartDoorBellView.logResult calls this on success when refresh
     * was requested.
     */
    public void startBytesRateTimer() {
        DebugLog.logSafe(TAG);
        bytesRateSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .map(aLong -> P2PHandler.getInstance().getAvBytesPerSec())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> getCallbacks().onVideoPts(integer));
    }

    /**
     * Events from the native player layer; the callbacks dispatcher passes their argument codes
     * through unchanged.
     */
    public interface PlayerCallback {
        void onReady();
        void onVideoPts(int pts);
        void onStreamInfo(int type,int scale);
        void onPostFromNative(int what, int arg1, int arg2, int arg3, String info);
        void onFlagChanged(int type,int flag, boolean status);
        void onIndexArray(int type, int[] indexs);
        void onMonitorInterrupted(String info,int status,int type,int what);
        void onStatusChanged(boolean onoff,String errorInfo,int status);
        void onPlayBackStatus(int nStatus);
        void onPairChanged(int type,int id);
        void onEventCode(int eventCode);
        void onCodePair(int code,int id);
    }

    /**
     * Forwards each event to one optional target and drops the event when no target is set. The
     * subclass in the callbacks field adds session handling before it calls these forwards.
     */
    public static class CallbackDispatcher implements PlayerCallback {
        public PlayerCallback target = null;

        public void setTarget(PlayerCallback target) {
            this.target = target;
        }

        @Override
        public void onPlayBackStatus(int nStatus) {
            if (target != null) {
                target.onPlayBackStatus(nStatus);
            }
        }

        @Override
        public void onPairChanged(int nOnOff, int nPairId) {
            if (target != null) {
                target.onPairChanged(nOnOff, nPairId);
            }
        }

        @Override
        public void onVideoPts(int nVideoPts) {
            if (target != null) {
                target.onVideoPts(nVideoPts);
            }
        }

        @Override
        public void onCodePair(int nCodeId, int nPairId) {
            if (target != null) {
                target.onCodePair(nCodeId, nPairId);
            }
        }

        @Override
        public void onEventCode(int nCodeId) {
            if (target != null) {
                target.onEventCode(nCodeId);
            }
        }

        @Override
        public void onStatusChanged(boolean b,String string,int what) {
            if (target != null) {
                target.onStatusChanged(b, string, what);
            }
        }

        @Override
        public void onMonitorInterrupted(String string,int status,int type,int what) {
            if (target != null) {
                target.onMonitorInterrupted(string,status,type,what);
            }
        }

        @Override
        public void onStreamInfo(int type, int scale) {
            if (target != null) {
                target.onStreamInfo(type, scale);
            }
        }

        @Override
        public void onReady() {
            if (target != null) {
                target.onReady();
            }
        }

        @Override
        public void onFlagChanged(int type, int flag, boolean status) {
            if (target != null) {
                target.onFlagChanged(type, flag, status);
            }
        }

        @Override
        public void onIndexArray(int type, int[] indexs) {
            if (target != null) {
                target.onIndexArray(type, indexs);
            }
        }

        @Override
        public void onPostFromNative(int what, int arg1, int arg2, int arg3, String info) {
            if (target != null) {
                target.onPostFromNative(what, arg1, arg2, arg3, info);
            }
        }
    }

    /**
     * Handles player events for the service: each override updates the current start or finish
     * action, then calls super to forward the event to the target. The branches that return early
     * skip that forward.
     */
    public CallbackDispatcher callbacks = new CallbackDispatcher() {
        @Override
        public void onVideoPts(int nVideoPts) {
            // The value reaching this method from startBytesRateTimer is a byte rate, although it
            // is logged under this label.
            DebugLog.logAppend(TAG, "videoPTS = " + String.valueOf(nVideoPts));
            super.onVideoPts(nVideoPts);
        }

        @Override
        public void onStatusChanged(boolean b, String string, int what) {
            DebugLog.logSafe(TAG);
            super.onStatusChanged(b, string, what);
        }

        @Override
        public void onMonitorInterrupted(String string, int status, int type, int what) {
            DebugLog.logAppendError(TAG, String.format("监控挂断(reson:%d,code1:%d,code2:%d)", status, type, what));

            // Resets the stream type and scale that onStreamInfo recorded, because the stream has
            // ended.
            P2PView.type = 0;
            P2PView.scale = 0;
            // Captures the finish action now, so the delayed thread can tell whether a newer one
            // has replaced it.
            final FinishDoorBellView view = getFinishView();
            if (view != null) {
                // The 500 ms delay runs on a separate thread, so the native callback thread is not
                // held up.
                new Thread(() -> {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    FinishDoorBellView v = getFinishView();
                    // If the captured finish is no longer the current one (cleared or replaced
                    // during the delay), it is completed only while still pending; otherwise the
                    // current finish is completed. In both cases the result is 1, and this is the
                    // only place in the class that posts a result to a finish action.
                    if (v == null || view != v) {
                        if (view.isPending()) {
                            try {
                                // A NullPointerException from posting is logged rather than thrown
                                // out of this worker thread.
                                view.postResult(1, null);
                            } catch (NullPointerException e) {
                                DebugLog.logError(e.toString());
                            }
                        }
                    } else {
                        try {
                            v.postResult(1, null);
                        } catch (NullPointerException e) {
                            DebugLog.logError(e.toString());
                        }
                    }
                }).start();
            }
            super.onMonitorInterrupted(string, status, type, what);
        }

        @Override
        public void onPlayBackStatus(final int nStatus) {
            // Status 2 completes a start only when the current action is a playback, by posting 1.
            // With no current action and no player view, stopView runs with a null owner, which
            // always passes its owner check.
            if (nStatus == 2) {
                if (getCurrentStartView() != null) {
                    if (getCurrentStartView() instanceof StartDoorBellPlayback) {
                        ((StartDoorBellPlayback)getCurrentStartView()).postResult(1, null);
                    }
                } else if (getInstance().playerView == null) {
                    DebugLog.logError("onRetPlayBackStatus but (pView == null)");
                    getInstance().stopView(null, "onRetPlayBackStatus but (pView == null)");
                }
            }
            super.onPlayBackStatus(nStatus);
        }

        @Override
        public void onStreamInfo(int type, int scale) {
            DebugLog.logAppendError(TAG, "监控数据接收");
            // Stream data is ignored while a finish runs or once stopView has cleared playerView.
            if (getFinishView() == null && getInstance().playerView != null) {
                // The lock is the anonymous dispatcher, the same object onReady's worker thread
                // locks, so recording stream parameters and opening audio do not interleave with
                // display setup.
                synchronized (this) {
                    if (getCurrentStartView() != null) {
                        P2PView.type = type;
                        P2PView.scale = scale;
                        // A live start moves to state 3 and opens audio with mode 1, a playback
                        // start with mode 2; any other start type returns early and skips the
                        // forward to the target.
                        if (getCurrentStartView() instanceof StartDoorBellLive) {
                            ((StartDoorBellLive)getCurrentStartView()).setStateAsync(new StartDoorBellView.ViewStreamState(3));
                            P2PHandler.getInstance().openAudioAndStartPlaying(1);
                        } else if (getCurrentStartView() instanceof StartDoorBellPlayback) {
                            ((StartDoorBellPlayback)getCurrentStartView()).setStateAsync(new StartDoorBellView.ViewStreamState(3));
                            P2PHandler.getInstance().openAudioAndStartPlaying(2);
                        } else {
                            DebugLog.logInvalidPrecondition();
                            return;
                        }
                    } else {
                        // With no current start action, the parameters are still recorded and
                        // audio is opened with mode 2.
                        DebugLog.logVerbose("currentRunningStartDoorBellView is stop!");
                        P2PView.type = type;
                        P2PView.scale = scale;
                        P2PHandler.getInstance().openAudioAndStartPlaying(2);
                    }
                }
            }
            super.onStreamInfo(type, scale);
        }

        @Override
        public void onReady() {
            DebugLog.logAppendError(TAG, "监控准备,开始监控");
            // Same guard as onStreamInfo: no finish running and a player view present.
            if (getFinishView() == null && getInstance().playerView != null) {
                if (getCurrentStartView() != null) {
                    // The start action moves to state 4 here, and display setup then finishes on a
                    // worker thread.
                    if (getCurrentStartView() instanceof StartDoorBellLive) {
                        ((StartDoorBellLive)getCurrentStartView()).setStateAsync(new StartDoorBellView.ViewStreamState(4));
                    } else if (getCurrentStartView() instanceof StartDoorBellPlayback) {
                        ((StartDoorBellPlayback)getCurrentStartView()).setStateAsync(new StartDoorBellView.ViewStreamState(4));
                    } else {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }
                    // Captured for the failure path, which needs the device id even if
                    // currentStartView changes in the meantime.
                    final StartDoorBellView startView = getCurrentStartView();
                    new Thread(() -> {
                        synchronized (this) {
                            P2PView p2PView = getInstance().playerView;
                            // Wait up to two times for the view to become visible
                            for (int i = 0; i < 2; i++) {
                                // Worked case: a view that is never shown is checked at i = 0 and
                                // at i = 1 with a 500 ms sleep after each, so about 1000 ms pass
                                // before the final check below; a null view ends the wait at once.
                                if (p2PView == null || p2PView.isShown()) {
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Passing the captured view as owner makes stopView do nothing if
                            // playerView has meanwhile been replaced by another session's view.
                            if (p2PView == null || !p2PView.isShown()) {
                                stopView(p2PView, "!pView.isShown()");
                                return;
                            }

                            // Setup order: the view's start broadcast, native player init, binding
                            // the view as display, then starting in playMode.
                            p2PView.sendStartBrod();
                            MediaPlayer mediaPlayer = MediaPlayer.getInstance();
                            MediaPlayer.nativeInit(mediaPlayer);
                            try {
                                mediaPlayer.setDisplay(p2PView);
                                mediaPlayer.start(playMode);
                            } catch (Exception e) {
                                DebugLog.logError(e.getMessage());
                                // Any setup failure ends the session with a null owner, so
                                // stopView always proceeds and starts a finish action.
                                getInstance().stopView(null, startView.getDeviceInfo().getId());
                            }
                        }
                    }).start();
                } else {
                    // Without a current start action only the start broadcast is sent; the media
                    // player is not set up on this path.
                    DebugLog.logVerbose("currentRunningStartDoorBellView is stop!");
                    synchronized (this) {
                        P2PView p2PView = getInstance().playerView;
                        if (p2PView == null || !p2PView.isShown()) {
                            stopView(p2PView, "!pView.isShown()");
                            return;
                        }

                        p2PView.sendStartBrod();
                    }
                }
            }
            super.onReady();
        }

        @Override
        public void onPostFromNative(int what, int arg1, int arg2, int arg3, String info) {
            // Native message 10 completes a live start with result 1, and other what values are
            // only forwarded. The fallback with no owner matches the one in onPlayBackStatus.
            if (what == 10) {
                if (getCurrentStartView() != null) {
                    if (getCurrentStartView() instanceof StartDoorBellLive) {
                        ((StartDoorBellLive)getCurrentStartView()).postResult(1, null);
                    }
                } else if (getInstance().playerView == null) {
                    DebugLog.logError("onRetPostFromeNative but (pView == null)");
                    getInstance().stopView(null, "onRetPostFromeNative but (pView == null)");
                }
            }
            super.onPostFromNative(what, arg1, arg2, arg3, info);
        }
    };

    /**
     * The view registers its native callback while the service lock is held.
     */
    public void bindCallback(P2PView view) {
        synchronized (this) {
            view.setCallBack();
        }
    }

    public PlayerCallback getCallbacks() {
        return callbacks;
    }

    /**
     * Replaces the dispatcher's single forwarding target; passing null stops forwarding, while the
     * service-side handling in callbacks still runs.
     */
    public void setCallback(PlayerCallback callback) {
        callbacks.setTarget(callback);
    }

    /**
     * Base for the view actions; it names a result code by trying the P2P ack messages first, then
     * the stream-connect messages, then the inherited naming.
     */
    public static abstract class RaltaRaP2PViewAction<ActionInfo, ActionState, Response> extends GroupActionWithoutTimeout<ActionInfo, ActionState, Response> {
        public RaltaRaP2PViewAction(ActionInfo actionInfo, ActionCallback<ActionInfo, ActionState, Response> callback) {
            super(actionInfo, callback);
        }

        @Override
        public String resultName(int result) {
            String p2pMessage = WrapperP2PHandler.P2PAction.getAckErrorMessage(result);
            if (p2pMessage != null) {
                return p2pMessage;
            }
            String streamConnectMessage = WrapperP2PHandler.P2PViewStreamConnect.getAckErrorMessage(result);
            if (streamConnectMessage != null) {
                return streamConnectMessage;
            }
            return super.resultName(result);
        }
    }

    /**
     * Start action for a live or playback session. State 1 is set on dispatch and 2 before
     * connecting, and the callbacks dispatcher sets 3 on stream info and 4 on ready; success is
     * posted by the native callbacks, not by the connect step.
     */
    public abstract static class StartDoorBellView<
            TActionInfo,
            ViewStreamConnectActionInfo,
            ViewStreamConnectActionState,
            ViewStreamConnectResponse>
            extends RaltaRaP2PViewAction<TActionInfo, StartDoorBellView.ViewStreamState, Void> {
        public StartDoorBellView(TActionInfo actionInfo, ActionCallback<TActionInfo, ViewStreamState, Void> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void logResult(int code, ActionResponse<Void> response, String stateString, String actionInfoText, StackTraceElement[] stackTrace) {
            // Only a successful result whose params ask for refresh starts the byte-rate timer.
            if (code == 1) {
                if (actionContext.getActionInfo() instanceof ViewParams && ((ViewParams)actionContext.getActionInfo()).isNeedsRefresh()) {
                    getInstance().startBytesRateTimer();
                }
            }
            super.logResult(code, response, stateString, actionInfoText, stackTrace);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTrace) {
            // State 1 is set and the shared player view is bound again on every dispatch, even
            // when the connect below is refused.
            setStateAsync(new ViewStreamState(1));
            synchronized (this) {
                getInstance().initView(getActivity(), getView());
                // Only one stream connect may run at a time; a second dispatch while one is in
                // flight stops here without posting a result.
                if (getInstance().streamConnect != null) {
                    DebugLog.logError("Already have stream need connect.");
                    return;
                }
                setStateAsync(new ViewStreamState(2));
                // The action may have stopped between the state change and this check; in that
                // case no connect is started.
                if (!isPending()) {
                    return;
                }
                // A connect result of 1 posts nothing, because this action completes only when a
                // native callback posts 1. Any other code is posted as this action's result, and
                // an error fails it; both paths clear streamConnect first, so a later dispatch can
                // connect again.
                getInstance().streamConnect = startStreamConnect(new ActionCallback<ViewStreamConnectActionInfo, ViewStreamConnectActionState, ViewStreamConnectResponse>() {
                    @Override
                    public void onResult(ActionContext<ViewStreamConnectActionInfo> context, ActionResponse<ViewStreamConnectResponse> response, int code) {
                        synchronized (this) {
                            getInstance().streamConnect = null;
                        }
                        if (code != 1) {
                            postResult(code, null);
                        }
                    }

                    @Override
                    public void onError(ActionContext<ViewStreamConnectActionInfo> context, Throwable error) {
                        synchronized (this) {
                            getInstance().streamConnect = null;
                        }
                        failWith(error);
                    }
                });
            }
        }

        /**
         * Start the stream connect task.
         */
        public abstract DevControlService.RaltaRaP2PViewStreamConnect startStreamConnect(ActionCallback<ViewStreamConnectActionInfo, ViewStreamConnectActionState, ViewStreamConnectResponse> callback);

        /**
         * Cancel the task.
         */
        @Override
        public void cancelTask() {
            super.cancelTask();
            // The shared reference is cleared only if it still points at this action, so
            // cancelling an older start cannot drop a newer one.
            synchronized (this) {
                if (getInstance().getCurrentStartView() == this) {
                    getInstance().currentStartView = null;
                }
            }
        }

        /**
         * Post the task result; result 8009 is ignored while the stream is still initializing.
         */
        @Override
        public void postResult(int code, ActionResponse<Void> response) {
            // With the state null (never set) or at code 1 (set at the start of onDispatch, before
            // connecting), 8009 is dropped; once state 2 or later is set, 8009 is posted like any
            // other code.
            boolean started = getState() == null || getState().getCode() == 1;
            if (code == 8009 && started) {
                return;
            }
            super.postResult(code, response);
        }

        public abstract DeviceIdentifier getDeviceInfo();

        public abstract Activity getActivity();

        public abstract P2PView getView();

        /**
         * Params shared by live and playback starts: the device id and key of the original
         * request, plus the activity and view to render into. The activity and view are transient,
         * so Java serialization of the params leaves them out.
         */
        public static class ViewParams extends BindOnlineAlarmRequest {
            public boolean needsRefresh;
            public transient Activity activity;
            public transient P2PView view;

            public ViewParams(BindOnlineAlarmRequest info, Activity activity, P2PView view, boolean needsRefresh) {
                super(info.getDeviceId(), info.getDeviceKey());
                this.activity = activity;
                this.view = view;
                this.needsRefresh = needsRefresh;
            }

            public Activity getActivity() {
                return activity;
            }

            public P2PView getView() {
                return view;
            }

            public boolean isNeedsRefresh() {
                return needsRefresh;
            }
        }

        public static class ViewStreamState extends ActionStateBase {
            public ViewStreamState(int value) {
                super(value);
            }
        }
    }

    /**
     * Live start: it connects through startCall with the device id, key and stream type, and marks
     * the request queue online while it runs.
     */
    public static class StartDoorBellLive extends StartDoorBellView<StartDoorBellLive.LiveParams, BindOnlineAlarmRequest, Void, WrapperP2PHandler.P2PViewStreamConnect.StreamResult> {
        public StartDoorBellLive(LiveParams actionInfo, ActionCallback<LiveParams, ViewStreamState, Void> callback) {
            super(actionInfo, callback);
        }

        @Override
        public DevControlService.RaltaRaP2PViewStreamConnect startStreamConnect(ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.P2PViewStreamConnect.StreamResult> callback) {
            // A new BindOnlineAlarmRequest is built from only the params' id and key, so the
            // connect gets no activity or view.
            return DevControlService.getInstance().startCall(
                    new BindOnlineAlarmRequest(getActionContext().getActionInfo().getDeviceId(), getActionContext().getActionInfo().getDeviceKey()),
                    getActionContext().getActionInfo().getStreamType(), callback);
        }

        @Override
        public void beforeDispatch(StackTraceElement[] stackTrace) {
            // The queue is set online before dispatch and set back offline in cancelTask.
            WrapperP2PHandler.getInstance().getRequestQueue().setOnline(true);
            super.beforeDispatch(stackTrace);
        }

        @Override
        public void cancelTask() {
            super.cancelTask();
            WrapperP2PHandler.getInstance().getRequestQueue().setOnline(false);
        }

        @Override
        public DeviceIdentifier getDeviceInfo() {
            return getActionContext().getActionInfo().getDeviceId();
        }

        @Override
        public Activity getActivity() {
            return getActionContext().getActionInfo().getActivity();
        }

        @Override
        public P2PView getView() {
            return getActionContext().getActionInfo().getView();
        }

        public static class LiveParams extends ViewParams {
            public int streamType;

            public LiveParams(BindOnlineAlarmRequest info, Activity activity, P2PView view, boolean needsRefresh, int streamType) {
                super(info, activity, view, needsRefresh);
                this.streamType = streamType;
            }

            public int getStreamType() {
                return streamType;
            }
        }
    }

    /**
     * Playback start: it connects through playbackConnect for one recorded file, given by
     * recordName and fileIndex.
     */
    public static class StartDoorBellPlayback extends StartDoorBellView<StartDoorBellPlayback.PlaybackParams, WrapperP2PHandler.PlaybackConnect.PlaybackParams, Void, WrapperP2PHandler.P2PViewStreamConnect.StreamResult> {
        public StartDoorBellPlayback(PlaybackParams actionInfo, ActionCallback<PlaybackParams, ViewStreamState, Void> callback) {
            super(actionInfo, callback);
        }

        @Override
        public DevControlService.RaltaRaP2PViewStreamConnect startStreamConnect(ActionCallback<WrapperP2PHandler.PlaybackConnect.PlaybackParams, Void, WrapperP2PHandler.P2PViewStreamConnect.StreamResult> callback) {
            return DevControlService.getInstance().playbackConnect(
                    new WrapperP2PHandler.PlaybackConnect.PlaybackParams(getActionContext().getActionInfo().getDeviceId(),
                            getActionContext().getActionInfo().getDeviceKey(), getActionContext().getActionInfo().getRecordName(),
                            getActionContext().getActionInfo().getFileIndex()), callback);
        }

        @Override
        public DeviceIdentifier getDeviceInfo() {
            return getActionContext().getActionInfo().getDeviceId();
        }

        @Override
        public Activity getActivity() {
            return getActionContext().getActionInfo().getActivity();
        }

        @Override
        public P2PView getView() {
            return getActionContext().getActionInfo().getView();
        }

        public static class PlaybackParams extends ViewParams {
            public String recordName;
            public int fileIndex;

            public PlaybackParams(BindOnlineAlarmRequest info, Activity activity, P2PView view, boolean needsRefresh, String recordName, int fileIndex) {
                super(info, activity, view, needsRefresh);
                this.recordName = recordName;
                this.fileIndex = fileIndex;
            }

            public String getRecordName() {
                return recordName;
            }

            public int getFileIndex() {
                return fileIndex;
            }
        }
    }

    /**
     * Teardown action whose info is a device id string; it reports a timeout of 15000 ms, and its
     * result 1 comes from onMonitorInterrupted.
     */
    public static class FinishDoorBellView extends RaltaRaP2PViewAction<String, Void, Void> {
        public FinishDoorBellView(String actionInfo, ActionCallback<String, Void, Void> callback) {
            super(actionInfo, callback);
        }

        @Override
        public long getTimeout() {
            return 15000L;
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTrace) {
            // finish() runs on a new thread, so dispatch returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        P2PHandler.getInstance().finish();
                    }
                }
            }).start();
        }

        /**
         * Cancel the task and start the pending start view, if any.
         */
        @Override
        public void cancelTask() {
            super.cancelTask();
            synchronized (this) {
                // The field is cleared only if it still refers to this action, because a later
                // stopView may have replaced it.
                if (getInstance().getFinishView() == this) {
                    getInstance().finishView = null;
                }
                if (getInstance().getPendingStartView() != null) {
                    // The pending start becomes current before startTask runs, so its dispatch and
                    // the native callbacks treat it as the active session.
                    getInstance().currentStartView = getInstance().getPendingStartView();
                    getInstance().pendingStartView = null;
                    getInstance().currentStartView.startTask();
                }
            }
        }
    }

    private StartDoorBellView getPendingStartView() {
        return pendingStartView;
    }

    private StartDoorBellView getCurrentStartView() {
        return currentStartView;
    }

    private FinishDoorBellView getFinishView() {
        return finishView;
    }

    /**
     * Requests a live session, starting it at once only when there is no finish running, no
     * current start, and the handler is not online. Otherwise a live start for the same device id
     * is ignored, and any other request stops the session and waits as pending. Example: live on
     * device A runs and live on B is asked for; stopView creates a finish, B is stored as pending,
     * and it starts when that finish's cancelTask runs.
     */
    public void startLive(Activity activity, P2PView view, BindOnlineAlarmRequest info, boolean needsRefresh, int streamType, ActionCallback<StartDoorBellLive.LiveParams, StartDoorBellLive.ViewStreamState, Void> callback) {
        // A null activity returns without ever calling the callback.
        if (activity == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        synchronized (this) {
            StartDoorBellLive startView = new StartDoorBellLive(
                new StartDoorBellLive.LiveParams(info, activity, view, needsRefresh, streamType),
                callback);
            if (getFinishView() == null && getCurrentStartView() == null && (!WrapperP2PHandler.isOnline())) {
                currentStartView = startView;
                startView.startTask();
            } else {
                if (getCurrentStartView() instanceof StartDoorBellLive && getCurrentStartView().getDeviceInfo().getId().equals(info.getDeviceId().getId())) {
                    DebugLog.logVerbose("Already running StartDoorBellLive");
                    return;
                }
                // stopView creates and starts the finish itself; if a finish is already running,
                // the request only joins the queue.
                if (getFinishView() == null) {
                    stopView(null, info.getDeviceId().getId());
                }
                // Overwrites any earlier pending start, which the service then no longer holds.
                pendingStartView = startView;
            }
        }
    }

    /**
     * Same flow as startLive, except that a playback counts as a duplicate only for the same
     * device id and the same record name; fileIndex is not compared.
     */
    public void startPlayback(Activity activity, P2PView view, BindOnlineAlarmRequest info, boolean needsRefresh, String recordName, int fileIndex, ActionCallback<StartDoorBellPlayback.PlaybackParams, StartDoorBellPlayback.ViewStreamState, Void> callback) {
        if (activity == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        synchronized (this) {
            StartDoorBellPlayback startView = new StartDoorBellPlayback(
                new StartDoorBellPlayback.PlaybackParams(info, activity, view, needsRefresh, recordName, fileIndex),
                callback);
            if (getFinishView() == null && getCurrentStartView() == null && (!WrapperP2PHandler.isOnline())) {
                currentStartView = startView;
                startView.startTask();
            } else {
                if (getCurrentStartView() instanceof StartDoorBellPlayback && getCurrentStartView().getDeviceInfo().getId().equals(info.getDeviceId().getId()) && ((StartDoorBellPlayback)getCurrentStartView()).getActionContext().getActionInfo().getRecordName().equals(recordName)) {
                    DebugLog.logVerbose("Already running StartDoorBellPlayback");
                    return;
                }
                if (getFinishView() == null) {
                    stopView(null, info.getDeviceId().getId());
                }
                pendingStartView = startView;
            }
        }
    }

    /**
     * Stops the session and runs a finish action afterwards.
     */
    public void stopView(P2PView ownerView, String deviceId) {
        stopView(ownerView, deviceId, false);
    }

    /**
     * Tears down the session. A non-null ownerView that is not the current playerView makes this
     * do nothing, while null always proceeds. With dropStopAction true no finish runs, so this
     * call promotes no pending start.
     */
    public void stopView(P2PView ownerView, String deviceId, boolean dropStopAction) {
        synchronized (this) {
            if (ownerView != null && ownerView != playerView) {
                return;
            }
            if (!dropStopAction) {
                // The finish is created before the teardown, so getFinishView() is non-null while
                // the fields are cleared; it has no callback, and its cancelTask promotes the
                // pending start.
                finishView = new FinishDoorBellView(deviceId, null);
            }
            // When AlarmEventHandler.enabled is set, the native finish is also called
            // synchronously here, besides the call the finish action makes on its own thread.
            if (AlarmEventHandler.enabled) {
                final P2PHandler p2PHandler = P2PHandler.getInstance();
                p2PHandler.finish();
            }
            if (currentStartView != null) {
                currentStartView.stopTask();
                currentStartView = null;
            }
            if (streamConnect != null) {
                streamConnect.stopTask();
                streamConnect = null;
            }
            if (bytesRateSubscription != null && !bytesRateSubscription.isDisposed()) {
                bytesRateSubscription.dispose();
                bytesRateSubscription = null;
            }
            // With playerView cleared, onStreamInfo and onReady ignore further stream events.
            getInstance().playerView = null;
            if (!dropStopAction) {
                // The finish starts last, after the start action, stream connect and byte-rate
                // timer are stopped.
                finishView.startTask();
            }
        }
    }

    /**
     * Sets the media player's mute flag on a worker thread, then posts 1 on success or fails with
     * the IOException.
     */
    public static class MediaPlayerSetMute extends MediaPlayerAction<MediaPlayerSetMute.MuteParams, Void> {
        public MediaPlayerSetMute(MuteParams muteParams, MediaPlayerCallback<MuteParams, Void> callback) {
            super(muteParams, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTrace) {
            new Thread(() -> {
                synchronized (MediaPlayerSetMute.this) {
                    try {
                        MediaPlayer.getInstance()._SetMute(getActionContext().getActionInfo().isMute());
                        postResult(1, null);
                    } catch (IOException e) {
                        failWith(e);
                    }
                }
            }).start();
        }

        public static class MuteParams extends DeviceKeyed {
            public boolean mute;

            public MuteParams(DeviceIdentifier device, boolean mute) {
                super(device);
                this.mute = mute;
            }

            public boolean isMute() {
                return mute;
            }
        }
    }

    /**
     * Builds the params and starts the action at once; the result arrives through callback.
     */
    public void setMute(DeviceIdentifier deviceInfo, boolean mute, MediaPlayerAction.MediaPlayerCallback<MediaPlayerSetMute.MuteParams, Void> callback) {
        MediaPlayerSetMute.MuteParams muteParams = new MediaPlayerSetMute.MuteParams(deviceInfo, !mute);
        new MediaPlayerSetMute(muteParams, callback).startTask();
    }

    /**
     * Base for media player actions; it passes the same callback object for both callback
     * parameters of ActionWithStartCallback, and getTag returns TAG.
     */
    public static abstract class MediaPlayerAction<ActionInfo, Response> extends ActionWithStartCallback<ActionInfo, Response> {
        public MediaPlayerAction(ActionInfo actionInfo, MediaPlayerCallback<ActionInfo, Response> callback) {
            super(actionInfo, callback, callback);
        }

        @Override
        public String getTag() {
            return TAG;
        }

        public static abstract class MediaPlayerCallback<ActionInfo, Response> extends ActionListener<ActionInfo, Response> {
        }
    }

    /**
     * Binds a view as the session's player view with layout type 1, device type 7 and a gesture
     * detector that drives GestureHandler. It replaces playerView every time, each start dispatch
     * calls it, and a null view throws at the first call on it.
     */
    public final void initView(Context context, P2PView view) {
        synchronized (this) {
            GestureHandler gestureHandler = new GestureHandler();
            playerView = view;
            playerView.setLayoutType(1);
            playerView.setGestureDetector(new GestureDetector(context, gestureHandler, null, true));
            playerView.setDeviceType(7);
        }
    }

    /**
     * The mode passed to MediaPlayer.start during onReady's display setup.
     */
    public int playMode = 5;

    /**
     * Gesture listener for the player view; its native gesture calls run on worker threads, and a
     * gesture on a view that is no longer shown ends the session through stopView.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        public String tag = "GestureListener";

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (e == null) {
                return false;
            }
            DebugLog.logSafe(TAG);
            // The native gesture call (0, 1, x, y) runs on a new thread, and the tap then goes to
            // the default handling.
            new Thread(() -> {
                synchronized (this) {
                    try {
                        MediaPlayer.getInstance()._OnGesture(0, 1, e.getX(), e.getY());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns false without handling the scroll, so the event is not consumed.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (e == null) {
                return;
            }
            // Sends gesture (3, 1, x, y), then either leaves four-face mode on a shown panorama
            // view of shape type 4, or in every other case calls stopView with that view as owner.
            new Thread(() -> {
                synchronized (this) {
                    try {
                        MediaPlayer.getInstance()._OnGesture(3, 1, e.getX(), e.getY());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // playerView is read once, so the checks and stopView use the same reference.
                    P2PView view = playerView;
                    if (view != null && view.isShown() && view.isPanorama() && view.getShapeType() == 4) {
                        view.setIsFourFace(false);
                    } else {
                        stopView(view, "!pView.isShown()");
                    }
                }
            }).start();
        }

        /**
         * double touch
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (e == null) {
                return false;
            }
            DebugLog.logSafe(TAG);
            synchronized (this) {
                P2PView view = playerView;
                // A shown view zooms about the tap point; otherwise stopView gets the view as
                // owner, and a null playerView passes null, so the teardown then proceeds.
                if (view != null && view.isShown()) {
                    view.setDoubleScale(e.getX(), e.getY());
                } else {
                    stopView(view, "!pView.isShown()");
                }
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            // Once both events are present, the fling is consumed with no action beyond the log.
            DebugLog.logTodo("RaltaRa support");
            return true;
        }
    }
}
