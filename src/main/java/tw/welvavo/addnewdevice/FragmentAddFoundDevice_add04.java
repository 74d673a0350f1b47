/*
 * Lists the devices found on the local network for the product type passed in. onStart registers
 * with EventBus and the adapter, then starts a search. For "BiiBell", a DevSetupService LAN scan
 * runs and its callback builds IpSearchInfo rows. Every other type uses DeviceSearcher and
 * receives its results as a SearchResultEvent, filtered by whether this is the camera page. Both
 * paths end in showDevices, which ends the search and replaces the list unless a row is
 * connecting. onStop undoes the registrations and stops a pending doorbell scan.
 */
package tw.welvavo.addnewdevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.IOTC.st_LanSearchInfo2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.solbelio.wrapper.DevSetupService;
import tw.solbelio.wrapper.WrapperUDPLib;
import tw.welvavo.R;

import unnamed.ActionCallback;
import unnamed.ActionContext;
import unnamed.ActionResponse;
import unnamed.DebugLog;
import unnamed.DeviceIdentifier;
import unnamed.DeviceSearchAdapter;
import unnamed.DeviceSearcher;
import unnamed.DoorBellConnection;
import unnamed.IpSearchInfo;
import unnamed.LanDevice;
import unnamed.LanSearchInfo;
import unnamed.SnackbarFragment;

/**
 * The devices of the picked product type found on the phone's Wi-Fi. Gate controllers, relays,
 * lights and cameras answer the TUTK LAN search, doorbells their own; a tap on a row connects to
 * the device and goes on to its PIN page (DeviceSearchAdapter).
 */
public class FragmentAddFoundDevice_add04 extends SnackbarFragment {

    public String productType;
    public DeviceSearchAdapter adapter;
    /**
     * The same list object is handed to the adapter; showDevices refills it in place rather than
     * replacing it.
     */
    public final List<LanSearchInfo> devices = new ArrayList<>();
    /**
     * True from the start of a search until showDevices runs. It blocks a second search and makes
     * onMessageEvent drop results that arrive when no search is pending.
     */
    public boolean searching = false;
    public WrapperUDPLib.ScanLanDevice doorbellScan = null;

    public RecyclerView rvFoundDeviceList;
    public ProgressBar progressSearch;
    public TextView tvEmpty;
    public Button btnSearchAgain;

    public static FragmentAddFoundDevice_add04 newInstance(String productType) {
        FragmentAddFoundDevice_add04 fragment = new FragmentAddFoundDevice_add04();
        Bundle args = new Bundle();
        args.putString("Product Type", productType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_found_device, container, false);
        if (getArguments() != null) {
            productType = getArguments().getString("Product Type", null);
        }
        rvFoundDeviceList = view.findViewById(R.id.rv_found_device_list);
        progressSearch = view.findViewById(R.id.progress_found_device_search);
        tvEmpty = view.findViewById(R.id.tv_found_device_empty);
        btnSearchAgain = view.findViewById(R.id.btn_search_again);

        adapter = new DeviceSearchAdapter(getContext(), devices);
        rvFoundDeviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFoundDeviceList.setAdapter(adapter);
        btnSearchAgain.setOnClickListener(v -> startSearch());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered checks keep register and unregister from running twice across repeated
        // start and stop calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        adapter.register();
        startSearch();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.unregister();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (doorbellScan != null && doorbellScan.isPending()) {
            doorbellScan.stopTask();
        }
        // Clearing the scan and the searching flag lets the next onStart begin a fresh search.
        doorbellScan = null;
        searching = false;
    }

    public boolean isDoorbell() {
        return "BiiBell".equals(productType);
    }

    public boolean isCamera() {
        return "Biicam".equals(productType);
    }

    /**
     * A search runs at a time, and none while a row is being connected.
     */
    public void startSearch() {
        if (searching || adapter.connectingDevice != null) {
            return;
        }
        searching = true;
        progressSearch.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        // For non-doorbell types, results arrive later as an event, so the method returns with
        // searching still true.
        if (!isDoorbell()) {
            DeviceSearcher.startSearch();
            return;
        }
        doorbellScan = DevSetupService.getInstance().startScanLanDevice(new WrapperUDPLib.ScanLanDevice.ScanRequest(0),
                new ActionCallback<WrapperUDPLib.ScanLanDevice.ScanRequest, WrapperUDPLib.ScanLanDevice.DeviceFound, List<LanDevice>>() {
                    @Override
                    public void onResult(ActionContext<WrapperUDPLib.ScanLanDevice.ScanRequest> context, ActionResponse<List<LanDevice>> response, int code) {
                        List<LanSearchInfo> found = new ArrayList<>();
                        // A result code other than 1, or a missing response, yields an empty list,
                        // so the page ends the search and shows its empty text.
                        if (code == 1 && response != null && response.getResponse() != null) {
                            for (LanDevice device : response.getResponse()) {
                                // Each scanned doorbell id is turned into a uid, and ids that give
                                // null are skipped. Each row carries the type "TCB1" and the
                                // device's address.
                                String uid = DoorBellConnection.buildDeviceUid(new DeviceIdentifier(device.getDeviceId()));
                                if (uid != null) {
                                    found.add(new IpSearchInfo(uid, "TCB1", device.getAddress(), false));
                                }
                            }
                        }
                        showDevices(found);
                    }

                    @Override
                    public void onError(ActionContext<WrapperUDPLib.ScanLanDevice.ScanRequest> context, Throwable throwable) {
                        DebugLog.logError("Doorbell LAN search failed, " + throwable);
                        // A scan error ends the search the same way as finding nothing.
                        showDevices(new ArrayList<>());
                    }
                });
        if (doorbellScan == null) {
            // another search of the doorbells runs already
            searching = false;
            progressSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Cameras on the camera page, the PK Wi-Fi modules on the others.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceSearcher.SearchResultEvent event) {
        // Events are ignored when no search is pending, or on the doorbell page, whose results
        // come only from its own scan.
        if (!searching || isDoorbell()) {
            return;
        }
        List<LanSearchInfo> found = new ArrayList<>();
        if (event.getDevices() != null) {
            for (st_LanSearchInfo2 info : event.getDevices()) {
                // Entries that fromLanInfo cannot convert come back null and are skipped.
                LanSearchInfo device = LanSearchInfo.fromLanInfo(info, true);
                if (device == null) {
                    continue;
                }
                // A device of type "OURANOS" or "APHCAM" is kept only when this is not the camera
                // page; every other type is kept only on the camera page. For example, on the
                // "Biicam" page an "APHCAM" entry gives true != true and is dropped.
                boolean module = device.getDeviceType().equals("OURANOS") || device.getDeviceType().equals("APHCAM");
                if (module != isCamera()) {
                    found.add(device);
                }
            }
        }
        showDevices(found);
    }

    public void showDevices(List<LanSearchInfo> found) {
        // The flag is cleared even when the list is left alone, so "search again" works. While a
        // row is connecting, results are discarded and the list and progress stay as they are.
        searching = false;
        if (getView() == null || adapter.connectingDevice != null) {
            return;
        }
        progressSearch.setVisibility(View.GONE);
        devices.clear();
        devices.addAll(found);
        adapter.setDevices(devices);
        adapter.notifyDataSetChanged();
        // The empty text appears only after a finished search that produced no rows.
        tvEmpty.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
