package tw.welvavo.devicecontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.R;
import tw.welvavo.privacymask.FragmentPrivacyMaskHome;

import unnamed.BaseDialog;
import unnamed.CameraFirmwareUpgrade;
import unnamed.CameraTimeZoneSession;
import unnamed.ConnectionStatusEvent;
import unnamed.DeviceStatusChangedEvent;
import unnamed.IpCamConnection;
import unnamed.OrientationEvent;
import unnamed.RecordEntry;
import unnamed.RecordListEvent;
import unnamed.ShowFragmentEvent;
import unnamed.StopRequestEvent;
import unnamed.ViewUtil;

/**
 * An IP camera on its device page: its live view in the page's monitor once its link is up (full
 * screen with the page's screen buttons), the events it recorded in the last day under the
 * picture (a tap plays one in the monitor, live view comes back when it ends), and its function
 * buttons: motion detection, flip, time zone, privacy masks (ICO3) and a firmware upgrade (HC1).
 */
public class CameraPanel {

    public static final long EVENT_SPAN_MS = 24 * 3600000L;

    public final BaseFragmentDevice page;
    public final IpCamConnection camera;
    public final List<IpCamConnection.EventRecord> records = new ArrayList<>();
    public final EventAdapter adapter = new EventAdapter();

    /**
     * The event being played, or null while the monitor shows live view.
     */
    public IpCamConnection.EventRecord playing;
    /**
     * Set when the link came up and the camera has been asked for its events, time and firmware.
     */
    public boolean linkRead = false;
    public boolean upgradeChecked = false;
    public boolean motionOn = false;
    /**
     * The time zone was sent; the camera's clock is read until it answers, then shown.
     */
    public boolean timeZonePending = false;
    public boolean timeZoneRead = false;

    public FunctionListAdapter.FunctionItem motionItem;
    public FunctionListAdapter.FunctionItem flipItem;
    public FunctionListAdapter.FunctionItem timeZoneItem;
    public FunctionListAdapter.FunctionItem maskItem;
    public FunctionListAdapter.FunctionItem upgradeItem;

    public CameraPanel(BaseFragmentDevice page, IpCamConnection camera) {
        this.page = page;
        this.camera = camera;
    }

    public List<FunctionListAdapter.FunctionItem> createFunctionItems() {
        List<FunctionListAdapter.FunctionItem> items = new ArrayList<>();
        motionItem = new FunctionListAdapter.FunctionItem(R.string.camera_motion_detection, R.drawable.ic_camera_motion_off, v -> camera.setMotionDetect(!motionOn));
        flipItem = new FunctionListAdapter.FunctionItem(R.string.camera_flip, R.drawable.ic_camera_flip, v -> camera.toggleFlipMode());
        timeZoneItem = new FunctionListAdapter.FunctionItem(R.string.camera_time_zone, R.drawable.ic_camera_time_zone, v -> sendTimeZone());
        items.add(motionItem);
        items.add(flipItem);
        items.add(timeZoneItem);
        if (camera instanceof CameraTimeZoneSession) {
            maskItem = new FunctionListAdapter.FunctionItem(R.string.title_config_privacy_mask, R.drawable.ic_camera_privacy_mask,
                    v -> EventBus.getDefault().post(new ShowFragmentEvent(FragmentPrivacyMaskHome.newInstance(camera.getUID()))));
            items.add(maskItem);
        }
        if (camera instanceof CameraFirmwareUpgrade) {
            upgradeItem = new FunctionListAdapter.FunctionItem(R.string.camera_upgrade, R.drawable.ic_camera_upgrade, v -> confirmUpgrade());
            items.add(upgradeItem);
        }
        return items;
    }

    public boolean isLinkUp() {
        return camera.getConnectionStatus() == 1002 && camera.isOnline();
    }

    /**
     * Runs on every refresh of the page, before its function buttons are redrawn: follows the
     * link, keeps the monitor showing live view or the event being played, and enables the
     * buttons the link allows.
     */
    public void update() {
        if (page.getView() == null) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            page.rvPlayBack.setLayoutManager(new LinearLayoutManager(page.getContext(), LinearLayoutManager.HORIZONTAL, false));
            page.rvPlayBack.setAdapter(adapter);
        }
        boolean up = isLinkUp();
        boolean upgrade = up && camera.isConnecting();
        for (FunctionListAdapter.FunctionItem item : new FunctionListAdapter.FunctionItem[]{motionItem, flipItem, timeZoneItem, maskItem, upgradeItem}) {
            if (item != null) {
                item.setEnabled(item == upgradeItem ? upgrade : up);
            }
        }
        if (motionItem != null) {
            motionItem.setIcon(motionOn ? R.drawable.ic_camera_motion_on : R.drawable.ic_camera_motion_off);
        }
        ViewUtil.setVisibility(page.topControlPanel, View.VISIBLE);
        ViewUtil.setVisibility(page.tutkMonitor, up ? View.VISIBLE : View.GONE);
        ViewUtil.setVisibility(page.clPlayBackArea, up ? View.VISIBLE : View.GONE);
        if (!up) {
            linkRead = false;
            upgradeChecked = false;
            playing = null;
            return;
        }

