/*
 * Connects a BaseFragmentDevice to the views of its inflated layout and later releases them. The
 * constructor looks up each required view in source by id and stores it into the matching field of
 * target. For ten clickable views it also keeps the view in a field of this binding and installs a
 * DebouncingOnClickListener that calls back into target. unbind reverses this: it nulls every view
 * field of target, then detaches the ten click listeners through the views kept here. The binding
 * is one-shot: after unbind, target is null and a second unbind throws.
 */
package tw.welvavo.devicecontrol;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.tutk.IOTC.Monitor;

import tw.welvavo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implements Unbinder so the owner can hold it as an Unbinder and call unbind when the views go
 * away; FragmentDeviceGate_ViewBinding extends it to add the gate button listeners.
 */
public class BaseFragmentDevice_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; set in the constructor and cleared in unbind, where a null value marks
     * this binding as already released.
     */
    public BaseFragmentDevice target;

    /**
     * Views that received a click listener are kept here, one field each, so unbind can remove the
     * listener even after target's own field for that view has been nulled.
     */
    public View acceptPhoneView;

    public View cancelPhoneView;

    public View bottomLeftScrollView;

    public View bottomRightScrollView;

    public View backgroundBlackView;

    public View tutkMonitorView;

    public View raltaRaP2PFrameView;

    public View screenTurnHorizontalView;

    public View screenTurnVerticalView;

    public View zoomSwitchView;

    /**
     * Every lookup is required: if source lacks one of these ids, or the view there has the wrong
     * type, Utils throws and the later fields stay unset, so the layout passed in must contain all
     * of them. The quoted description only feeds that error message.
     */
    public BaseFragmentDevice_ViewBinding(final BaseFragmentDevice target, View source) {
        this.target = target;

        target.clGateControlArea = Utils.findRequiredViewAsType(source, R.id.cl_gateControlArea, "field 'clGateControlArea'", ConstraintLayout.class);
        target.tvTopMessage = Utils.findRequiredViewAsType(source, R.id.tv_topMessage, "field 'tvTopMessage'", TextView.class);
        target.tvBottomMessage = Utils.findRequiredViewAsType(source, R.id.tv_botomMessage, "field 'tvBottomMessage'", TextView.class);
        target.imgDeviceStatus = Utils.findRequiredViewAsType(source, R.id.img_deviceStatus, "field 'imgDeviceStatus'", ImageView.class);
        target.clDeviceControlTopArea = Utils.findRequiredViewAsType(source, R.id.cl_gateControlStatusArea, "field 'clDeviceControlTopArea'", ConstraintLayout.class);
        target.imgSpecialStatusImage = Utils.findRequiredViewAsType(source, R.id.img_specialStatusImage, "field 'imgSpecialStatusImage'", ImageView.class);
        target.tvSpecialStatusMsg = Utils.findRequiredViewAsType(source, R.id.tv_specialStatusMsg, "field 'tvSpecialStatusMsg'", TextView.class);
        target.clSpecialStatusArea = Utils.findRequiredViewAsType(source, R.id.cl_specialStatusArea, "field 'clSpecialStatusArea'", ConstraintLayout.class);
        // The four gate buttons are bound here only as fields; their click listeners come from
        // FragmentDeviceGate_ViewBinding, which looks up the same ids again.
        target.imgBtnOpen = Utils.findRequiredViewAsType(source, R.id.img_btnOpen, "field 'imgBtnOpen'", ImageView.class);
        target.imgBtnClose = Utils.findRequiredViewAsType(source, R.id.img_btnClose, "field 'imgBtnClose'", ImageView.class);
        target.imgBtnWalk = Utils.findRequiredViewAsType(source, R.id.img_btnWalk, "field 'imgBtnWalk'", ImageView.class);
        target.imgBtnPause = Utils.findRequiredViewAsType(source, R.id.img_btnPause, "field 'imgBtnPause'", ImageView.class);
        target.clBatteryArea = Utils.findRequiredViewAsType(source, R.id.cl_batteryArea, "field 'clBatteryArea'", ConstraintLayout.class);
        target.tvRunning0 = Utils.findRequiredViewAsType(source, R.id.tv_running0, "field 'tvRunning0'", TextView.class);
        target.tvRunning1 = Utils.findRequiredViewAsType(source, R.id.tv_running1, "field 'tvRunning1'", TextView.class);
        target.tvRunning2 = Utils.findRequiredViewAsType(source, R.id.tv_running2, "field 'tvRunning2'", TextView.class);
        target.tvBatteryLevel = Utils.findRequiredViewAsType(source, R.id.tv_batteryLevel, "field 'tvBatteryLevel'", TextView.class);
        target.tvUserType = Utils.findRequiredViewAsType(source, R.id.tv_userType, "field 'tvUserType'", TextView.class);
        target.pbUserType = Utils.findRequiredViewAsType(source, R.id.pb_userType, "field 'pbUserType'", ProgressBar.class);
        target.tvPhoneCallMsg = Utils.findRequiredViewAsType(source, R.id.tv_phoneCallMsg, "field 'tvPhoneCallMsg'", TextView.class);
        // Reused for each clickable view: it is looked up untyped first so the same reference can
        // be cast into target's field, kept in this binding and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.img_btnAcceptPhone, "field 'imgBtnAcceptPhone' and method 'onImgBtnAcceptPhoneClicked'");
        target.imgBtnAcceptPhone = Utils.castView(view, R.id.img_btnAcceptPhone, "field 'imgBtnAcceptPhone'", ImageView.class);
        acceptPhoneView = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself after a
        // handled click, so a rapid double tap reaches onImgBtnAcceptPhoneClicked once. The
        // anonymous listener captures target, so while it stays on the view the view keeps the
        // fragment reachable until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgBtnAcceptPhoneClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_btnCancelPhone, "field 'imgBtnCancelPhone' and method 'onImgBtnCancelPhoneClicked'");
        target.imgBtnCancelPhone = Utils.castView(view, R.id.img_btnCancelPhone, "field 'imgBtnCancelPhone'", ImageView.class);
        cancelPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgBtnCancelPhoneClicked();
            }
        });
        target.clPhoneCallArea = Utils.findRequiredViewAsType(source, R.id.cl_phoneCallArea, "field 'clPhoneCallArea'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.img_bottomLeftScroll, "field 'imgBottomLeftScroll' and method 'onImgBottomLeftScrollClicked'");
        target.imgBottomLeftScroll = Utils.castView(view, R.id.img_bottomLeftScroll, "field 'imgBottomLeftScroll'", ImageView.class);
        bottomLeftScrollView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgBottomLeftScrollClicked();
            }
        });
        // Stored as a plain View; findRequiredView does no cast, so any view type under this id is
        // accepted.
        target.viewBottomShadow = Utils.findRequiredView(source, R.id.view_bottomShadow, "field 'viewBottomShadow'");
        target.rvBottomScrollFunction = Utils.findRequiredViewAsType(source, R.id.rv_bottomScrollFunction, "field 'rvBottomScrollFunction'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.img_bottomRightScroll, "field 'imgBottomRightScroll' and method 'onImgBottomRightScrollClicked'");
        target.imgBottomRightScroll = Utils.castView(view, R.id.img_bottomRightScroll, "field 'imgBottomRightScroll'", ImageView.class);
        bottomRightScrollView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgBottomRightScrollClicked();
            }
        });
        target.clBottomScrollFunction = Utils.findRequiredViewAsType(source, R.id.cl_bottomScrollFunction, "field 'clBottomScrollFunction'", ConstraintLayout.class);
        target.clDeviceControlBottomArea = Utils.findRequiredViewAsType(source, R.id.cl_gateControlBottomArea, "field 'clDeviceControlBottomArea'", ConstraintLayout.class);
        target.guidelineDeviceControlGate1 = Utils.findRequiredViewAsType(source, R.id.guideline_gate1, "field 'guidelineDeviceControlGate1'", Guideline.class);

        target.pbTopProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_topProgressBar, "field 'pbTopProgressBar'", ProgressBar.class);
        target.pbBottomProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_bottomProgressBar, "field 'pbBottomProgressBar'", ProgressBar.class);

        // This one is stored uncast as a plain View. It and the two views below (tutkMonitor and
        // raltaRaP2PViewFrame) all call onIPCamStreamViewClicked.
        view = Utils.findRequiredView(source, R.id.view_background_black, "field 'viewBackgroundBlack' and method 'onIPCamStreamViewClicked'");
        target.viewBackgroundBlack = view;
        backgroundBlackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIPCamStreamViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tutkMonitor, "field 'tutkMonitor' and method 'onIPCamStreamViewClicked'");
        // tutkMonitor must be a Monitor in the layout, or castView throws.
        target.tutkMonitor = Utils.castView(view, R.id.tutkMonitor, "field 'tutkMonitor'", Monitor.class);
        tutkMonitorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIPCamStreamViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.raltaRaP2PViewFrame, "field 'mGWellp2pViewFrameLayout' and method 'onIPCamStreamViewClicked'");
        // The field is typed FrameLayout, so the view under raltaRaP2PViewFrame must be a
        // FrameLayout or a subclass, or castView throws; the description names the field, not the
        // id.
        target.mGWellp2pViewFrameLayout = Utils.castView(view, R.id.raltaRaP2PViewFrame, "field 'mGWellp2pViewFrameLayout'", FrameLayout.class);
        raltaRaP2PFrameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIPCamStreamViewClicked();
            }
        });

        target.mIvAlarmImage = Utils.findRequiredViewAsType(source, R.id.iv_alarm_image, "field 'mIvAlarmImage'", ImageView.class);
        target.mLottieImgPhoneCall = Utils.findRequiredViewAsType(source, R.id.lottieImg_phoneCall, "field 'mLottieImgPhoneCall'", LottieAnimationView.class);

        // The two screen-turn buttons and the zoom switch follow the same pattern: a field on
        // target, the view kept here, and a debounced click forwarded to a handler on target.
        view = Utils.findRequiredView(source, R.id.screen_turn_horizontal, "field 'screenTurnHorizontal' and method 'onScreenTurnHorizontalClicked'");
        target.screenTurnHorizontal = Utils.castView(view, R.id.screen_turn_horizontal, "field 'screenTurnHorizontal'", ImageView.class);
        screenTurnHorizontalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScreenTurnHorizontalClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.screen_turn_vertical, "field 'screenTurnVertical' and method 'onScreenTurnVerticalClicked'");
        target.screenTurnVertical = Utils.castView(view, R.id.screen_turn_vertical, "field 'screenTurnVertical'", ImageView.class);
        screenTurnVerticalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScreenTurnVerticalClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.zoom_switch, "field 'zoomSwitch' and method 'onZoomSwitchClicked'");
        target.zoomSwitch = Utils.castView(view, R.id.zoom_switch, "field 'zoomSwitch'", ImageView.class);
        zoomSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onZoomSwitchClicked();
            }
        });

        // These last three are plain fields with no listener; unbind only nulls them.
        target.topControlPanel = Utils.findRequiredViewAsType(source, R.id.top_control_panel, "field 'topControlPanel'", ConstraintLayout.class);

        target.clPlayBackArea = Utils.findRequiredViewAsType(source, R.id.cl_playBackM, "field 'clPlayBackArea'", ConstraintLayout.class);

        target.rvPlayBack = Utils.findRequiredViewAsType(source, R.id.rv_playback, "field 'rvPlayBack'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        // Copies target to a local before clearing the field, so the nulling below still reaches
        // the fragment while this binding already reports itself as released.
        BaseFragmentDevice target = this.target;
        // A second call throws here instead of running again on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every view field assigned in the constructor, the clickable ones included, so
        // target no longer holds views of the released layout.
        target.clGateControlArea = null;
        target.tvTopMessage = null;
        target.tvBottomMessage = null;
        target.imgDeviceStatus = null;
        target.clDeviceControlTopArea = null;
        target.imgSpecialStatusImage = null;
        target.tvSpecialStatusMsg = null;
        target.clSpecialStatusArea = null;
        target.imgBtnOpen = null;
        target.imgBtnClose = null;
        target.imgBtnWalk = null;
        target.imgBtnPause = null;
        target.clBatteryArea = null;
        target.tvRunning0 = null;
        target.tvRunning1 = null;
        target.tvRunning2 = null;
        target.tvBatteryLevel = null;
        target.tvUserType = null;
        target.pbUserType = null;
        target.tvPhoneCallMsg = null;
        target.imgBtnAcceptPhone = null;
        target.imgBtnCancelPhone = null;
        target.clPhoneCallArea = null;
        target.imgBottomLeftScroll = null;
        target.viewBottomShadow = null;
        target.rvBottomScrollFunction = null;
        target.imgBottomRightScroll = null;
        target.clBottomScrollFunction = null;
        target.clDeviceControlBottomArea = null;
        target.guidelineDeviceControlGate1 = null;
        target.pbTopProgressBar = null;
        target.pbBottomProgressBar = null;
        target.viewBackgroundBlack = null;
        target.tutkMonitor = null;
        target.mGWellp2pViewFrameLayout = null;
        target.mIvAlarmImage = null;
        target.mLottieImgPhoneCall = null;
        target.screenTurnHorizontal = null;
        target.screenTurnVertical = null;
        target.zoomSwitch = null;
        target.topControlPanel = null;
        target.clPlayBackArea = null;
        target.rvPlayBack = null;
        // Listeners are cleared through the views kept in this binding, because target's fields
        // were just nulled; this drops the anonymous listeners and their reference to the
        // fragment.
        this.acceptPhoneView.setOnClickListener(null);
        this.acceptPhoneView = null;

        this.cancelPhoneView.setOnClickListener(null);
        this.cancelPhoneView = null;

        this.bottomLeftScrollView.setOnClickListener(null);
        this.bottomLeftScrollView = null;

        this.bottomRightScrollView.setOnClickListener(null);
        this.bottomRightScrollView = null;

        this.backgroundBlackView.setOnClickListener(null);
        this.backgroundBlackView = null;

        this.tutkMonitorView.setOnClickListener(null);
        this.tutkMonitorView = null;

        this.raltaRaP2PFrameView.setOnClickListener(null);
        this.raltaRaP2PFrameView = null;

        this.screenTurnHorizontalView.setOnClickListener(null);
        this.screenTurnHorizontalView = null;

        this.screenTurnVerticalView.setOnClickListener(null);
        this.screenTurnVerticalView = null;

        this.zoomSwitchView.setOnClickListener(null);
        this.zoomSwitchView = null;

    }
}
