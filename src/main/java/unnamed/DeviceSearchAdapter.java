/*
 * Shows devices found by a search in a RecyclerView, sorted case-insensitively by UID, and drives
 * the add-device flow for the one being connected. Tapping a clickable row stores it in
 * connectingDevice, shows its progress bar and calls startAddingDevice. Later progress arrives as
 * EventBus events, delivered on the main thread only while register() is in effect. The handlers
 * act only for the UID of connectingDevice. They either retry with markActive, give up through
 * resetConnection with a Snackbar or toast, or call connectDevice, which clears the connecting
 * state and posts a ShowFragmentEvent for the next screen chosen by device type.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.addnewdevice.FragmentAddDeviceWarrantyCode_add04_2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import tw.welvavo.R;

public class DeviceSearchAdapter extends RecyclerView.Adapter<DeviceSearchAdapter.DeviceViewHolder> {

    public Context context;
    public List<LanSearchInfo> devices;
    /**
     * Set to the RecyclerView in onCreateViewHolder; it stays null until the first row is created,
     * and the Snackbars in the ConnectionLogEvent handler need it.
     */
    public View snackbarAnchor;
    /**
     * Time of the last markActive sent to a PKRdtConnection from the ConnectStageEvent handler,
     * used to send at most one per second.
     */
    public Date lastRetryTime = null;
    /**
     * Reset to 0 on each tap and raised on each timeout while online; the fourth such timeout ends
     * the attempt.
     */
    public int retryCount;
    /**
     * Non-null while an attempt is running: taps are ignored and only events for this UID are
     * handled; resetConnection and connectDevice clear it.
     */
    public LanSearchInfo connectingDevice = null;
    /**
     * UID for which status 1002 has already triggered markActive, so repeated 1002 events for it
     * do nothing more; cleared together with connectingDevice.
     */
    public String connectingUid = null;

    // 排列 LanSearchInfo List 用的 comparator
    public Comparator<LanSearchInfo> UID_COMPARATOR;

    // View holder for UI cache
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView statusText;
        public TextView uidText;
        public View itemLayout;
        public ProgressBar progressBar;

        public DeviceViewHolder(View v) {
            super(v);
            image = v.findViewById(2131362316);
            statusText = v.findViewById(2131362976);
            uidText = v.findViewById(2131362973);
            itemLayout = v.findViewById(2131362024);
            progressBar = v.findViewById(2131362593);
        }
    }

    /**
     * DeviceSelectEvent
     * Notify the device is selected
     */
    public static class DeviceSelectEvent {
        public LanSearchInfo device;

        public DeviceSelectEvent(LanSearchInfo device) {
            this.device = device;
        }

        public LanSearchInfo getDevice() {
            return device;
        }
    }

    public DeviceSearchAdapter(Context context, List<LanSearchInfo> devices) {
        // Compares UIDs ignoring case. If comparing throws, for example on a null UID, the error
        // is logged and the pair counts as equal, so the sort still finishes.
        this.UID_COMPARATOR = (device1, device2) -> {
            int result = 0;
            try {
                result = String.CASE_INSENSITIVE_ORDER.compare(device1.getUid(), device2.getUid());
            } catch (Exception e) {
                DebugLog.logError(e.toString());
            }
            return result;
        };
        this.context = context;
        // Runs after UID_COMPARATOR is assigned, since setDevices sorts with it.
        setDevices(devices);
    }

    /**
     * Precondition: connectingDevice is non-null, as it is dereferenced; both event handlers call
     * this only after checking that. The full refresh lets onBindViewHolder hide the row's
     * progress bar.
     */
    public final void resetConnection() {
        connectingUid = null;
        connectingDevice.setSelected(false);
        connectingDevice.setConnecting(false);
        connectingDevice = null;
        notifyDataSetChanged();
    }

    /**
     * Registers this adapter for events
     */
    public void register() {
        // The isRegistered check makes repeated calls harmless, since EventBus refuses to register
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters this adapter from events
     */
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Connection event
     *
     * @param cw ConnectionLogEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionLogEvent cw) {
        DebugLog.logRaw(String.format("[PtConnectionEvent] Uid = %s, Connection Type = %s",
                cw.getUid(), cw.getType() + ""));
        String responseUid = cw.getUid();
        // Events for other UIDs, or while no device is connecting, are ignored.
        if (connectingDevice != null && connectingDevice.getUid().equals(responseUid)) {
            DeviceChannel deviceConnection = DeviceConnections.getConnection(connectingDevice);
            if (deviceConnection == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // 取得當前狀態，來判斷下一步的動作
            int connectionStatus = deviceConnection.getConnectionStatus();

            // 第一步：判斷設備是否連線
            if (connectionStatus == -1) {
                // 如果無連線狀態，不進行任何動作
            } else if (connectionStatus == 1000
                    || connectionStatus == 1001) {
                // 不進行任何動作
            } else if (connectionStatus == 1002) {
                // Example: two 1002 events for UID A send markActive once, because the first one
                // stores A in connectingUid.
                if (connectingUid != null && connectingUid.equals(responseUid)) {
                    // 此 UID 已處理過
                } else {
                    connectingUid = responseUid;
                    deviceConnection.markActive();
                }
            } else if (connectionStatus == 1003) {
                // Status 1003 moves on to the next screen. -1, 1000 and 1001 wait for a later
                // event, and any status not listed falls to the abnormal branch below.
                connectDevice(connectingDevice, false);
            } else {
                // 第二步：異常中斷
                Context context = this.context;
                // Without a context no message can be built, so the handler returns before
                // resetting the attempt.
                if (context == null) {
                    DebugLog.logInvalidPrecondition();
                    return;
                }

                // 關閉 ProgressBar 動畫
                resetConnection();

                // The status is read again after resetConnection. 1007 gets a localized message,
                // and any other value is shown as its raw number. Duration -1 is
                // Snackbar.LENGTH_SHORT, and snackbarAnchor must already be set.
                if (deviceConnection.getConnectionStatus() == 1007) {
                    Snackbar.make(snackbarAnchor, context.getString(R.string.error_aurpn_not_clear), -1).show();
                } else {
                    Snackbar.make(snackbarAnchor, "Connection Status: " + deviceConnection.getConnectionStatus(), -1).show();
                }
            }
        }
    }

    /**
     * Linear scan that returns the first device whose UID equals uid exactly, case-sensitively, or
     * null when none does; every device must have a non-null UID.
     */
    public static LanSearchInfo findByUid(final List<LanSearchInfo> devices, final String uid) {
        for (LanSearchInfo device : devices) {
            if (device.getUid().equals(uid)) {
                return device;
            }
        }
        return null;
    }

    public static void startAddingDevice(final LanSearchInfo device) {
        ObjectUtils.isNull(device);

        // Make sure device is connectable
        DeviceChannel deviceConnection = DeviceConnections.getConnection(device);
        // Without a connection object the flow stops here, before any session is started.
        if (deviceConnection == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Make sure correct IOTC environment.
        if (DeviceChannelManager.getInstance().initialize() < 0) {
            // A negative result from initialize aborts the add flow.
            DebugLog.logError("Invalid initIOTCRDT, initCode = initCode");
            return;
        }

        // Let's go
        DebugLog.logRaw("開始新增設備");
        // Three routes. An IpSearchInfo posts DeviceSelectEvent, which this adapter turns into
        // connectDevice when registered. A connection already at status 1002 or 1003 posts a
        // ConnectionLogEvent of type 1, so the status handler runs again at once. Anything else
        // clears the pin and starts a session whose progress comes back as events.
        if (device instanceof IpSearchInfo) {
            EventBus.getDefault().post(new DeviceSelectEvent(device));
        } else if (deviceConnection.getConnectionStatus() == 1002
                || deviceConnection.getConnectionStatus() == 1003) {
            EventBus.getDefault().post(new ConnectionLogEvent(deviceConnection.getUID(), 1));
        } else {
            deviceConnection.updatePin((byte[]) null);
            deviceConnection.startSession();
        }
    }

    /**
     * Called to correctly prepare device views.
     *
     * @param holder device holder
     * @param i      device index
     */
    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, int i) {
        // 預設的 function name
        String type = context.getString(R.string.browser_device_info_module_type_and_function);

        // 設定 UI 的內容
        LanSearchInfo lanSearchInfo = devices.get(i);
        final String uid = lanSearchInfo.getUid();
        String sType = lanSearchInfo.getDeviceType();
        // OURANOS and APHCAM keep the default label read above; the other branches pick a label by
        // substrings of the type.
        if (sType.equals("OURANOS") || sType.equals("APHCAM")) {
            // Use default type
        } else if (sType.contains("")) {
            type = context.getString(2131886825);
        } else if (sType.contains("ICO1") || sType.contains("ICO3")) {
            type = context.getString(2131886826);
        } else if (sType.contains("") || sType.contains("")) {
            type = context.getString(2131886828);
        } else if (sType.contains("")) {
            type = context.getString(2131886824);
        }

        String display = type;
        // A name saved for this UID in the application's device list replaces the type label.
        GateDevice gateDevice = PKApplication.getDevice(uid);
        if (gateDevice != null && gateDevice.getDeviceName() != null) {
            display = gateDevice.getDeviceName();
        }

        holder.uidText.setText(uid);
        holder.statusText.setText(display);
        // Set in both directions because holders are reused: only the row whose UID matches
        // connectingDevice shows the bar.
        holder.progressBar.setVisibility(connectingDevice != null && connectingDevice.getUid().equals(uid) ? View.VISIBLE : View.INVISIBLE);

        // 根據設備狀態來決定
        if (isDeviceAvailable(lanSearchInfo)) {
            // A device already registered and not deleted gets the disabled icon and no listener.
            // The listener is cleared because a reused holder may still carry one from an earlier
            // bind.
            holder.image.setImageResource(lanSearchInfo.getIcons().getDisabled());
            holder.itemLayout.setClickable(false);
            holder.itemLayout.setOnClickListener(null);
        } else {
            holder.image.setImageResource(lanSearchInfo.getIcons().getEnabled());
            holder.itemLayout.setClickable(true);
            // The UID is read from the holder's text at click time, so the listener follows
            // whatever row the holder shows at that moment.
            holder.itemLayout.setOnClickListener(view -> {
                // 取得項目的 UID，並藉此找到相對應的 LanSearchInfo
                String selectedUid = holder.uidText.getText().toString();

                // 如果正在嘗試連接裝置中，則不執行任何動作
                if (connectingDevice != null) {
                    // Only one attempt runs at a time.
                    return;
                }

                // 找不到符合 UID 的正確設備，不做任何動作
                LanSearchInfo selectedDevice = findByUid(devices, selectedUid);
                if (selectedDevice == null) {
                    DebugLog.logError("Cannot found the lanSearchInfo, UID = " + selectedUid);
                    return;
                }

                // 更新 ProgressBar 的狀態
                selectedDevice.setSelected(null);
                selectedDevice.setConnecting(true);
                notifyDataSetChanged();
                connectingDevice = selectedDevice;
                // Starts the timeout count for this attempt, which the ConnectStageEvent handler
                // uses.
                retryCount = 0;

                startAddingDevice(selectedDevice);
            });
        }
    }

    /**
     * Called when RecyclerView needs a new {@link DeviceViewHolder} of the given type to represent
     * an item.
     */
    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Each new holder points the Snackbar anchor at the RecyclerView.
        snackbarAnchor = parent;
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_result_item, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * UART response event
     *
     * @param ow ConnectStageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStageEvent ow) {
        DebugLog.logRaw(String.format("[PtUartResponseEvent] Cmd = %s, Uid = %s, Type = %s, isTimeOut = %s",
                ow.getMessage(), ow.getUid(), String.valueOf(ow.getType()), ow.isTimeout()));
        String responseUid = ow.getUid();
        if (connectingDevice != null && connectingDevice.getUid().equals(responseUid)) {
            // 如果不存在相對應的 connection，則不執行任何動作
            DeviceChannel deviceConnection = DeviceConnections.getConnection(connectingDevice);
            if (deviceConnection == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            int type = ow.getType();
            // Type 0 while online: a PKRdtConnection with no pending command gets markActive at
            // most once per 1000 ms. For example, events at 0, 400 and 1200 ms send it at 0 and
            // 1200. Any other connection moves on through connectDevice. While offline, nothing
            // happens.
            if (type == 0) {
                if (deviceConnection.isOnline()) {
                    if (deviceConnection instanceof PKRdtConnection && deviceConnection.getPendingCommand() == null) {
                        if (lastRetryTime == null || (new Date().getTime() - lastRetryTime.getTime()) > 1000) {
                            deviceConnection.markActive();
                            lastRetryTime = new Date();
                        }
                    } else {
                        connectDevice(connectingDevice, true);
                    }
                }
            } else if (type == 2) {
                if (ow.isTimeout()) {
                    if (deviceConnection.isOnline()) {
                        retryCount += 1;
                        // Timeouts 1 to 3 while online retry with markActive. The fourth passes 3,
                        // so it shows a toast, resets the row and stops the session.
                        if (retryCount > 3) {
                            ToastUtils.makeToast(context,
                                    "Connection is abnormal, please try again",
                                    "uid = " + responseUid, 0).show();
                            resetConnection();
                            deviceConnection.stopSession();
                        } else {
                            deviceConnection.markActive();
                        }
                    } else {
                        // Offline after a timeout: a PKRdtConnection moves on through
                        // connectDevice, and any other connection gives up with a reconnect
                        // message.
                        if (deviceConnection instanceof PKRdtConnection) {
                            connectDevice(connectingDevice, false);
                        } else {
                            ToastUtils.makeToast(context,
                                    context.getString(R.string.error_uart_reconnect),
                                    "uid = " + responseUid, 0).show();
                            resetConnection();
                        }
                    }
                } else {
                    // A type 2 event without a timeout moves on only when online; other event
                    // types are ignored.
                    if (deviceConnection.isOnline()) {
                        connectDevice(connectingDevice, true);
                    }
                }
            }
        }
    }

    /**
     * Return number of devices
     *
     * @return the number of devices
     */
    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Set device list
     */
    public void setDevices(List<LanSearchInfo> devices) {
        // Sorts the caller's list in place and keeps that same list, so the caller sees the new
        // order; nothing here asks the RecyclerView to redraw.
        this.devices = devices;
        Collections.sort(devices, UID_COMPARATOR);
    }

    /**
     * True when the device is already in the application's list and not deleted; onBindViewHolder
     * shows such rows disabled.
     */
    public final boolean isDeviceAvailable(LanSearchInfo device) {
        GateDevice pkDevice = PKApplication.getDevice(device.getUid());
        return pkDevice != null && !pkDevice.isDeleted();
    }

    /**
     * Connect to the device based on type and UID
     */
    public void connectDevice(final LanSearchInfo device, final boolean isSameDevice) {
        // 取得 UID 與設備類型，並藉此判斷後續的設備連接狀態
        String uid = device.getUid();
        String deviceType = device.getDeviceType();

        // 將變數歸零，準備開始進行新設備的連接
        connectingUid = null;
        // Clearing the connecting state first means later events for this UID are ignored and taps
        // work again. The progress bar hides at the next rebind, as no refresh is requested here.
        connectingDevice = null;

        // 進入後續的流程
        if (DeviceConnections.isRdtType(deviceType)) {
            // RDT types need an IpSearchInfo with an IP address; otherwise the flow stops, with
            // the state already cleared.
            if (!(device instanceof IpSearchInfo)) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            IpSearchInfo info = (IpSearchInfo) device;
            boolean isRequireCode = info.hasPin();
            String ipAddress = info.getIpAddress();
            if (ipAddress == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // RDT types go to DeviceBindingFragment with the pin flag and the IP; legacy types go
            // to AddDevicePinFragment.
            EventBus.getDefault().post(new ShowFragmentEvent(DeviceBindingFragment.newInstance(uid, isRequireCode, ipAddress)));
        } else if (DeviceConnections.isLegacyType(deviceType)) {
            EventBus.getDefault().post(new ShowFragmentEvent(AddDevicePinFragment.newInstance(uid, deviceType)));
        } else if (ObjectUtils.isNull(DeviceConfigStore.getInstance().getDeviceDetails(uid))) {
            // The remaining types pick the pin screen or the warranty-code screen by the
            // ObjectUtils.isNull check on DeviceConfigStore's details for the UID.
            EventBus.getDefault().post(new ShowFragmentEvent(AddDevicePinFragment.newInstance(uid, deviceType)));
        } else {
            EventBus.getDefault().post(new ShowFragmentEvent(FragmentAddDeviceWarrantyCode_add04_2.newInstance(uid, deviceType)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceSelectEvent event) {
        // Completes the IpSearchInfo route of startAddingDevice, with isSameDevice false.
        connectDevice(event.getDevice(), false);
    }
}