        if (playing == null) {
            if (!camera.mainShowing) {
                camera.showLive(page.getActivity(), page.tutkMonitor);
            }
        } else if (!camera.subShowing && camera.subSession != null && camera.subSession.connectResult == 2) {
            camera.stopMainShow();
            camera.startPlayback(page.getActivity(), page.tutkMonitor);
        }

        if (!linkRead) {
            linkRead = true;
            long now = System.currentTimeMillis();
            records.clear();
            adapter.notifyDataSetChanged();
            camera.requestEventList(now - EVENT_SPAN_MS, now);
            camera.sendStreamDisable();
            if (camera instanceof CameraFirmwareUpgrade) {
                camera.checkSessionReady();
            }
        }
    }

    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        endPlayback();
        camera.stopMainShow();
        linkRead = false;
    }

    public void play(IpCamConnection.EventRecord record) {
        if (!isLinkUp()) {
            return;
        }
        endPlayback();
        if (camera.enqueueRecordCommand(record, 16)) {
            playing = record;
        }
        adapter.notifyDataSetChanged();
    }

    public void endPlayback() {
        if (playing == null) {
            return;
        }
        camera.enqueueRecordCommand(playing, 1);
        camera.stopSubShow();
        camera.requestStop();
        playing = null;
        adapter.notifyDataSetChanged();
    }

    public void sendTimeZone() {
        camera.syncTimeZone();
        timeZonePending = true;
        timeZoneRead = false;
        readTimeZone();
    }

    /**
     * Asks for the camera's clock unless a question is out already.
     */
    public void readTimeZone() {
        if (camera.ready) {
            timeZoneRead = true;
            camera.sendStreamDisable();
        }
    }

    public void confirmUpgrade() {
        BaseDialog dialog = BaseDialog.create();
        dialog.setTitle(page.getString(R.string.camera_upgrade_confirm));
        dialog.setPositiveButton(page.getString(R.string.title_dialog_positive), v -> {
            dialog.dismissDialog();
            if (camera.isConnectable()) {
                page.showSnackbar(page.getString(R.string.camera_upgrade_started));
            }
        });
        dialog.setNegativeButton(page.getString(R.string.title_dialog_negative), v -> dialog.dismissDialog());
        dialog.show(page.getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordListEvent event) {
        if (!camera.getUID().equals(event.getUid())) {
            return;
        }
        for (RecordEntry entry : event.records) {
            if (entry instanceof IpCamConnection.EventRecord) {
                records.add((IpCamConnection.EventRecord) entry);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 16: the playback channel is up, so the event is shown; 7: the event ended, live view comes
     * back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopRequestEvent event) {
        if (!camera.getUID().equals(event.getUid()) || playing == null) {
            return;
        }
        if (event.control == 7) {
            endPlayback();
        }
        page.refreshHandler.post(page.refreshRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceStatusChangedEvent event) {
        if (!camera.getUID().equals(event.getBuilder().uid)) {
            return;
        }
        motionOn = event.getBuilder().status == 1;
        page.refreshHandler.post(page.refreshRunnable);
    }

    /**
     * 0: the camera's info came (the firmware check can follow); 1: a setting was answered; 2: a
     * firmware step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionStatusEvent event) {
        if (!camera.getUID().equals(event.getUid())) {
            return;
        }
        if (event.getStatus() == 0 && camera instanceof CameraFirmwareUpgrade && !upgradeChecked && camera.getSessionId() != null) {
            upgradeChecked = camera.checkSessionReady();
        } else if (event.getStatus() == 1 && timeZonePending) {
            String info = camera.getTimeZoneInfo();
            if (timeZoneRead && !info.isEmpty()) {
                timeZonePending = false;
                page.showSnackbar(page.getString(R.string.camera_time_zone_info, info.trim()));
            } else {
                readTimeZone();
            }
        } else if (event.getStatus() == 2) {
            if (camera.getConnectionStatus() == 1006) {
                // The camera restarts on its new firmware; the link may be started again.
                camera.clearConnecting();
                page.showSnackbar(page.getString(R.string.camera_upgrade_done));
            } else if (camera.isConnecting()) {
                page.onUpgradeAvailable();
            }
        }
        page.refreshHandler.post(page.refreshRunnable);
    }

    /**
     * Full screen gives the whole page to the camera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrientationEvent event) {
        if (page.getView() != null) {
            page.setLayoutExpanded(page.topControlPanel, event.isFullScreen());
        }
    }

    /**
     * The recorded events, as their times; the one being played is marked.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.Holder> {

        public class Holder extends RecyclerView.ViewHolder {
            public TextView time;

            public Holder(View itemView) {
                super(itemView);
                time = itemView.findViewById(R.id.tv_camera_event_time);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_event, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            IpCamConnection.EventRecord record = records.get(position);
            holder.time.setText(new SimpleDateFormat("MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(record.getTimestamp())));
            holder.itemView.setSelected(record == playing);
            holder.itemView.setOnClickListener(v -> play(record));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
