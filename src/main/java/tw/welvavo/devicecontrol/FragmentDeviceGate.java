/*
 * Gate control screen: reads gate and light state from the primary session's device, throttles the
 * status queries it sends back, and renders buttons, status image, battery, speed and a function
 * list from that state. pollDevice and sendRefreshQueries turn a set of shared flags
 * (needsRefresh, refreshPending, lightNeedsToggle and base-class flags such as 8 and 16) into at
 * most one query per call. Event-bus handlers set those flags and stamp the response times that
 * isCommandAllowed compares against the matching command times. Handlers posting Runnables drive
 * hold-to-repeat on the external-device item, a delayed light refresh and a delayed resume
 * switch-off. Nearly every method returns early when primarySession is null.
 */
package tw.welvavo.devicecontrol;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.biitweenAdd.FragmentBiitweenAdd_01;
import tw.welvavo.product.accessories.RelaysTrigger;
import tw.welvavo.product.ipcam.IPCam;

import unnamed.ApiResponseHelper;
import unnamed.ConnectStageEvent;
import unnamed.ControlDevice;
import unnamed.DebugLog;
import unnamed.Device;
import unnamed.DeviceChannel;
import unnamed.DeviceEvents;
import unnamed.DeviceRequestHelper;
import unnamed.ShowFragmentEvent;
import unnamed.DoorBellConnection;
import unnamed.FeatureFlags2;
import unnamed.GateDevice;
import unnamed.KeyboardUtils;
import unnamed.LevelMapper;
import unnamed.PromptDialog;
import unnamed.ResumeStateEvent;
import unnamed.SetupFragment;
import unnamed.SnackbarFragment;
import unnamed.StatusMessageEvent;
import unnamed.ViewUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Gate-specific subclass of BaseFragmentDevice; its overridden hooks return true when they sent a
 * query or took over part of the display, and false otherwise.
 */
public class FragmentDeviceGate extends BaseFragmentDevice {
    /**
     * Function items are created lazily in createFunctionItems and cached here, so later calls
     * reuse the same objects and updateFunctionItems can enable them or change their icons; each
     * stays null until its product or session condition is met.
     */
    public FunctionListAdapter.FunctionItem extDevItem;
    public FunctionListAdapter.FunctionItem lightItem;
    public FunctionListAdapter.FunctionItem balanceItem;
    public FunctionListAdapter.FunctionItem resumeItem;

    /**
     * Door status code copied from the device on each connected poll; -1 until the first read.
     * Value 0 makes the screen not ready and triggers the special status; -1 and 0 show the
     * unknown image; 1 to 7 each select a bottom message; any value other than 4 sets needsRefresh
     * when pollDevice runs while unlocked.
     */
    public int gateStatus = -1;
    /**
     * Light status from the device; -1 with a visible light button makes pollDevice request a
     * light read, and 1 selects the first light icon.
     */
    public int lightStatus = -1;

    /**
     * Drawable ids for the status animation, indexed by the door open percent through LevelMapper;
     * while null, non-ControlDevice products show the unknown image.
     */
    public int[] animationFrames = null;

    /*
     * Anti-spam
     */
    public Date lastSwitchTime = null;
    /**
     * Stamped when a READ DEVINFO stage event arrives; trySendPulse treats it as the response to
     * the device-info read timed by lastSwitchTime.
     */
    public Date lastDevInfoTime = null;
    /**
     * Time of the last gate status read sent by trySendClose.
     */
    public Date lastCloseTime = null;
    /**
     * Stamped when a READ STATUS or RS stage event arrives; counts as the response to the read
     * timed by lastCloseTime.
     */
    public Date lastStatusTime = null;
    /**
     * Time of the last external-device command sent while the item is held, used to space repeats
     * at least 200 ms apart.
     */
    public Date lastHoldTime = null;

    /**
     * View currently touched on the external-device item; written by the touch listener and read
     * by pressRunnable.
     */
    public View pressedView;

    /**
     * Asks for a gate status read; set by control clicks, gate status messages and command echoes,
     * cleared when a READ STATUS or RS stage event arrives.
     */
    public boolean needsRefresh = true;
    /**
     * Set by NeedRecheckEvent and cleared once trySendClose sends a read; while set, pollDevice
     * keeps needsRefresh raised.
     */
    public boolean refreshPending = true;
    /**
     * Whether the latest connected poll saw a different door status than the one before it.
     */
    public boolean gateStateChanged;
    /**
     * Asks for a light status read; cleared by trySendStop, set again by light messages, clicks
     * and the delayed lightRunnable.
     */
    public boolean lightNeedsToggle = true;
    /**
     * Once true, shouldShowConnectionAlert returns false straight away; this class never sets it
     * back to false.
     */
    public boolean connectionAlerted = false;
    public Date lastAlertTime = null;
    /**
     * Set after showExtraMessage displays a message; from then on each connected poll clears flag
     * 8 instead of setting it for unknown statuses.
     */
    public boolean messageShown = false;
    /**
     * Time of the last device-users sync request, which showSpecialStatus repeats at most once per
     * 15 seconds.
     */
    public Date lastPromptTime;
    /**
     * Refreshed from isChannelLocked on every updateControlButtons call; while true, status and
     * light reads are not sent and the control buttons are disabled.
     */
    public boolean isLocked;
    public boolean pendingReconnect = false;
    /**
     * Number of reconnects started by type 2 stage events; once it exceeds 2, showSpecialStatus
     * shows the connection failure view, and it returns to 0 when such an event arrives while
     * online or on timeout.
     */
    public int reconnectCount = 0;

