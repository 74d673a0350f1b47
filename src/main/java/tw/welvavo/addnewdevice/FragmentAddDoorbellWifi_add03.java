/*
 * Sends home Wi-Fi credentials to a doorbell through its access point, then moves on to the
 * doorbell search page. onCreateView reads the uid, shows its parsed id in the hint and wires the
 * send button. sendWifi builds the pairing request and starts a DevSetupService task, keeping it
 * in pairTask. A second tap is ignored while that task is pending, and onDestroyView stops it. The
 * callbacks re-enable the button, then either show a failure snackbar or post the found-device
 * page with product type "BiiBell".
 */
package tw.welvavo.addnewdevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tw.solbelio.wrapper.DevSetupService;
import tw.solbelio.wrapper.WrapperUDPLib;
import tw.welvavo.R;

import unnamed.ActionCallback;
import unnamed.ActionContext;
import unnamed.ActionResponse;
import unnamed.DebugLog;
import unnamed.DeviceChannelManager;
import unnamed.DeviceConfigStore;
import unnamed.DeviceConnectionFactory;
import unnamed.DeviceIdentifier;
import unnamed.DoorBellConnection;
import unnamed.PasswordCredential;
import unnamed.ShowFragmentEvent;
import unnamed.SnackbarFragment;

/**
 * A doorbell the phone reached on its own access point (GW_AP_...): the user types the home
 * Wi-Fi, the doorbell is given it through its access point (DevSetupService.PairWifiViaApMode),
 * and once it has joined, the doorbells of the home Wi-Fi are searched for it.
 */
public class FragmentAddDoorbellWifi_add03 extends SnackbarFragment {

    public String uid;
    /**
     * The last pairing task started; null before the first send and after the view is destroyed.
     */
    public DevSetupService.PairWifiViaApMode pairTask = null;

    public EditText etSsid;
    public EditText etPassword;
    public Button btnSend;
    public ProgressBar progress;

    public static FragmentAddDoorbellWifi_add03 newInstance(String uid) {
        FragmentAddDoorbellWifi_add03 fragment = new FragmentAddDoorbellWifi_add03();
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_ap_pair, container, false);
        uid = getArguments() == null ? null : getArguments().getString("Uid", null);
        // The hint shows an empty id when there is no uid or when the uid does not parse.
        DeviceIdentifier identifier = uid == null ? null : DoorBellConnection.parseDeviceUid(uid);
        ((TextView) view.findViewById(R.id.tv_doorbell_ap_hint)).setText(
                getString(R.string.doorbell_ap_hint, identifier == null ? "" : identifier.getId()));
        etSsid = view.findViewById(R.id.et_doorbell_ap_ssid);
        etPassword = view.findViewById(R.id.et_doorbell_ap_password);
        btnSend = view.findViewById(R.id.btn_doorbell_ap_send);
        progress = view.findViewById(R.id.progress_doorbell_ap);
        btnSend.setOnClickListener(v -> sendWifi());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending pairing is stopped when the view goes; the callbacks also check getView()
        // before they touch any view.
        if (pairTask != null && pairTask.isPending()) {
            pairTask.stopTask();
        }
        pairTask = null;
    }

    /**
     * The only view state the callbacks change: the progress shows and the send button is disabled
     * while a pairing runs.
     */
    public void setSending(boolean sending) {
        progress.setVisibility(sending ? View.VISIBLE : View.GONE);
        btnSend.setEnabled(!sending);
    }

    public void sendWifi() {
        final DeviceIdentifier identifier = uid == null ? null : DoorBellConnection.parseDeviceUid(uid);
        String ssid = etSsid.getText().toString().trim();
        // Returns without any message when the uid does not parse, the trimmed SSID is empty, or
        // an earlier task is still pending. The password is not checked and may be empty.
        if (identifier == null || ssid.isEmpty() || (pairTask != null && pairTask.isPending())) {
            return;
        }
        // The doorbell's link, kept by uid for the binding page; on its access point the doorbell
        // still has its factory password.
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        DoorBellConnection link = (DoorBellConnection) DeviceConnectionFactory.getConnection(manager, manager,
                DeviceConfigStore.getInstance(), uid, "TCB1", null, null);
        PasswordCredential credential = link.buildCredentials(link.getDefaultPassword());
        // The anonymous subclass makes requiresApMode() return true for this request. The password
        // is passed exactly as typed, untrimmed.
        WrapperUDPLib.PairWifiViaApMode.PairInfo info = new WrapperUDPLib.PairWifiViaApMode.PairInfo(identifier, credential,
                ssid, etPassword.getText().toString()) {
            @Override
            public boolean requiresApMode() {
                return true;
            }
        };
        // The button is disabled before the task starts, so a quick second tap cannot start
        // another pairing.
        setSending(true);
        showDeviceTitle(getString(R.string.doorbell_ap_sending));
        // The returned task is kept so that sendWifi's isPending check and onDestroyView can see
        // it.
        pairTask = DevSetupService.getInstance().startPairWifiViaAp(getContext(), info,
                new ActionCallback<WrapperUDPLib.PairWifiViaApMode.PairInfo, DevSetupService.PairWifiViaApMode.PairWifiStep, Void>() {
                    @Override
                    public void onResult(ActionContext<WrapperUDPLib.PairWifiViaApMode.PairInfo> context, ActionResponse<Void> response, int code) {
                        if (getView() == null) {
                            return;
                        }
                        setSending(false);
                        // Any result code other than 1 is logged with the uid and shown as a
                        // failure; only 1 leads on.
                        if (code != 1) {
                            DebugLog.logError("Doorbell access-point pairing, uid = " + uid + ", result = " + code);
                            showSnackbar(getString(R.string.doorbell_ap_failed));
                            return;
                        }
                        // Passing "BiiBell" makes the found-device page treat its search as a
                        // doorbell search, using the doorbell LAN scan.
                        EventBus.getDefault().post(new ShowFragmentEvent(FragmentAddFoundDevice_add04.newInstance("BiiBell")));
                    }

                    @Override
                    public void onError(ActionContext<WrapperUDPLib.PairWifiViaApMode.PairInfo> context, Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        // An error restores the button just as a failed result does, but nothing
                        // is logged.
                        setSending(false);
                        showSnackbar(getString(R.string.doorbell_ap_failed));
                    }
                });
    }
}
