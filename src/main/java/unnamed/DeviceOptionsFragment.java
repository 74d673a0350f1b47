/*
 * Builds and refreshes the function menu of a device page. When the session's channel is a
 * doorbell, it also runs the alarm call bar, live view and recording list; an IP camera channel
 * hands its buttons to a CameraPanel. createFunctionItems makes each menu item once and keeps it
 * in a field, and updateFunctionItems later toggles those same items from device and connection
 * state. EventBus handlers on the main thread feed statusOn, the alarm picture and the records
 * list, each after checking the uid and that the view exists. Live view and playback both go
 * through showP2PView, which places one P2P child fragment.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.io.IOException;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.core.P2PView;

import tw.welvavo.R;
import tw.welvavo.devicecontrol.FragmentRaltaRaP2PView;
import tw.welvavo.devicecontrol.FunctionListAdapter;

import tw.welvavo.devicecontrol.BaseFragmentDevice;
import tw.welvavo.devicecontrol.CameraPanel;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeviceOptionsFragment extends BaseFragmentDevice {

    /**
     * The arguments carry the uid under Uid and a fixed Product Index of 1.
     */
    public static DeviceOptionsFragment newInstance(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("Uid", uid);
        bundle.putInt("Product Index", 1);

        DeviceOptionsFragment fragment = new DeviceOptionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public FunctionListAdapter.FunctionItem firstItem;
    public FunctionListAdapter.FunctionItem secondItem;
    public FunctionListAdapter.FunctionItem thirdItem;
    public FunctionListAdapter.FunctionItem fourthItem;
    /**
     * Mute state sent by the fourth item and reported by DeviceStatusChangedEvent; it also picks
     * that item's icon.
     */
    public boolean statusOn = false;

    @Override
    public boolean updateFunctionItems() {
        // Returns false and changes nothing without a session or before the view exists; the items
        // stay null until createFunctionItems has run, hence the checks.
        if(primarySession == null) return false;
        Device device = primarySession.getDevice();
        DeviceChannel connection = primarySession.getChannel();

        if(getView() == null) return false;
        if (cameraPanel != null) {
            cameraPanel.update();
        }
        enabledFlag = AlarmEventHandler.isActive();

        // canControl needs the device online, the channel online and a connection status equal to
        // 1002. The second, third and fourth items use it, and the first and fourth also need the
        // link up and hasFlag(16) false.
        final boolean canControl = device.isOnline() && connection.getConnectionStatus() == 1002 && connection.isOnline();
        if(firstItem != null) {
            firstItem.setEnabled(primarySession.isLinkUp() && !hasFlag(16));
            // The icon follows enabledFlag, which was just re-read from AlarmEventHandler.
            firstItem.setIcon(enabledFlag ? R.drawable.ic_smartthings_notification : R.drawable.ic_smartthings_notification_off);
        }
        if(secondItem != null) {
            secondItem.setEnabled(canControl);
        }
        if(thirdItem != null) {
            thirdItem.setEnabled(canControl);
        }
        if(fourthItem != null) {
            fourthItem.setEnabled(canControl && primarySession.isLinkUp() && !hasFlag(16));
            fourthItem.setIcon(statusOn ? R.drawable.ico_alm_dis2 : R.drawable.ico_alm_dis1);
        }

        return true;
    }

    @Override
    public void updateButtonLayout() {
        super.updateButtonLayout();
        if(primarySession == null) return;

        final DeviceChannel channel = primarySession.getChannel();
        // Pages whose channel is not a doorbell hide the top panel and the call area.
        if(!(channel instanceof DoorBellConnection)) {
            ViewUtil.setVisibility(topControlPanel, View.GONE);
            ViewUtil.setVisibility(clPhoneCallArea, View.GONE);
        }
    }

    // The camera and door bell pages handle none of the gate's buttons.
    @Override
    public boolean isControlReady() {
        return false;
    }

    public boolean hasMenu() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceStatusChangedEvent event) {
        if(primarySession == null) return;
        DeviceStatusChangedEvent.Builder builder = event.getBuilder();

        // Only events for this device change statusOn: status 0 clears it, 1 sets it, and any
        // other status leaves it. This handler does not refresh the menu itself.
        if(builder.uid.equals(primarySession.getDevice().getUid())) {
            switch(builder.status) {
                case 0: {
                    statusOn = false;
                    break;
                }
                case 1: {
                    statusOn = true;
                    break;
                }
            }
        }
    }

    @Override
    public List<FunctionListAdapter.FunctionItem> createFunctionItems() {
        // Each item is made on the first call and reused afterwards, so later calls return the
        // same objects that updateFunctionItems toggles. The list itself is new each time and is
        // empty without a session.
        List<FunctionListAdapter.FunctionItem> items = new ArrayList<>();
        if(primarySession == null) return items;
        GateDevice device = primarySession.getDevice();
        DeviceChannel channel = primarySession.getChannel();

        if(FeatureFlags2.isExtraEnabled() && channel instanceof DoorBellConnection) {
            if(firstItem == null) {
                // A tap asks setState for the opposite of the current enabledFlag.
                firstItem = new FunctionListAdapter.FunctionItem(R.string.enable_notification, R.drawable.ic_smartthings_notification_off, v -> setState(!enabledFlag, 1));
            }
            items.add(firstItem);
        }

        if(FeatureFlags2.isExtraEnabled() && channel instanceof DoorBellConnection && device.isDoorBellSetup()) {
            if(secondItem == null) {
                secondItem = new FunctionListAdapter.FunctionItem(R.string.reset_alarm_settings, R.drawable.ic_smartthings_alarm, v -> ((DoorBellConnection)channel).resetAlarmSettings());
            }
            items.add(secondItem);
        }

        if(FeatureFlags2.hasCameraLink(device)) {
            if(thirdItem == null) {
                thirdItem = new FunctionListAdapter.FunctionItem(R.string.view_device_status, R.drawable.ic_st_device, v -> EventBus.getDefault().post(new ShowFragmentEvent(DetailFragment.newInstance(device.getUid()))));
            }
            items.add(thirdItem);
        }

        if(FeatureFlags2.hasCameraLink(device)) {
            if(fourthItem == null) {
                // When the channel is not a CameraControl, the tap logs and returns without
                // flipping statusOn; otherwise statusOn flips first and its new value goes to
                // setMute.
                fourthItem = new FunctionListAdapter.FunctionItem(R.string.speaker_control, R.drawable.ic_smartthings_device_group, v -> {
                    if(!(channel instanceof CameraControl)) {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }

                    statusOn = !statusOn;
                    ((CameraControl)channel).setMute(statusOn);
                });
            }
            items.add(fourthItem);
        }

        // An IP camera brings its panel and its own buttons.
        if (channel instanceof IpCamConnection) {
            // A new CameraPanel replaces any earlier one on every call, and its items follow the
            // fixed ones.
            cameraPanel = new CameraPanel(this, (IpCamConnection) channel);
            items.addAll(cameraPanel.createFunctionItems());
        }

        return items;
    }

    public CameraPanel cameraPanel;

    @Override
    public void onPause() {
        super.onPause();
        // Only the panel from the latest createFunctionItems call is stopped.
        if (cameraPanel != null) {
            cameraPanel.stop();
        }
    }

    /*
     * The doorbell: its notifications, a ring and the call it brings, live view.
     */

    /**
     * The doorbell's alarms (its rings among them) reach this phone: the doorbell service holds
     * this phone's push parameters.
     */
    public boolean enabledFlag = false;

    public FragmentRaltaRaP2PView p2pViewFragment;

    /**
     * Item 1 turns the doorbell's notifications on (the push parameters are bound again) or off
     * (this phone leaves the doorbell service).
     */
    public void setState(boolean enabled, int item) {
        if (enabled) {
            AlarmEventHandler.start(null);
        } else {
            AlarmEventHandler.stop();
        }
        refreshHandler.post(refreshRunnable);
    }

    public DoorBellConnection getDoorBell() {
        // Null both without a session and when the channel is not a doorbell, so callers need a
        // single null check.
        DeviceChannel channel = primarySession != null ? primarySession.getChannel() : null;
        return channel instanceof DoorBellConnection ? (DoorBellConnection) channel : null;
    }

    /**
     * A ring (or another alarm) of this doorbell: the call bar comes up, and the alarm's picture
     * is fetched.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AlarmEventHandler.AlarmTarget alarm) {
        DoorBellConnection doorBell = getDoorBell();
        // The event is sticky, so it can arrive as soon as this page subscribes. It is taken off
        // the bus only when it matches this doorbell and a view exists; other alarms stay posted.
        if (doorBell == null || getView() == null || !doorBell.getUID().equals(alarm.getUid())) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(alarm);
        tvPhoneCallMsg.setText(R.string.doorbell_ringing);
        ViewUtil.setVisibility(clPhoneCallArea, View.VISIBLE);
        mLottieImgPhoneCall.playAnimation();
        // The picture comes back later as an AlarmImageEvent.
        doorBell.requestAlarmImage(alarm, alarm.getImagePrefix());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DoorBellConnection.AlarmImageEvent event) {
        // Only a result of 1 with a response for this page's uid is shown; the response's image
        // URL is opened as a local file path.
        if (getView() == null || !event.getDeviceId().equals(uid) || event.getActionResult() != 1 || event.getResponse() == null) {
            return;
        }
        // On an IOException the error is logged and the method returns before the image view is
        // made visible.
        try (FileInputStream in = new FileInputStream(event.getResponse().getResponse().getImageUrl())) {
            mIvAlarmImage.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            DebugLog.logError(e.toString());
            return;
        }
        ViewUtil.setVisibility(mIvAlarmImage, View.VISIBLE);
    }

    /**
     * Answering the call shows the doorbell's live view.
     */
    @Override
    public void onImgBtnAcceptPhoneClicked() {
        super.onImgBtnAcceptPhoneClicked();
        startLiveView();
    }

    /**
     * The doorbell's live view in the camera panel.
     */
    public void startLiveView() {
        DoorBellConnection doorBell = getDoorBell();
        // showP2PView makes the panel visible and supplies the view; a missing doorbell or a null
        // view stops here before any stream starts.
        P2PView view = showP2PView();
        if (doorBell == null || view == null) {
            return;
        }
        doorBell.showLive(getActivity(), view);
    }

    /**
     * Puts the P2P view into the camera panel (once) and returns it, null without a page. The
     * doorbell's stream stops when the view leaves the screen.
     */
    public P2PView showP2PView() {
        final DoorBellConnection doorBell = getDoorBell();
        if (doorBell == null || getView() == null) {
            return null;
        }
        ViewUtil.setVisibility(topControlPanel, View.VISIBLE);
        ViewUtil.setVisibility(mGWellp2pViewFrameLayout, View.VISIBLE);
        ViewUtil.setVisibility(mIvAlarmImage, View.GONE);
        // The child fragment is made once; later calls reuse it and its listener, which keeps the
        // doorbell found on the first call.
        if (p2pViewFragment == null) {
            p2pViewFragment = FragmentRaltaRaP2PView.newInstance(uid);
            p2pViewFragment.setAttachStateListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    doorBell.stopMainShow();
                }
            });
            // commitNow runs the transaction at once, so the fragment is already added when
            // getP2pView is read below.
            getChildFragmentManager().beginTransaction().replace(R.id.raltaRaP2PViewFrame, p2pViewFragment).commitNow();
        }
        return p2pViewFragment.getP2pView();
    }

    /*
     * The recordings on the doorbell's card: listed under the picture once the link is up, a tap
     * plays one in the panel.
     */

    public final List<DoorBellConnection.RecordFileItem> records = new ArrayList<>();
    public boolean recordsRequested = false;
    public RecordAdapter recordAdapter;

    /**
     * Asks the doorbell once for its recordings of the last day.
     */
    @Override
    public boolean pollDevice() {
        DoorBellConnection doorBell = getDoorBell();
        // doorBell is tested first, so primarySession is non-null when isLinkUp is called. After
        // one request, or while the link is down, polling falls back to super, and nothing here
        // resets recordsRequested.
        if (doorBell == null || recordsRequested || !primarySession.isLinkUp()) {
            return super.pollDevice();
        }
        recordsRequested = true;
        long now = System.currentTimeMillis();
        // The window is 24 * 3600000 ms = 86,400,000 ms, one day back from now.
        doorBell.requestEventList(now - 24 * 3600000L, now);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordListEvent event) {
        // An IP camera's recordings are listed by its CameraPanel.
        if (uid == null || !uid.equals(event.getUid()) || getView() == null || getDoorBell() == null) {
            return;
        }
        // The list is rebuilt from scratch and keeps only RecordFileItem entries; an event with
        // none hides the playback area.
        records.clear();
        for (RecordEntry entry : event.records) {
            if (entry instanceof DoorBellConnection.RecordFileItem) {
                records.add((DoorBellConnection.RecordFileItem) entry);
            }
        }
        // The adapter and its layout manager are set once; later events only notify the change.
        if (recordAdapter == null) {
            recordAdapter = new RecordAdapter();
            rvPlayBack.setLayoutManager(new LinearLayoutManager(getContext()));
            rvPlayBack.setAdapter(recordAdapter);
        }
        recordAdapter.notifyDataSetChanged();
        if (!records.isEmpty()) {
            // the list lies in the camera panel
            ViewUtil.setVisibility(topControlPanel, View.VISIBLE);
        }
        ViewUtil.setVisibility(clPlayBackArea, records.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void playRecord(DoorBellConnection.RecordFileItem item) {
        DoorBellConnection doorBell = getDoorBell();
        P2PView view = showP2PView();
        if (doorBell == null || view == null) {
            return;
        }
        // The record command is queued before playback starts on the view from showP2PView.
        doorBell.enqueueRecordCommand(item, 16);
        doorBell.startPlayback(getActivity(), view);
    }

    /**
     * Reads the fragment's records list directly, so that list should change only on the main
     * thread and be followed by notifyDataSetChanged, as onMessageEvent does.
     */
    public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {

        public class Holder extends RecyclerView.ViewHolder {
            public TextView time;

            public Holder(View itemView) {
                super(itemView);
                time = itemView.findViewById(R.id.tv_doorbell_record_time);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doorbell_record, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            DoorBellConnection.RecordFileItem item = records.get(position);
            // The timestamp is read as milliseconds since the epoch and shown in the default
            // locale as month/day then hours:minutes:seconds.
            holder.time.setText(new SimpleDateFormat("MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(item.getTimestamp())));
            // Each bind sets a fresh listener holding this position's item, so recycled rows play
            // the record they now show.
            holder.itemView.setOnClickListener(v -> playRecord(item));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