    public Handler pressHandler = new Handler();
    /**
     * Hold-to-repeat loop for the external-device item: it reposts itself every 20 ms while the
     * view stays pressed, but sends a command only when 200 ms have passed since the last one.
     * Holding for one second sends at about 20, 220, 420, 620 and 820 ms, five commands.
     */
    public Runnable pressRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps exactly one instance of the loop queued, even if
            // a touch posted another.
            pressHandler.removeCallbacks(pressRunnable);
            if (pressedView == null) {
                return;
            }

            if (primarySession == null) {
                return;
            }

            // The loop ends as soon as the view is no longer pressed; ACTION_UP also removes the
            // pending callback.
            if (pressedView.isPressed()) {
                if (lastHoldTime != null) {
                    if (new Date().getTime() - lastHoldTime.getTime() >= 200L) {
                        primarySession.getDevice().sendExtDevCmd();
                        lastHoldTime = new Date();
                    }
                } else {
                    // The first repeat of a fresh hold, with no earlier stamp, sends immediately.
                    primarySession.getDevice().sendExtDevCmd();
                    lastHoldTime = new Date();
                }
                pressHandler.postDelayed(this, 20);
            }
        }
    };

    public Handler resumeHandler = new Handler();
    /**
     * Scheduled 3 seconds after resume is switched off from the function list; if resume was
     * switched back on in the meantime, it does nothing, otherwise it clears resumeRequested and
     * applies the resume state.
     */
    public Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            resumeHandler.removeCallbacks(resumeRunnable);
            if (resumeEnabled) {
                return;
            }

            resumeRequested = false;
            applyResume();
        }
    };

    public Handler lightHandler = new Handler();
    /**
     * Scheduled 1 second after the light is toggled, so that both the gate and light status are
     * read again once the device has had time to change.
     */
    public Runnable lightRunnable = new Runnable() {
        @Override
        public void run() {
            lightHandler.removeCallbacks(lightRunnable);
            needsRefresh = true;
            lightNeedsToggle = true;
        }
    };

    /**
     * Builds the fragment with the device uid and a fixed product index of 1 in its arguments.
     */
    public static FragmentDeviceGate newInstance(String uid) {

        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putInt("Product Index", 1);
        FragmentDeviceGate fragment = new FragmentDeviceGate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean hasBlockingFlags() {
        if (resumeRequested) {
            return hasFlag(1) || hasFlag(2)
                    || hasFlag(16);
        } else {
            return hasFlag(1) || hasFlag(2)
                    || hasFlag(8);
        }
    }

    @Override
    public void loadAnimationFrames() {
        if (primarySession == null) {
            return;
        }

        // Frames depend on productIndex, so a fragment built for another index gets that product
        // slot's animation.
        animationFrames = primarySession.getDevice().getOrCreateProduct().deviceStatusAnimation(productIndex);
    }

    @Override
    public void updateButtonLayout() {
        if (primarySession == null) {
            return;
        }

        boolean t1Visible = primarySession.getDevice()
                .getOrCreateProduct()
                .openBtnVisible(productIndex) == 0;
        boolean t2Visible = primarySession.getDevice()
                .getOrCreateProduct()
                .closeBtnVisible(productIndex) == 0;
        boolean t3Visible = primarySession.getDevice()
                .getOrCreateProduct()
                .pedBtnVisible() == 0;
        boolean t4Visible = primarySession.getDevice()
                .getOrCreateProduct()
                .stopBtnVisible(productIndex) == 0;

        ViewUtil.setVisibility(imgBtnOpen, t1Visible ? View.VISIBLE : View.GONE);
        setLayoutBias(imgBtnOpen, t1Visible ? 0.5f : 0f);
        ViewUtil.setVisibility(imgBtnClose, t2Visible ? View.VISIBLE : View.GONE);
        setLayoutBias(imgBtnClose, t2Visible ? 0.5f : 0f);
        ViewUtil.setVisibility(imgBtnWalk, t3Visible ? View.VISIBLE : View.GONE);
        setLayoutBias(imgBtnWalk, t3Visible ? 0.5f : 1f);
        ViewUtil.setVisibility(imgBtnPause, t4Visible ? View.VISIBLE : View.GONE);
        setLayoutBias(imgBtnPause, t4Visible ? 0.5f : 1f);
    }

    /**
     * Sends a device-info read through the channel when the throttle allows, using a minimum of 1
     * s and a maximum of 5 s. For example, after a read at t=0 with a response at 0.3 s, the next
     * read is allowed at 1 s; with no response it waits until 5 s. Returns whether the read was
     * sent.
     */
    public final boolean trySendPulse() {
        if (primarySession == null) {
            return false;
        }

        if (!isCommandAllowed(lastSwitchTime, lastDevInfoTime, 1000, 5000)) {
            return false;
        }

        primarySession.getChannel().readDeviceInfo();
        lastSwitchTime = new Date();
        return true;
    }

    /**
     * Sends a gate status read unless locked or throttled (1 s minimum, 5 s maximum against
     * lastStatusTime). Sending also clears refreshPending so that a NeedRecheckEvent is answered
     * once.
     */
    public final boolean trySendClose() {
        if (primarySession == null) {
            return false;
        }

        if (isLocked) {
            return false;
        }

        if (!isCommandAllowed(lastCloseTime, lastStatusTime, 1000, 5000)) {
            return false;
        }

        primarySession.getDevice().sendReadGateStatus();
        refreshPending = false;
        lastCloseTime = new Date();
        return true;
    }

    /**
     * Requests a light status read without any throttle; clearing lightNeedsToggle stops
     * sendRefreshQueries from repeating it until a light message, click or lightRunnable raises it
     * again.
     */
    public final void trySendStop() {
        if (primarySession == null) {
            return;
        }

        if (isLocked) {
            return;
        }

        primarySession.getDevice().sendReadLightStatus();
        lightNeedsToggle = false;
    }

    @Override
    public void resetRefreshFlags() {
        if (primarySession != null) {
            needsRefresh = true;
            lightNeedsToggle = primarySession.getDevice().getOrCreateProduct().lightBtnVisible() == 0;
        }
        super.resetRefreshFlags();
    }

    @Override
    public boolean pollDevice() {
        if (primarySession == null) {
            return false;
        }

        GateDevice device = primarySession.getDevice();
        DeviceChannel channel = primarySession.getChannel();

        // Without a product, or with an IPCam product, there is no gate state to poll.
        if (device.getOrCreateProduct() == null || device.getOrCreateProduct() instanceof IPCam) {
            DebugLog.logInvalidPrecondition();
            return false;
        }

        // Missing device info raises flag 8, so the device-info branch at the end of the method
        // runs.
        if (device.getDeviceInfo() == null) {
            addFlag(8);
        }

        // Gate and light state are read only while the channel reports status 1002 or 1003.
        if (channel.getConnectionStatus() == 1002 || channel.getConnectionStatus() == 1003) {
            // The comparison has to happen before gateStatus is overwritten on the next line.
            gateStateChanged = (gateStatus != device.getDoorStatusCode(productIndex));
            gateStatus = device.getDoorStatusCode(productIndex);
            lightStatus = device.getLightStatus();

            // The status counts as missing only when it is still -1 and the product shows at least
            // one gate control button.
            boolean updateStatus = gateStatus == -1
                    && (device.getOrCreateProduct().openBtnVisible(productIndex) == 0
                    || device.getOrCreateProduct().stopBtnVisible(productIndex) == 0
                    || device.getOrCreateProduct().closeBtnVisible(productIndex) == 0
                    || device.getOrCreateProduct().pedBtnVisible() == 0);

            boolean updateLight = lightStatus == -1 && device.getOrCreateProduct().lightBtnVisible() == 0;

            // Flag 8 stays raised while something is missing and no extra message has been shown
            // yet; otherwise it is cleared on each connected poll.
            if (!messageShown && (updateStatus || updateLight)) {
                addFlag(8);
            } else {
                clearFlag(8);
            }

            if (!isLocked) {
                // An unknown status is read right away; otherwise any pending refresh, or any
                // status other than 4, only raises needsRefresh, so sendRefreshQueries performs
                // the read.
                if (updateStatus || needsRefresh || refreshPending || gateStatus != 4) {
                    if (updateStatus) {
                        trySendClose();
                        return true;
                    } else {
                        needsRefresh = true;
                    }
                }
            }

            if (updateLight) {
                if (lightNeedsToggle) {
                    trySendStop();
                    return true;
                }
            }
        }

        // Reached when connected polls left flag 8 raised, or when the device info is missing.
        if (hasFlag(8)) {
            trySendPulse();
            return true;
        }

        return false;
    }

    @Override
    public boolean showSpecialStatus() {
        if (primarySession == null) {
            return false;
        }

        GateDevice device = primarySession.getDevice();
        DeviceChannel channel = primarySession.getChannel();

        if (reconnectCount > 2) {
            return showConnectionFailure(device, channel);
        }

        if (channel.getConnectionStatus() == 1002
                && channel.isOnline()
                && gateStatus == 0) {
            if (FeatureFlags2.canAddToAccount(primarySession.getDevice())) {
                imgSpecialStatusImage.setImageResource(2131231402);
                tvSpecialStatusMsg.setText(getString(2131886432));
                // Relay-trigger products open the first add-device screen; other products open the
                // setup screen for this uid and product index.
                imgSpecialStatusImage.setOnClickListener(v -> {
                    if (primarySession.getDevice().getOrCreateProduct() instanceof RelaysTrigger) {
                        EventBus.getDefault().post(new ShowFragmentEvent(
                                FragmentBiitweenAdd_01.newInstance(uid)));
                    } else {
                        EventBus.getDefault().post(new ShowFragmentEvent(
                                SetupFragment.newInstance(uid, productIndex)));
                    }
                });
            } else {
                imgSpecialStatusImage.setImageResource(2131231402);
                imgSpecialStatusImage.setEnabled(false);

                // Stays empty until owner info has arrived, so the first message is shown without
                // an account name.
                String username = "";
                if (device.getOwnerInfo() != null) {
                    username = device.getOwnerInfo().getUser().account;
                    tvSpecialStatusMsg.setText(getString(2131886388, username));
                } else if (lastPromptTime != null) {
                    if (new Date().getTime() - lastPromptTime.getTime() > 15000)  {
                        lastPromptTime = new Date();
                        DeviceRequestHelper.syncDeviceUsersRequest(uid,
                                result -> ApiResponseHelper.handleResponse(getContext(), result, null));
                    }
                    return true;
                } else {
                    // First time without owner info: the request is stamped and sent, then the
                    // method falls through to show the message with the empty name.
                    lastPromptTime = new Date();
                    DeviceRequestHelper.syncDeviceUsersRequest(uid,
                            result -> ApiResponseHelper.handleResponse(getContext(), result, null));
                }
                tvSpecialStatusMsg.setText(getString(2131886388, username));
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isStatusReady() {
        if (gateStatus == 0) {
            return false;
        } else {
            return super.isStatusReady();
        }
    }

    @Override
    public boolean isControlReady() {
        if (gateStatus == 0) {
            return false;
        } else {
            return super.isControlReady();
        }
    }

    @Override
    public boolean checkReminders() {
        if (primarySession == null) {
            return false;
        }

        if (super.checkReminders()) {
            return true;
        }

        if (shouldShowConnectionAlert(primarySession.getDevice())) {
            return true;
        }

        return false;
    }

    @Override
    public synchronized boolean sendRefreshQueries() {
        if (super.sendRefreshQueries()) {
            return true;
        }

        if (needsRefresh) {
            if (trySendClose()) {
                return true;
            }
        }

        if (lightNeedsToggle) {
            trySendStop();
            return true;
        }

        return false;
    }

    /**
     * Gate-related messages request a status read and light messages request a light read; other
     * messages change nothing. msg must not be null.
     */
    public final void handleStatusFlags(String msg) {
        if (msg.equals(PKApplication.MSG_SWITCH_SUCCESS)
                || msg.equals(PKApplication.MSG_SWITCH_RESPONSE)
                || msg.equals(PKApplication.MSG_SWITCHING)
                || msg.equals(PKApplication.MSG_GATE_OPENED)
                || msg.equals(PKApplication.MSG_GATE_CLOSED)
                || msg.equals(PKApplication.MSG_GATE_STOPPED)
                || msg.equals(PKApplication.MSG_GATE_HALF_OPENED)
                || msg.equals(PKApplication.MSG_GATE_PED_OPENED)
                || msg.equals(PKApplication.MSG_GATE_OPENING)
                || msg.equals(PKApplication.MSG_GATE_CLOSING)
                || msg.equals(PKApplication.MSG_GATE_OBSTRUCTED)
                || msg.equals(PKApplication.MSG_GATE_ERROR)
                || msg.equals(PKApplication.MSG_GATE_LOCKED)
                || msg.equals(PKApplication.MSG_GATE_UNLOCKED)) {
            needsRefresh = true;
        } else if (msg.equals(PKApplication.MSG_LIGHT_ON)
                || msg.equals(PKApplication.MSG_LIGHT_OFF)
                || msg.equals(PKApplication.MSG_LIGHT_FULL_ON)) {
            lightNeedsToggle = true;
        }
    }

    @Override
    public void stopTimers() {
        pressHandler.removeCallbacks(pressRunnable);
        resumeHandler.removeCallbacks(resumeRunnable);
        super.stopTimers();
    }

    public void onControlClicked(View view) {
        if (primarySession == null) {
            return;
        }

        // Debounces the pressed view for 300 ms and then requests fresh gate status, plus light
        // status when the product shows a light button.
        PKApplication.debounceClick(view, 300);
        needsRefresh = true;
        if (primarySession.getDevice().getOrCreateProduct().lightBtnVisible() == 0) {
            lightNeedsToggle = true;
        }
    }

    /* 檢查有沒有額外訊息顯示
     * 若有額外訊息顯示則return true */
    @Override
    public boolean showExtraMessage() {
        // Messages are shown only while the device is online and the channel is at status 1002 and
        // online.
        if (primarySession == null) {
            return false;
        }

        Device device = primarySession.getDevice();
        DeviceChannel channel = primarySession.getChannel();

        if (!device.isOnline() || channel.getConnectionStatus() != 1002 || !channel.isOnline()) {
            return false;
        }

        // Statuses outside 1 to 7, including -1 and 0, match no case, leave msg empty and return
        // false.
        String msg = "";

        switch (gateStatus) {
            case 1: msg = getString(2131887096); break;
            case 2: msg = getString(2131887095); break;
            case 3: msg = getString(2131887094); break;
            case 4: msg = getString(2131887093); break;
            case 5: msg = getString(2131887099); break;
            case 6: msg = getString(2131887098); break;
            case 7: msg = getString(2131887097); break;
        }

        if (msg.isEmpty()) {
            return false;
        }

        // Setting messageShown makes later connected polls clear flag 8 instead of raising it.
        messageShown = true;
        tvBottomMessage.setText(msg);
        return true;
    }

    /* 確認各功能的按鈕以及文字是否顯示 */
    @Override
    public boolean updateFunctionItems() {
        if (primarySession == null) {
            return false;
        }

        GateDevice device = primarySession.getDevice();
        DeviceChannel channel = primarySession.getChannel();

        // The adapter must exist; each item is updated only if createFunctionItems built it.
        if (functionAdapter == null) {
            return false;
        }

        boolean deviceReady = device.isOnline()
                && channel.getConnectionStatus() == 1002
                && channel.isOnline();

        if (extDevItem != null) {
            extDevItem.setEnabled(deviceReady && device.hasExtDevice());
        }

        if (lightItem != null) {
            lightItem.setEnabled(deviceReady);
            lightItem.setIcon(lightStatus == 1 ? 2131231130 : 2131231129);
        }

        if (balanceItem != null) {
            // Balance mode can be used only when it is available and flag 16 is not raised.
            balanceItem.setEnabled(balanceAvailable && !hasFlag(16));
            balanceItem.setIcon(balanceMode ? 2131231152 : 2131231151);
        }
        if (resumeItem != null) {
            resumeItem.setEnabled(true);
            // Outside advanced mode, a doorbell secondary channel always gets the icon used when
            // resume is off, whatever resumeEnabled holds.
            if (FeatureFlags2.isAdvancedMode() || secondarySession == null
                    || !(secondarySession.getChannel() instanceof DoorBellConnection)) {
                resumeItem.setIcon(resumeEnabled ? 2131231125 : 2131231124);
            }
            else {
                resumeItem.setIcon(2131231124);
            }
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgress();
    }

    @OnClick(R.id.img_btnOpen)
    public void onImgBtnOpenClicked() {
        if (primarySession == null) {
            return;
        }

        // The session is prepared before each command; only a command the device accepted triggers
        // the follow-up refresh in onControlClicked.
        prepareSession(primarySession);

        if (primarySession.getDevice().sendOpen()) {
            onControlClicked(imgBtnOpen);
        }
    }

    @OnClick(R.id.img_btnClose)
    public void onImgBtnCloseClicked() {
        if (primarySession == null) {
            return;
        }

        prepareSession(primarySession);

        if (primarySession.getDevice().sendClose()) {
            onControlClicked(imgBtnClose);
        }
    }

    @OnClick(R.id.img_btnPause)
    public void onImgBtnPauseClicked() {
        if (primarySession == null) {
            return;
        }

        prepareSession(primarySession);

        if (primarySession.getDevice().sendStop()) {
            onControlClicked(imgBtnPause);
        }
    }

    @OnClick(R.id.img_btnWalk)
    public void onImgBtnWalkClicked() {
        if (primarySession == null) {
            return;
        }

        prepareSession(primarySession);

        if (primarySession.getDevice().sendPedOpen()) {
            onControlClicked(imgBtnWalk);
        }
    }

    /* ===============================================================================
     * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> EVENTS <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
     * =============================================================================*/

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStageEvent event) {
        // Handles connection stage messages. For this uid, a status response clears needsRefresh
        // and stamps lastStatusTime, a device-info response stamps lastDevInfoTime, and an echo
        // matching any gate command pattern requests a status read and runs the refresh right
        // away. The status check is a substring match on READ STATUS or RS.
        if (primarySession == null) {
            return;
        }

        GateDevice device = primarySession.getDevice();
        boolean isOwnEvent = event.getUid().equals(uid);
        if (isOwnEvent && (event.getMessage().contains("READ STATUS") || event.getMessage().contains("RS"))) {
            needsRefresh = false;
            lastStatusTime = new Date();
        } else if (isOwnEvent && event.getMessage().contains("READ DEVINFO")) {
            lastDevInfoTime = new Date();
        } else if (isOwnEvent && (device.getOrCreateProduct().openCmd().matches(event.getMessage()) ||
                device.getOrCreateProduct().closeCmd().matches(event.getMessage()) ||
                device.getOrCreateProduct().stopCmd().matches(event.getMessage()) ||
                device.getOrCreateProduct().pedCmd().matches(event.getMessage()))) {

            needsRefresh = true;

            if (FeatureFlags2.isDebugEnabled()) {
                showSnackbar("[Debug] " + event.getMessage());
            }

            // Removing before posting leaves a single refresh run queued.
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler.post(refreshRunnable);
        }

        // Runs for every event, including those for other uids, with the event's uid.
        refreshStatus(event.getUid());
        if (event.isTimeout()) {
            hideProgress();
        }

        // For type 2 events on an RDT channel: offline without a timeout starts a reconnect and
        // counts it, anything else resets the count. Three such offline events in a row bring
        // reconnectCount to 3, and showSpecialStatus then shows the failure view.
        if (isOwnEvent && event.getType() == 2) {
            if (primarySession.getChannel() instanceof PKRdtConnection) {
                pendingReconnect = (!primarySession.getChannel().isOnline() && !event.isTimeout());
                if (pendingReconnect) {
                    reconnectCount++;
                    primarySession.reconnect(true);
                } else {
                    reconnectCount = 0;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GateDevice.NeedRecheckEvent event) {
        if (!event.getUid().equals(uid)) {
            return;
        }

        refreshPending = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusMessageEvent event) {
        if (!event.getUid().equals(uid)) {
            return;
        }

        handleStatusFlags(event.getMessage());
        refreshStatus(uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvents.DeviceUserRequest event) {
        updateLoginState();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PKApplication.RestartEvent restartEvent) {
        EventBus.getDefault().removeStickyEvent(PKApplication.RestartEvent.class);
        if (primarySession != null) {
            primarySession.setActive(false);
            needsRefresh = true;
        }
        if (secondarySession != null) {
            secondarySession.reset();
            secondarySession.setActive(true);
        }
        if (tertiarySession != null) {
            tertiarySession.reset();
            tertiarySession.setActive(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SnackbarFragment.SnackbarActionEvent event) {
        if (primarySession != null) {
            primarySession.getDevice().resendPending();
        }
        if (secondarySession != null) {
            if (secondarySession.getChannel().getConnectionStatus() != 1002) {
                prepareSession(secondarySession);
            }
            else {
                if (hasFlag(16)){
                    applyResume();
                }
            }
        }
    }

    @Override
    public boolean updateBatteryStatus() {
        if (primarySession == null) {
            return false;
        }

        GateDevice device = primarySession.getDevice();
        DeviceChannel channel = primarySession.getChannel();

        if (device.isOnline() &&
                channel.getConnectionStatus() == 1002 &&
                channel.isOnline()) {
            if (device.getOrCreateProduct().devStatusBatteryVisible() != 0) {
                return false;
            } else if (device.hasBattery()) {
                if (device.isOperating()) {
                    KeyboardUtils.setDrawable(tvBatteryLevel, 2131231077);
                    tvBatteryLevel.setText(2131887090);

                } else {
                    // LevelMapper.toIndex must return 0 to 5 here, because the result indexes a
                    // six-element drawable array.
                    int frame = LevelMapper.toIndex(6, device.getBatteryLevel());
                    KeyboardUtils.setDrawable(tvBatteryLevel, new int[]{
                            2131231071,
                            2131231073,
                            2131231074,
                            2131231075,
                            2131231076,
                            2131231072
                    }[frame]);
                    tvBatteryLevel.setText(device.getBatteryLevel() + "%");

                }
            } else {
                // Devices without a battery get a fixed icon and an empty label.
                KeyboardUtils.setDrawable(tvBatteryLevel, 2131231078);
                tvBatteryLevel.setText("");
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean updateStatusImage() {
        if (primarySession == null) {
            return false;
        }

        GateDevice device = primarySession.getDevice();
        DeviceChannel channel = primarySession.getChannel();

        // && binds tighter than ||, so ControlDevice products enter this branch even while offline
        // or without frames; other products need a connected, online channel and loaded frames.
        if (device.isOnline()
                && channel.getConnectionStatus() == 1002
                && channel.isOnline()
                && animationFrames != null
                || device.getOrCreateProduct() instanceof ControlDevice) {
            // Unknown or zero status shows the product's unknown image, or the default image when
            // the product returns 0 for it.
            if (gateStatus == -1 || gateStatus == 0) {
                if (device.getOrCreateProduct().unknownAnimation(productIndex) == 0) {
                    imgDeviceStatus.setImageResource(2131231623);
                } else {
                    imgDeviceStatus.setImageResource(device.getOrCreateProduct().unknownAnimation(productIndex));
                }
                return true;
            }

            // Logs when a freshly changed closed status (4) comes with a non-zero open percent.
            if (gateStatus == 4 && gateStateChanged && device.getDoorOpenPercent(productIndex) != 0) {
                DebugLog.logError(uid + " gate position != 0, when GATE_CLOSED, position = "
                        + device.getDoorOpenPercent(productIndex) + ", getProductName() = " + device.getOrCreateProduct().getProductName());
            }

            if (animationFrames == null && !(device.getOrCreateProduct() instanceof ControlDevice)) {
                if (device.getOrCreateProduct().unknownAnimation(productIndex) == 0) {
                    imgDeviceStatus.setImageResource(2131231623);
                } else {
                    imgDeviceStatus.setImageResource(device.getOrCreateProduct().unknownAnimation(productIndex));
                }
            } else {
                int val = device.getDoorOpenPercent(productIndex);

                // ControlDevice products use two images, one for 0 % open and one for any other
                // value, instead of the animation frames.
                if (device.getOrCreateProduct() instanceof ControlDevice) {
                    if (val == 0) {
                        imgDeviceStatus.setImageResource(2131231250);
                    } else {
                        imgDeviceStatus.setImageResource(2131231251);
                    }
                } else {
                    // Maps the open percent onto a frame; with 10 frames, for instance,
                    // LevelMapper spreads the percent over indexes 0 to 9.
                    int index = LevelMapper.toIndex(animationFrames.length, val);

                    imgDeviceStatus.setImageResource(animationFrames[index]);
                }
            }
        } else {
            if (device.getOrCreateProduct().unknownAnimation(productIndex) == 0) {
                imgDeviceStatus.setImageResource(2131231623);
            } else {
                imgDeviceStatus.setImageResource(device.getOrCreateProduct().unknownAnimation(productIndex));
            }
        }

        return true;
    }

    @Override
    public boolean updateControlButtons() {
        if (primarySession == null) {
            return false;
        }

        Device device = primarySession.getDevice();
        DeviceChannel channel = primarySession.getChannel();
        boolean val = false;
        isLocked = isChannelLocked(channel);
        if (device.isOnline()
                && channel.getConnectionStatus() == 1002
                && channel.isOnline() && !isLocked) {
            val = true;
        }
        // Statuses 1004 to 1008 return true after setting the buttons and skip the login-state
        // update.
        if (channel.getConnectionStatus() == 1004
                || channel.getConnectionStatus() == 1005
                || channel.getConnectionStatus() == 1006
                || channel.getConnectionStatus() == 1007
                || channel.getConnectionStatus() == 1008) {
            ViewUtil.setEnabled(imgBtnOpen, val);
            ViewUtil.setEnabled(imgBtnClose, val);
            ViewUtil.setEnabled(imgBtnWalk, val);
            ViewUtil.setEnabled(imgBtnPause, val);
            return true;
        }

        ViewUtil.setEnabled(imgBtnOpen, val);
        ViewUtil.setEnabled(imgBtnClose, val);
        ViewUtil.setEnabled(imgBtnWalk, val);
        ViewUtil.setEnabled(imgBtnPause, val);
        // && binds tighter than ||: the result is true when updateLoginState returns false, or
        // when the status is not 0 and the channel is online.
        return !updateLoginState() || gateStatus != 0 && channel.isOnline();
    }

    @Override
    public boolean updateSpeedStatus() {
        if (primarySession == null) {
            return false;
        }

        GateDevice device = primarySession.getDevice();
        DeviceChannel channel = primarySession.getChannel();

        if (device.isOnline()
                && channel.getConnectionStatus() == 1002
                && channel.isOnline()) {
            if (device.getOrCreateProduct().devStatusSpeedVisible() != 0) {
                return false;
            }

            tvRunning1.setText(String.valueOf(device.getOpenLimits()[0]));
            return true;
        }

        return false;
    }

    @Override
    public List<FunctionListAdapter.FunctionItem> createFunctionItems() {
        if (primarySession == null) {
            return null;
        }

        GateDevice device = primarySession.getDevice();
        ArrayList<FunctionListAdapter.FunctionItem> temp = new ArrayList<>();

        if (device.getOrCreateProduct().extDevBtnVisible() == 0) {
            if (extDevItem == null) {
                extDevItem = new FunctionListAdapter.FunctionItem(
                        2131886612,
                        2131231410,
                        null);
                // The external-device item has no click callback; hold-to-repeat runs entirely
                // through this touch listener.
                extDevItem.setOnTouchListener((v, e) -> {
                    pressedView = v;

                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            pressedView.setPressed(true);
                            pressHandler.postDelayed(pressRunnable, 20);
                            return true;
                        // Moves are not consumed and leave the loop running while the view stays
                        // pressed.
                        case MotionEvent.ACTION_MOVE:
                            return false;
                        case MotionEvent.ACTION_UP:
                        // Up and every other action, such as cancel, clear the pressed state and
                        // stop the loop.
                        default:
                            pressedView.setPressed(false);
                            pressHandler.removeCallbacks(pressRunnable);
                            return true;
                    }
                });
            }
            temp.add(extDevItem);
        }

        if (device.getOrCreateProduct().lightBtnVisible() == 0) {
            if (lightItem == null) {
                lightItem = new FunctionListAdapter.FunctionItem(
                        2131886618,
                        2131231413,
                        x -> {
                            // Flips the light, schedules the status re-read after 1 s and replaces
                            // any pending refresh run with one 1 s later.
                            device.setLightOn(!device.isLightOn(), true);
                            lightHandler.postDelayed(lightRunnable, 1000);
                            refreshHandler.removeCallbacks(refreshRunnable);
                            refreshHandler.postDelayed(refreshRunnable, 1000);
                        });
            }
            temp.add(lightItem);
        }

        // Balance is offered only in advanced mode with a doorbell secondary channel; the lambda
        // flips balanceMode.
        if (secondarySession != null && FeatureFlags2.isAdvancedMode()
                && secondarySession.getChannel() instanceof DoorBellConnection) {
            if (balanceItem == null) {
                balanceItem = new FunctionListAdapter.FunctionItem(
                        2131886620,
                        2131231151,
                        x -> setBalanceMode(!balanceMode, 1));
            }
            temp.add(balanceItem);
        }

        if (secondarySession != null) {
            if (resumeItem == null) {
                resumeItem = new FunctionListAdapter.FunctionItem(
                        2131886614,
                        2131231412,
                        x -> {
                            // Outside advanced mode, doorbell secondaries get the feature-locked
                            // prompt instead of a toggle.
                            if (FeatureFlags2.isAdvancedMode()
                                    || !(secondarySession.getChannel() instanceof DoorBellConnection)) {
                                resumeEnabled = !resumeEnabled;
                                resumeHandler.removeCallbacks(resumeRunnable);
                                // Switching off clears flag 16 and defers applyResume by 3 s;
                                // switching on within those 3 s removes the callback, so the
                                // deferred run never happens.
                                if (!resumeEnabled) {
                                    clearFlag(16);
                                    resumeHandler.postDelayed(resumeRunnable, 3000L);
                                    EventBus.getDefault().post(new ResumeStateEvent(false, true));
                                } else {
                                    // Switching on activates the secondary session and announces
                                    // the stored event and notify settings.
                                    resumeRequested = true;
                                    secondarySession.setActive(true);
                                    EventBus.getDefault().post(new ResumeStateEvent(resumeEventEnabled, resumeEventNotify));
                                }
                                refreshHandler.removeCallbacks(refreshRunnable);
                                refreshHandler.post(refreshRunnable);
                            }
                            else {
                                PromptDialog.newInstance(PromptDialog.TYPE_FEATURE_LOCKED)
                                        .show(getChildFragmentManager());
                            }
                        });
            }
            temp.add(resumeItem);
        }

        return temp;
    }

    // Runs the firmware check at most once every 3 seconds until it has been handled
    public final synchronized boolean shouldShowConnectionAlert(GateDevice d) {
        // Once handled, the check stops for the rest of this fragment's life.
        if (connectionAlerted) {
            return false;
        }

        if (!FeatureFlags2.isUpgradeAllowed(d)) {
            return false;
        }

        // An available upgrade marks the alert as handled and hands off to onUpgradeAvailable, but
        // returns false, so checkReminders does not report a reminder for it.
        if (d.isUpgradeAvailable()) {
            connectionAlerted = true;
            onUpgradeAvailable();
            return false;
        } else if (lastAlertTime == null
                || (new Date().getTime() - lastAlertTime.getTime() >= 3000L)) {
            // The check's own result both marks the alert as handled and becomes the return value.
            connectionAlerted = d.startFirmwareUpgradeCheck();
            lastAlertTime = new Date();
            return connectionAlerted;
        } else {
            // Within the 3-second window it reports a reminder without checking again. A check at
            // t=0 returning false means calls at 1 s and 2 s return true, and the check runs again
            // at 3 s.
            return true;
        }
    }

    // Allows a command after the minimum interval once a newer response arrived, or after the maximum interval
    public final boolean isCommandAllowed(Date lastCommandTime, Date lastResponseTime, int minIntervalMs, int maxIntervalMs) {
        Date currentTime = new Date();
        // With limits 1000 and 5000 and a command at t=0: a response at 400 ms allows the next
        // command from 1000 ms; with no newer response it is allowed only from 5000 ms. A response
        // stamped before the command does not count.
        return lastCommandTime == null || currentTime.getTime() - lastCommandTime.getTime() >= minIntervalMs &&
                (lastResponseTime != null && lastResponseTime.getTime() > lastCommandTime.getTime() ||
                        currentTime.getTime() - lastCommandTime.getTime() >= maxIntervalMs);
    }

    public final void setLayoutBias(View view, float bias) {
        // Only ConstraintLayout children change; views with other layout params are left
        // untouched.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) params;
            // setLayoutParams requests a new layout, so it is called only when the bias actually
            // changes.
            if (constraintParams.verticalBias != bias) {
                constraintParams.verticalBias = bias;
                view.setLayoutParams(params);
            }
        }
    }
}
