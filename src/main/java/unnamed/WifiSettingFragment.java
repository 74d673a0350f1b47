/*
 * Wifi setup screen that pushes an access point's settings to a device connection and then watches
 * that connection until it comes back or a timeout is reached. connectWifi validates the password
 * and SSID, sends the configuration and opens a counting dialog. The dialog's progress callback
 * counts attempts, restarts sessions and triggers reconnects, and its result callback ends the
 * flow. EventBus handlers for connection log and error events act only when the event's UID
 * matches the device. timedOut and attempts are reset for each new dialog, while stopped is only
 * ever set to true and reconnectCount carries over.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.selvitro.model.connection.PKConnection;
import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.addnewdevice.BaseFragmentWifiSetting;
import tw.welvavo.dialog.DialogWifiSettingCounting;

public class WifiSettingFragment
        extends BaseFragmentWifiSetting {

    /**
     * Dialog of the current configuration run; its visibility is used throughout as the sign that
     * a run is in progress.
     */
    public DialogWifiSettingCounting countingDialog = null;

    /**
     * Set once the wifi setting has been aborted.
     */
    public boolean stopped = false;

    /**
     * Set by the progress callback once attempts reaches getMaxAttempts; after that the callback
     * stops counting and drives reconnects instead.
     */
    public boolean timedOut = false;

    /**
     * attempts counts progress ticks at a status other than 1002; reconnectCount counts ticks at
     * status 1001 after the timeout, between reconnect calls.
     */
    public int attempts;
    public int reconnectCount;
    public boolean fromLanSearch;

    /**
     * Returns null when there is no connection for the camera id or it lacks wifi-setting support,
     * so callers must check the result.
     */
    public static WifiSettingFragment newInstance(String cameraId) {
        DeviceChannel conn = PKApplication.getConnection(cameraId);
        if (conn == null || !conn.isWifiSettingSupported()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Uid", conn.getUID());
        bundle.putString("Lan Search Device Name", null);
        WifiSettingFragment fragment = new WifiSettingFragment();
        fragment.setArguments(bundle);
        // A true value here is what keeps refreshState from leaving the screen.
        fragment.fromLanSearch = true;
        return fragment;
    }

    @Override
    public void refreshState() {
        // When fromLanSearch is false, the screen is left at once through the activity's back
        // handling.
        if (!fromLanSearch) {
            getActivity().onBackPressed();
            return;
        }
        // The list is refreshed only at status 1002.
        if (device != null && device.getConnectionStatus() == 1002) {
            refreshWifiList();
        }
        // isWifiConnected may start a connection as a side effect; if it returns false, a relay
        // fragment for the same uid and product index is requested over EventBus.
        if (!isWifiConnected()) {
            EventBus.getDefault().post(
                    new ShowFragmentEvent(RelayFragmentFactory.create(uid, productIndex),
                            true, 1));
        }
    }

    /**
     * Requests the wifi list from the device once it is connected.
     */
    @Override
    public void scanWifi() {
        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        // Called for its side effects, which may start a connection or leave the screen; the
        // status is then checked again directly.
        isWifiConnected();
        if (device.getConnectionStatus() != 1002) {
            return;
        }
        device.onReset();
    }

    /**
     * Returns true if the device is connected and supports wifi setting. If the device is not
     * connected, starts the device connection sequence and returns its result.
     *
     * @return true device direct connection has configured. e.g. P2P,Roi...
     */
    @Override
    public boolean isWifiConnected() {
        if (device == null) {
            return false;
        }

        // At status 1002, a device without wifi-setting support shows an error, pops the screen
        // and yields false. Any other status goes to startConnect, so calling this method can
        // begin a reconnection.
        if (device.getConnectionStatus() == 1002) {
            if (!device.isWifiSettingSupported()) {
                if (getActivity() != null) {
                    showSnackbar(getActivity().getString(R.string.text_error));
                    getActivity().onBackPressed();
                }
                return false;
            }
            return true;
        } else {
            return startConnect();
        }
    }

    /**
     * Method to return maximum number of connection attempt based on device type.
     *
     * @return number of connection allowable.
     */
    public int getMaxAttempts() {
        // Attempt limit for the progress callback: 15 ticks for PKRdtConnection devices and 5 for
        // all others.
        if (device instanceof PKRdtConnection) {
            return 15;
        } else {
            return 5;
        }
    }

    /**
     * Abort wifi setting. Cancel or dismiss any UI context that might hang the
     * activity or make user confuse.
     */
    public void abortConnection() {
        // Setting stopped first means the log-event handler no longer returns early while the
        // dialog is visible.
        stopped = true;
        if (countingDialog != null && countingDialog.isVisible()) {
            countingDialog.dismissDialog();
        }

        EventBus.getDefault().post(new ShowFragmentEvent(RelayFragmentFactory.create(uid, productIndex),
                true, 1));
    }

    /**
     * Posts a device status event for this device.
     */
    public void postConnectionEvent() {
        // Posts the same event as abortConnection but neither sets stopped nor dismisses the
        // dialog.
        EventBus.getDefault().post(new ShowFragmentEvent(RelayFragmentFactory.create(uid, productIndex),
                true, 1));
    }

    /**
     * startConnect and startReconnect both look the device up by uid and call reconnect on its
     * connection, and differ only in log text; a missing device logs and returns false.
     */
    public boolean startConnect() {
        DebugLog.logRaw("startConnectDevice");

        Device pkDevice = PKApplication.getDevice(uid);
        if (pkDevice == null) {
            DebugLog.logInvalidPrecondition();
            return false;
        }
        return pkDevice.getConnection().reconnect();
    }

    public boolean startReconnect() {
        DebugLog.logRaw("startReconnectDevice");

        Device pkDevice = PKApplication.getDevice(uid);
        if (pkDevice == null) {
            DebugLog.logInvalidPrecondition();
            return false;
        }
        return pkDevice.getConnection().reconnect();
    }

    /**
     * Applies the given wifi AP to the device after checking its password and SSID, then shows
     * a counting dialog that follows the device connection until the operation times out.
     *
     * @param ap {@link WifiAp} WifiAP that user want to connect.
     */
    @Override
    public void connectWifi(WifiAp ap) {
        // A null password is rejected with only a log entry. An empty password passes, but one of
        // 1 to 7 characters is refused with a toast; "abc" is refused and an 8-character password
        // passes.
        if (ap.getPassword() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        if (!ap.getPassword().isEmpty()
                && ap.getPassword().length() < 8) {
            Toast toast = ToastUtils.makeToast(getContext(), "Invalid password " +
                            "(please length larger than 8).",
                    "", Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        // An empty SSID is refused with a toast.
        if (ap.getSsid().isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.set_id_wifi_invalid_ssid),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Called for its side effect of starting a connection; the configuration is sent only if
        // the status is already 1002.
        isWifiConnected();
        if (device.getConnectionStatus() != 1002) {
            return;
        }

        device.sendWifiConfig(ap);

        // If a dialog from an earlier run is still visible, the configuration is resent but that
        // dialog and its counters are left unchanged.
        if (countingDialog != null && countingDialog.isVisible()) {
            return;
        }

        // Reset per run so a new dialog counts from zero; reconnectCount and stopped are not
        // reset.
        timedOut = false;
        attempts = 0;
        countingDialog = new DialogWifiSettingCounting(ap.getSsid(), ap.getPassword());
        // Runs on each dialog tick. Before the timeout, status 1002 makes a PKRdtConnection
        // disconnect and restart its session, and any other status raises attempts until it
        // reaches getMaxAttempts; then timedOut is set and a PKConnection's hardware version is
        // reset. For a non-RDT device that never reaches 1002, ticks 1 to 5 bring attempts to 5
        // and tick 6 sets timedOut.
        countingDialog.setProgressListener(secs -> {
            DebugLog.logRaw(
                    String.format("secs = %s, connection(Uid = %s, status = %s)",
                            secs, device.getUID(), device.getConnectionStatus()));

            if (!timedOut) {
                if (device.getConnectionStatus() == 1002) {
                    if (device instanceof PKRdtConnection) {
                        device.disconnect();
                        ((PKRdtConnection) device).restartSession();
                    }
                } else {
                    if (attempts >= getMaxAttempts()) { // Time out code
                        timedOut = true;
                        if (device instanceof PKConnection) {
                            ((PKConnection) device).resetHardwareVersion();
                        }
                    } else {
                        attempts += 1;
                    }
                }
            } else {
                // After the timeout, at status 1001 startReconnect runs on every twelfth tick,
                // once reconnectCount passes 10 and is cleared; any status other than 1002 or 1003
                // calls startConnect on each tick.
                if (device.getConnectionStatus() == 1001) {
                    if (reconnectCount > 10) {
                        startReconnect();
                        reconnectCount = 0;
                    } else {
                        reconnectCount += 1;
                    }
                } else {
                    if (device.getConnectionStatus() != 1002
                            && device.getConnectionStatus() != 1003) {
                        startConnect();
                    }
                }
            }
            return 0;
        });
        // isConfirm is not read. At status 1002 the device session is restarted for RDT or reset
        // for an IP camera and the flow is aborted; otherwise the relay fragment is requested
        // without setting stopped.
        countingDialog.setResultListener(isConfirm -> {
            if (device == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            if (device.getConnectionStatus() == 1002) {
                if (device instanceof PKRdtConnection) {
                    device.disconnect();
                    ((PKRdtConnection) device).restartSession();
                } else if (device instanceof IpCamConnection) {
                    device.onReset();
                }
                abortConnection();
            } else {
                postConnectionEvent();
            }
        });
        countingDialog.setDismissible(false);
        countingDialog.showDialog(getChildFragmentManager());
    }

    /**
     * Create wifi info from product type.
     * @param SSID wifi ssid
     * @param password wifi password.
     * @return either {@link RdtWifiAp}, {@link IpCamWifiAp} or {@link DoorBellWifiAp}
     */
    @Override
    public WifiAp createWifiInfo(String SSID, String password) {
        // RDT and doorbell connections share the WifiApInfo form and IP cameras get WifiApDetail;
        // any other connection type logs and returns null.
        if (device instanceof PKRdtConnection) {
            return WifiApInfo.create(SSID, password);
        } else if (device instanceof IpCamConnection) {
            return WifiApDetail.create(SSID, password);
        } else if (device instanceof DoorBellConnection) {
            return WifiApInfo.create(SSID, password);
        } else {
            DebugLog.logInvalidPrecondition();
            return null;
        }
    }

    @Override
    public String getTitleText() {
        return getString(R.string.wifilist_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A visible dialog is dismissed together with the view, so its callbacks, which read
        // device, stop with the screen.
        if (countingDialog != null && countingDialog.isVisible()) {
            countingDialog.dismissDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionLogEvent event) {
        DebugLog.logRaw(
                String.format("PtConnectionEvent event(Uid = %s, type = %s), connection(Uid = %s, status = %s)",
                        event.getUid(), event.getType(), device != null ? device.getUID() : null,
                        device != null ? device.getConnectionStatus() + "" : null));

        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Events for other devices are ignored.
        if (!device.getUID().equals(event.getUid())) {
            return;
        }

        // While a run is active (dialog visible, not stopped, not timed out), the progress
        // callback manages the connection, so log events are ignored.
        if (!stopped && countingDialog != null && countingDialog.isVisible() && !timedOut) {
            return;
        }

        int i = device.getConnectionStatus();
        // Status 1002 aborts any existing run and refreshes the list if the confirm progress view
        // is showing. Statuses 1000 and 1001 are left alone, 1006 goes through isWifiConnected,
        // which may connect, and every other status calls startReconnect.
        switch (i) {
            case 1002:
                if (countingDialog != null) {
                    abortConnection();
                }
                if (progressConfirm.getVisibility() == View.VISIBLE) {
                    refreshWifiList();
                }
                break;
            case 1000:
            case 1001:
                break;
            case 1006:
                DebugLog.logRaw("syncConnectionToConnected.");
                isWifiConnected();
                break;
            default:
                startReconnect();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionErrorEvent event) {
        DebugLog.logRaw(
                String.format("PtDisconnectEvent event(Uid = %s, type = %s), connection(Uid = %s, status = %s)",
                        event.getUid(), event.getType(), device != null ? device.getUID() : null,
                        device != null ? device.getConnectionStatus() : null));

        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        if (!device.getUID().equals(event.getUid())) {
            return;
        }

        // Error events are ignored whenever a dialog is visible, whatever stopped or timedOut say.
        if (countingDialog != null && countingDialog.isVisible()) {
            return;
        }

        // Otherwise the list is refreshed only if the confirm progress view is showing.
        if (progressConfirm.getVisibility() == View.VISIBLE) {
            refreshWifiList();
        }
    }
}
