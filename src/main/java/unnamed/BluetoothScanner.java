/*
 * Tracks Bluetooth devices reported by system discovery and opens connections to them by address.
 * The constructor registers an inner receiver that turns discovery broadcasts into additions to
 * the shared devices list and into calls on any DiscoveryListener. connect looks up or creates a
 * GattConnection for an address, and every created connection is kept in the connections list so
 * the same address reuses it. getInstance creates one process-wide instance lazily and returns
 * null when the device has no adapter. connect's fallback lookup uses findDevice, which sees only
 * the devices that discovery has gathered so far.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tw.welvavo.PKApplication;

public class BluetoothScanner {
    /**
     * Set lazily by getInstance and left null while no adapter exists, so each later call tries
     * again.
     */
    public static BluetoothScanner instance;

    public final BluetoothAdapter adapter;
    /**
     * When true at the end of discovery, the devices list is replaced by a new empty list after
     * the listeners are notified.
     */
    public boolean discovering;
    /**
     * Starts null, and every listener notification is skipped while it is null.
     */
    public List<DiscoveryListener> listeners;
    /**
     * Devices reported by discovery, at most one per address; findDevice searches only this list.
     */
    public List<BluetoothDevice> devices;
    /**
     * Connections created by connect and getOrCreateConnection, searched by device address so each
     * address reuses its connection.
     */
    public List<GattConnection> connections;

    public BluetoothScanner(BluetoothAdapter adapter) {
        this.adapter = adapter;
        registerDiscoveryReceiver(new DiscoveryReceiver());
        this.listeners = null;
        this.devices = new ArrayList<>();
        this.connections = new ArrayList<>();
    }

    /**
     * The receiver hears the system's discovery broadcasts (device found, discovery started and
     * finished) for as long as the app runs.
     */
    public static void registerDiscoveryReceiver(DiscoveryReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        Context context = PKApplication.getAppContext();
        // API 33 and later take an export flag; the receiver is registered as exported so that it
        // gets the system's discovery broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static List<BluetoothDevice> getDevices(BluetoothScanner scanner) {
        return scanner.devices;
    }

    public static List<DiscoveryListener> getListeners(BluetoothScanner scanner) {
        return scanner.listeners;
    }

    /**
     * Replaces the list instead of clearing it, so a listener that kept the previous list still
     * holds its contents.
     */
    public static List<BluetoothDevice> setDevices(BluetoothScanner scanner, List<BluetoothDevice> devices) {
        scanner.devices = devices;
        return devices;
    }

    public static BluetoothScanner getInstance() {
        if (instance != null) {
            return instance;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Nothing is cached on failure, so the next call asks for the default adapter again.
        if (adapter == null) {
            DebugLog.logError("Invalid BluetoothAdapter (not support bluetooth).");
            return null;
        }
        instance = new BluetoothScanner(adapter);
        return instance;
    }

    public int connect(Context context, String deviceAddress, ConnectCallback callback, long timeout) {
        GattConnection connection;
        // Discovery is cancelled and a 100 ms pause follows before any connection attempt; an
        // interrupt during the pause is only printed.
        adapter.cancelDiscovery();
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Non-zero results are error codes: 4097 when the adapter is off, 4101 when the address is
        // unknown, and 4100 for state 3 or a failed connect.
        if (!isEnabled()) {
            DebugLog.logError("Not enable bluetooth.");
            return 4097;
        }
        // Style 0 is used. Because getOrCreateConnection creates a connection when none matches,
        // the findDevice branch below runs only when it returns null, which happens for a null
        // address or a null remote device.
        GattConnection existing = getOrCreateConnection(deviceAddress, 0);
        if (existing != null) {
            int state = existing.getConnectionState();
            // State 1 returns 0 without a callback. State 2 reports the existing device to the
            // callback with 1 and returns 0. State 3 resets the connection and returns 4100. Any
            // other state falls through to a new connect attempt on the same object.
            if (state == 1) {
                return 0;
            }
            if (state == 2) {
                if (callback != null) {
                    callback.onResult(new ConnectionResult(existing.getDevice()), 1);
                }
                return 0;
            } else if (state == 3) {
                DebugLog.logVerbose("Not yet disconnect last device.");
                existing.reset();
                return 4100;
            } else {
                connection = existing;
            }
        } else {
            BluetoothDevice device = findDevice(deviceAddress);
            if (device == null) {
                DebugLog.logError("Unknown bluetooth address. device address = " + deviceAddress);
                return 4101;
            }
            connection = BluetoothDeviceFactory.create(device, 0);
            connections.add(connection);
        }
        if (connection.connect(context, callback, timeout)) {
            return 0;
        }
        return 4100;
    }

    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    /**
     * Returns the first stored connection whose device address equals the given one. Otherwise it
     * wraps the default adapter's remote device for that address in a new connection of the given
     * style, stores it and returns it. A null address gives null.
     */
    public GattConnection getOrCreateConnection(String address, int style) {
        if (address == null) {
            return null;
        }
        Iterator<GattConnection> iterator = connections.iterator();
        while (iterator.hasNext()) {
            GattConnection connection = iterator.next();
            if (connection != null && connection.getDevice().getAddress().equals(address)) {
                return connection;
            }
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (device == null) {
            return null;
        }
        GattConnection created = BluetoothDeviceFactory.create(device, style);
        connections.add(created);
        return created;
    }

    /**
     * Exact, case-sensitive address match; returns null when discovery has not reported the
     * device.
     */
    public final BluetoothDevice findDevice(String deviceAddress) {
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equals(deviceAddress)) {
                return device;
            }
        }
        return null;
    }

    public class DiscoveryReceiver extends BroadcastReceiver {
        public DiscoveryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                DebugLog.logError("Invalid intent.");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                DebugLog.logError("Invalid action.");
                return;
            }
            // 0 = device found, 1 = discovery started, 2 = discovery finished
            char actionIndex = 65535;
            // The action's hash code picks a branch and equals confirms the exact action string,
            // so any other action leaves the index at 65535 and nothing runs.
            int hashCode = action.hashCode();
            if (hashCode != -1780914469) {
                if (hashCode != 6759640) {
                    if (hashCode == 1167529923 && action.equals("android.bluetooth.device.action.FOUND")) {
                        actionIndex = 0;
                    }
                } else if (action.equals("android.bluetooth.adapter.action.DISCOVERY_STARTED")) {
                    actionIndex = 1;
                }
            } else if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) {
                actionIndex = 2;
            }
            if (actionIndex == 0) {
                onDeviceFound(intent);
            } else if (actionIndex == 1) {
                onDiscoveryStarted();
            } else if (actionIndex == 2) {
                onDiscoveryFinished();
            }
        }

        public final void onDeviceFound(Intent intent) {
            // A broadcast without a device extra is ignored, and so is an address already listed,
            // so listeners fire only when the list grows.
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (device != null) {
                String address = device.getAddress();
                for (BluetoothDevice known : getDevices(BluetoothScanner.this)) {
                    if (known.getAddress().equals(address)) {
                        return;
                    }
                }
                getDevices(BluetoothScanner.this).add(device);
                if (getListeners(BluetoothScanner.this) == null) {
                    return;
                }
                // The listeners are copied before iterating, here and in the two methods below, so
                // a listener that adds or removes listeners in its callback does not disturb the
                // loop.
                Iterator<DiscoveryListener> iterator = new ArrayList(getListeners(BluetoothScanner.this)).iterator();
                while (iterator.hasNext()) {
                    iterator.next().onDeviceFound(getDevices(BluetoothScanner.this));
                }
            }
        }

        public final void onDiscoveryStarted() {
            if (getListeners(BluetoothScanner.this) == null) {
                return;
            }
            Iterator<DiscoveryListener> iterator = new ArrayList(getListeners(BluetoothScanner.this)).iterator();
            while (iterator.hasNext()) {
                iterator.next().onDiscoveryStarted(getDevices(BluetoothScanner.this));
            }
        }

        public final void onDiscoveryFinished() {
            if (getListeners(BluetoothScanner.this) == null) {
                return;
            }
            Iterator<DiscoveryListener> iterator = new ArrayList(getListeners(BluetoothScanner.this)).iterator();
            while (iterator.hasNext()) {
                iterator.next().onDiscoveryFinished(getDevices(BluetoothScanner.this));
            }
            // The reset comes after the callbacks, so listeners receive this round's full list
            // before the scanner starts over with an empty one.
            if (discovering) {
                setDevices(BluetoothScanner.this, new ArrayList());
            }
        }
    }

    public interface DiscoveryListener {
        void onDeviceFound(List<BluetoothDevice> list);

        void onDiscoveryFinished(List<BluetoothDevice> list);

        void onDiscoveryStarted(List<BluetoothDevice> list);
    }
}
