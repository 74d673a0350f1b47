/*
 * Shows a doorbell's link state, firmware, Wi-Fi and time lines for the uid passed in the
 * arguments. onCreateView binds the text views and reads the uid. onStart registers on EventBus,
 * posts the page title, asks the doorbell link for fresh data, then fills the lines from what the
 * link already holds. Each ConnectionStatusEvent for the same uid refills them on the main thread,
 * and onStop unregisters.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * The status of a doorbell ("Uid"): its link, firmware, Wi-Fi network and clock. The page asks the
 * doorbell for them when it opens and shows each answer as it comes.
 */
public class DetailFragment extends Fragment {

    public String uid;
    public TextView tvState;
    public TextView tvFirmware;
    public TextView tvWifi;
    public TextView tvTime;

    /**
     * The uid rides in the arguments under "Uid" so a re-created fragment gets it back;
     * onCreateView reads it from there.
     */
    public static DetailFragment newInstance(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("Uid", uid);
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_detail, container, false);
        tvState = view.findViewById(R.id.tv_doorbell_state);
        tvFirmware = view.findViewById(R.id.tv_doorbell_firmware);
        tvWifi = view.findViewById(R.id.tv_doorbell_wifi);
        tvTime = view.findViewById(R.id.tv_doorbell_time);
        // With no arguments the uid stays null, and onMessageEvent then ignores every event.
        uid = getArguments() != null ? getArguments().getString("Uid") : null;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventBus.getDefault().post(new MessageEvent(false, 5, getString(R.string.doorbell_detail_title)));
        DeviceChannel channel = PKApplication.getConnection(uid);
        // Other kinds of link get no requests, and showStatus then returns without touching the
        // views.
        if (channel instanceof DoorBellConnection) {
            DoorBellConnection doorBell = (DoorBellConnection) channel;
            doorBell.readDeviceInfo();
            doorBell.sendStreamDisable();
            doorBell.refreshWifiList();
        }
        // Shows the held values at once; the answers to the requests above come later as
        // ConnectionStatusEvent.
        showStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionStatusEvent event) {
        // Events about other devices are dropped.
        if (uid != null && uid.equals(event.getUid())) {
            showStatus();
        }
    }

    public final void showStatus() {
        DeviceChannel channel = PKApplication.getConnection(uid);
        // A null view means the layout is gone, so the text views are not touched.
        if (!(channel instanceof DoorBellConnection) || getView() == null) {
            return;
        }
        DoorBellConnection doorBell = (DoorBellConnection) channel;
        tvState.setText(getString(R.string.doorbell_detail_state, doorBell.detail));
        tvFirmware.setText(getString(R.string.doorbell_detail_firmware, doorBell.firmware));
        tvWifi.setText(getString(R.string.doorbell_detail_wifi, doorBell.getHardwareVersion()));
        tvTime.setText(getString(R.string.doorbell_detail_time, doorBell.getTimeZoneInfo()));
    }
}
