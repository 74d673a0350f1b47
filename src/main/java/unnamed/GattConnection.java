/*
 * Wraps one BluetoothGatt link to a single device and turns its asynchronous platform callbacks
 * into queued operations with completion callbacks. Each request (connect, disconnect, read,
 * write) adds a PendingOperation to pendingOperations. gattCallback wraps each platform event in a
 * result object, and forwardResult offers that result to every queued entry. When an entry's
 * OperationCallbackWrapper receives onResult, it stamps lastActivityTime and removes the entry
 * before passing the result on. Reads and writes run on worker threads that first wait in
 * waitForMinInterval. Only setConnectionState changes connectionState, and reset tears everything
 * down so a fresh connect can begin.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GattConnection
{
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Called from setConnectionState after each state change, but only while a BluetoothGatt
     * exists. It receives the new BluetoothProfile state value.
     */
    public interface ConnectionStateListener
    {
        void onConnectionStateChanged(@NonNull BluetoothGatt gatt, int connectionState);
    }
    /**
     * Fires only when parseCharacteristic turns a notified characteristic into a non-null
     * TagMarker. The base parseCharacteristic returns null, so a subclass must override it before
     * this listener is ever reached.
     */
    public interface CharacteristicChangedListener
    {
        void onCharacteristicChanged2(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull CharacteristicTagCodec.TagMarker data);
    }
    /**
     * Told once the device is connected and its services are known.
     */
    public interface ConnectListener
    {
        void onConnected(@NonNull GattConnection connection);
    }
    /**
     * Told when the link to the device is gone.
     */
    public interface DisconnectListener
    {
        void onDisconnected(@NonNull GattConnection connection);
    }

    /**
     * Sits between a queued PendingOperation and the caller's callback, so shared state is updated
     * before the caller hears the outcome. The activity time that paces the next request is
     * refreshed first, then the finished entry leaves the queue, then the caller's callback runs.
     * That callback may be null.
     */
    public class OperationCallbackWrapper implements ConnectCallback
    {
        public ConnectCallback callback;
        /**
         * Always the enclosing connection; onResult writes lastActivityTime through it.
         */
        public GattConnection owner;

        public OperationCallbackWrapper(ConnectCallback callback)
        {
            this.callback = callback;
            this.owner = GattConnection.this;
        }

        @Override
        public void onResult(GattResponse byResult, int completeCode)
        {
            // Stamped first so that a worker thread sitting in waitForMinInterval measures its gap
            // from this completion.
            owner.lastActivityTime = new Date();
            // The entry is removed before notifying, so a callback that immediately starts another
            // request sees a queue without the finished entry. The match is made through
            // PendingOperation.isFor.
            removeOperation((GattOperation) byResult);
            notifyCallback(callback, byResult, completeCode);
        }
    }

    @NonNull public BluetoothDevice device;
    public BluetoothGatt gatt;
    /**
     * Entries waiting for a platform result. Each request method adds to it,
     * OperationCallbackWrapper removes from it, and reset clears it.
     */
    @NonNull public List<PendingOperation> pendingOperations;
    /**
     * Gets one text entry on every setConnectionState call; this class never trims it.
     */
    public List<String> stateHistory;
    /**
     * Holds one of the BluetoothProfile STATE_ values. setConnectionState logs an out-of-range
     * value but still stores it.
     */
    public int connectionState;
    /**
     * Null until the first operation completes; while it is null, waitForMinInterval does not
     * wait.
     */
    public Date lastActivityTime = null;

    public List<BluetoothGattService> services;
    /**
     * Filled only through setGattServices, so findCharacteristic, and therefore every read or
     * write by UUID, finds only what was stored there.
     */
    public List<BluetoothGattCharacteristic> characteristics;

    public @Nullable
    ConnectionStateListener connectionStateListener = null;
    public @Nullable
    CharacteristicChangedListener characteristicChangedListener = null;

    /**
     * Set by readDeviceName to the characteristic it reads. getDeviceName falls back to this
     * characteristic's value when the device reports no name.
     */
    public BluetoothGattCharacteristic pendingCharacteristic;

    /**
     * Connection watchdog started by the first connect. Any state-change callback or reset
     * interrupts and clears it; if neither happens, it disconnects after 30 seconds.
     */
    public Thread timeoutThread;

    /**
     * The connection starts with no BluetoothGatt, so the initial DISCONNECTED state goes into
     * stateHistory but is not reported to any listener.
     */
    public GattConnection(@NonNull BluetoothDevice device)
    {
        this.device = device;
        this.gatt = null;

        stateHistory = new ArrayList<>();

        setConnectionState(BluetoothProfile.STATE_DISCONNECTED);

        services = new ArrayList<>();
        characteristics = new ArrayList<>();

        // Copy-on-write: an entry that completes while forwardResult walks the list removes itself,
        // and request threads add entries while callbacks walk it.
        pendingOperations = new CopyOnWriteArrayList<>();
    }

    public void setConnectionStateListener(@Nullable ConnectionStateListener listener)
    {
        connectionStateListener = listener;
    }
    public void setCharacteristicChangedListener(@Nullable CharacteristicChangedListener listener)
    {
        characteristicChangedListener = listener;
    }

    @Nullable
    public BluetoothDevice getDevice()
    {
        return device;
    }
    /**
     * Prefers the name the platform reports for the device. Otherwise it decodes the value held by
     * the characteristic readDeviceName last requested, using the platform default charset. It
     * returns null when neither is available, for example before any name read has finished.
     */
    @Nullable
    public String getDeviceName()
    {
        if (device.getName() != null)
        {
            return device.getName();
        }
        if (pendingCharacteristic != null && pendingCharacteristic.getValue() != null)
        {
            return new String(pendingCharacteristic.getValue());
        }

        return null;
    }

    public int getConnectionState()
    {
        return connectionState;
    }

    @NonNull
    public String getLogPrefix()
    {
        return "[" + device.getAddress() + "] ";
    }

    /**
     * Starts or resumes the link and queues a ConnectionResult entry that completes through
     * forwardResult. The first call creates the BluetoothGatt with auto-connect on (the second
     * connectGatt argument) and starts the watchdog; later calls reuse that gatt. If the state is
     * CONNECTED, the callback fires at once with code 1 and nothing is queued. If it is
     * CONNECTING, the call returns true without registering this callback. It returns false only
     * when the platform refuses to start.
     */
    public boolean connect(@NonNull Context context, @Nullable ConnectCallback callback, long timeout)
    {
        DebugLog.logPlain(device.getAddress() + ", mConnectionState = " + connectionState);

        if (gatt == null)
        {
            // The watchdog sleeps a fixed 30000 ms; the timeout argument is used only by the
            // queued PendingOperation. An interrupt from onConnectionStateChange or reset ends the
            // watchdog without disconnecting.
            this.timeoutThread = new Thread(new Runnable() {
                @Override
                public void run()
                {
                    try {
                        Thread.sleep(30000);
                    }
                    catch (InterruptedException exception)
                    {
                        // interrupted --> connection state changed in time

                        return;
                    }

                    // timeout --> disconnect the device
                    disconnect(null, 30000);
                }
            });
            // Started before connectGatt, so a state callback that arrives right away finds
            // timeoutThread set and can stop it.
            this.timeoutThread.start();

            // gattCallback is the only receiver of platform events for this link; every result
            // reaches the queue through it.
            gatt = device.connectGatt(context, true, gattCallback);

            if (gatt == null)
            {
                DebugLog.logError(getLogPrefix() + "Cannot start to connect device.");
                return false;
            }
        }
        else
        {
            // re-connect
            if (connectionState == BluetoothProfile.STATE_CONNECTED)
            {
                // already connected, so we force trigger connected and ignore request
                notifyCallback(callback, new ConnectionResult(device), 1);

                return true;
            }
            else if (connectionState == BluetoothProfile.STATE_CONNECTING)
            {
                // already start
                return true;
            }

            // Reached only when a gatt exists and the state is DISCONNECTED or DISCONNECTING, so
            // the existing client is asked to connect again.
            if (gatt.connect() == false)
            {
                DebugLog.logError(getLogPrefix() + "Cannot start to re-connect device.");
                return false;
            }
        }
        // gatt is non-null at this point, so setConnectionState reports CONNECTING to the state
        // listener.
        setConnectionState(BluetoothProfile.STATE_CONNECTING);

        // Only results forwarded after this add reach the new entry.
        pendingOperations.add(new PendingOperation(new ConnectionResult(device), new OperationCallbackWrapper(callback), timeout));

        return true;
    }

    /**
     * Mirror of connect. It asks the platform to drop the link and queues a DisconnectOperation
     * entry that completes when forwardResult delivers the matching state change. It returns false
     * if no gatt was ever created. An already DISCONNECTED link calls back at once with code 1,
     * and DISCONNECTING returns true without registering the callback. The watchdog calls this
     * with a null callback.
     */
    public boolean disconnect(@Nullable ConnectCallback callback, long timeout)
    {
        if (gatt == null)
        {
            DebugLog.logVerbose(getLogPrefix() + "Not yet create the connection.");
            return false;
        }

        if (connectionState == BluetoothProfile.STATE_DISCONNECTED)
        {
            // already disconnected, so we force trigger disconnected and ignore request
            notifyCallback(callback, new DisconnectOperation(device), 1);

            return true;
        }
        else if (connectionState == BluetoothProfile.STATE_DISCONNECTING)
        {
            // already start
            return true;
        }

        gatt.disconnect();

        setConnectionState(BluetoothProfile.STATE_DISCONNECTING);

        pendingOperations.add(new PendingOperation(new DisconnectOperation(device), new OperationCallbackWrapper(callback), timeout));

        return true;
    }

    /**
     * Returns true as soon as the read thread starts, not when the read finishes; the outcome
     * reaches callback through the queued ReadNameOperation entry. It returns false when the link
     * is not connected or when the name characteristic is not among those stored by
     * setGattServices.
     */
    public boolean readDeviceName(@Nullable ConnectCallback callback, long timeout)
    {
        BluetoothGatt gatt = getConnectedGatt();
        if (gatt == null)
        {
            return false;
        }

        // standard GAP "Device Name" characteristic
        BluetoothGattCharacteristic characteristic = findCharacteristic(UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb"));
        if (characteristic == null)
        {
            DebugLog.logPrecondition(getLogPrefix());
            return false;
        }

        // Runs on its own thread because waitForMinInterval may sleep. The gatt used inside is the
        // local captured by the check above.
        new Thread(() -> {
            waitForMinInterval();

            PendingOperation pending = new PendingOperation(new ReadNameOperation(device, characteristic), new OperationCallbackWrapper(callback), timeout);
            // Recorded before the read starts so that getDeviceName can later use this
            // characteristic's value.
            pendingCharacteristic = characteristic;
            // The entry is added before readCharacteristic is called, so the platform result
            // cannot arrive before the entry is listening.
            pendingOperations.add(pending);
            if (gatt.readCharacteristic(characteristic) == false)
            {
                // A refused start is reported through the entry's fail() instead of waiting for a
                // platform result that will not come.
                pending.fail();
            }
        }).start();

        return true;
    }

    /**
     * Looks the UUID up among the stored characteristics, then delegates with error logging on. A
     * false result means either an unknown UUID or a link that is not connected.
     */
    public boolean readCharacteristic(@NonNull UUID uuid, @Nullable ConnectCallback callback, long timeout)
    {
        BluetoothGattCharacteristic characteristic = findCharacteristic(uuid);
        if (characteristic == null)
        {
            DebugLog.logPrecondition(getLogPrefix());
            return false;
        }

        return readCharacteristicQuiet(characteristic, callback, timeout, false);
    }
    /**
     * Same flow as readDeviceName, for any characteristic. It returns true once the worker thread
     * starts, and the outcome arrives through the ReadOperation entry. errorQuiet only suppresses
     * the log line when the platform refuses the read; the entry still fails.
     */
    public boolean readCharacteristicQuiet(@NonNull BluetoothGattCharacteristic characteristic, @Nullable ConnectCallback callback, long timeout, boolean errorQuiet)
    {
        BluetoothGatt gatt = getConnectedGatt();
        if (gatt == null)
        {
            return false;
        }

        new Thread(() -> {
            waitForMinInterval();

            PendingOperation pending = new PendingOperation(new ReadOperation(device, characteristic), new OperationCallbackWrapper(callback), timeout);
            pendingOperations.add(pending);
            if (gatt.readCharacteristic(characteristic) == false)
            {
                if (! errorQuiet)
                {
                    DebugLog.logError(getLogPrefix() + "Cannot read characteristic. characteristic UUID = " + characteristic.getUuid().toString());
                }
                pending.fail();
            }
        }).start();

        return true;
    }
    /**
     * Sends whatever value the caller already placed in the characteristic. Like the reads, it
     * waits in waitForMinInterval on a worker thread and returns before the write is done.
     */
    public boolean writeCharacteristic(@NonNull BluetoothGattCharacteristic characteristic, @Nullable ConnectCallback callback, long timeout)
    {
        BluetoothGatt gatt = getConnectedGatt();
        if (gatt == null)
        {
            return false;
        }

        new Thread(() -> {
            waitForMinInterval();

            PendingOperation pending = new PendingOperation(new WriteOperation(device, characteristic), new OperationCallbackWrapper(callback), timeout);
            pendingOperations.add(pending);
            if (gatt.writeCharacteristic(characteristic) == false)
            {
                DebugLog.logError(getLogPrefix() + "Cannot write characteristic. characteristic UUID = " + characteristic.getUuid().toString());
                pending.fail();
            }
        }).start();

        return true;
    }

    /**
     * Linear search that returns the first match by UUID. With duplicate UUIDs across services,
     * the earliest one stored wins, and an empty list gives null.
     */
    @Nullable
    public BluetoothGattCharacteristic findCharacteristic(@NonNull UUID uuid)
    {
        for (BluetoothGattCharacteristic characteristic : characteristics)
        {
            if (characteristic.getUuid().compareTo(uuid) == 0)
            {
                return characteristic;
            }
        }
        return null;
    }

    /**
     * Handles device notifications. Parsing happens only when a listener is set, and a null parse
     * result drops the event after logging.
     */
    public void notifyCharacteristicChanged(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic)
    {
        if (characteristicChangedListener != null)
        {
            CharacteristicTagCodec.TagMarker data = parseCharacteristic(gatt, characteristic);
            if (data == null)
            {
                // sub class cannot handle the condition
                DebugLog.logInvalidPrecondition();
                return;
            }
            characteristicChangedListener.onCharacteristicChanged2(gatt, characteristic, data);
        }
    }

    /**
     * Central null check, so every request method accepts a null callback.
     */
    public void notifyCallback(@Nullable ConnectCallback callback, @NonNull GattResponse bleResult, int completeCode)
    {
        if (callback != null)
        {
            callback.onResult(bleResult, completeCode);
        }
    }

    /**
     * Clears and refills the existing lists rather than replacing them. A null argument leaves
     * that list empty, which is how reset empties both.
     */
    public void setGattServices(@Nullable List<BluetoothGattService> services, @Nullable List<BluetoothGattCharacteristic> characteristics)
    {
        this.services.clear();
        if (services != null)
        {
            this.services.addAll(services);
        }

        this.characteristics.clear();
        if (characteristics != null)
        {
            this.characteristics.addAll(characteristics);
        }
    }

    /**
     * Also used to print the status code in the state-change log. There, status 0
     * (BluetoothGatt.GATT_SUCCESS) prints as Disconnected, and codes above 3 print as Unknown
     * Connect State.
     */
    public final String getStateText(int connectionState)
    {
        switch (connectionState)
        {
            case BluetoothProfile.STATE_DISCONNECTED:
                return "Disconnected";

            case BluetoothProfile.STATE_CONNECTED:
                return "Connected";

            case BluetoothProfile.STATE_CONNECTING:
                return "Connecting";

            case BluetoothProfile.STATE_DISCONNECTING:
                return "Disconnecting";

            default:
                return "Unknown Connect State";
        }
    }

    /**
     * Identity guard for callbacks: once reset has nulled gatt, events from the old BluetoothGatt
     * object are ignored.
     */
    public boolean isCurrentGatt(@Nullable BluetoothGatt gatt)
    {
        return (gatt != null && gatt.equals(this.gatt));
    }

    /**
     * The only place connectionState changes. Values outside DISCONNECTED..DISCONNECTING are
     * logged but still stored and added to the history. The listener is told only when a gatt
     * exists. With no gatt, DISCONNECTED is accepted quietly and any other state is logged as a
     * precondition error.
     */
    public void setConnectionState(int connectionState)
    {
        if (connectionState < BluetoothProfile.STATE_DISCONNECTED || connectionState > BluetoothProfile.STATE_DISCONNECTING)
        {
            DebugLog.logError(getLogPrefix() + "Invalid connectionState, please check communication SPEC & check relative code, connectionState = " + connectionState);
        }

        this.connectionState = connectionState;

        stateHistory.add(getStateText(connectionState));

        if (connectionStateListener != null)
        {
            if (gatt == null)
            {
                if (connectionState == BluetoothProfile.STATE_DISCONNECTED)
                {
                    // no connection created yet, disconnected is the expected state

                    return;
                }

                DebugLog.logInvalidPrecondition();
                return;
            }

            connectionStateListener.onConnectionStateChanged(gatt, connectionState);
        }
    }

    /**
     * Hook for subclasses. This version returns null, so notifyCharacteristicChanged drops every
     * notification until it is overridden.
     */
    @Nullable
    public CharacteristicTagCodec.TagMarker parseCharacteristic(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic)
    {
        return null;
    }

    /**
     * Each handler first checks isCurrentGatt. Connection, service, read and write events then
     * become result objects for forwardResult. Characteristic changes instead go to the listener
     * path.
     */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            if (isCurrentGatt(gatt) == false)
            {
                // already reset gatt, not process the callback
                return;
            }

            DebugLog.logRaw(getLogPrefix() + String.format("%s: %s (%s) to %s.", gatt.getDevice().getAddress(), getStateText(status), connectionState, getStateText(newState)));

            if (timeoutThread != null)
            {
                // connection state changed, stop the connect timeout
                timeoutThread.interrupt();
                timeoutThread = null;
            }

            // CONNECTED and DISCONNECTED share one branch; only a disconnect fails the other
            // queued entries.
            switch (newState)
            {
                case BluetoothProfile.STATE_CONNECTED:
                case BluetoothProfile.STATE_DISCONNECTED:
                {
                    setConnectionState(newState);

                    // On disconnect, every other pending entry gets fail(). Connect and disconnect
                    // entries are left for forwardResult below.
                    if (newState == BluetoothProfile.STATE_DISCONNECTED)
                    {
                        for (PendingOperation pending : pendingOperations)
                        {
                            GattOperation operation = pending.getOperation();
                            if (operation instanceof ConnectionResult || operation instanceof DisconnectOperation)
                            {
                                // will complete connect/disconnect operation
                                continue;
                            }
                            // The list is copy-on-write, so entries that remove themselves during
                            // fail() do not disturb this loop.
                            pending.fail();
                        }
                    }
                    break;
                }
                case BluetoothProfile.STATE_CONNECTING:
                {
                    setConnectionState(newState);
                    break;
                }
                case BluetoothProfile.STATE_DISCONNECTING:
                {
                    setConnectionState(newState);
                    break;
                }
            }

            try
            {
                // Delays delivery to the queued entries by 100 ms on the callback thread. The
                // state listener has already been told of the new state by this point.
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            // Offered to every entry, including the connect or disconnect entry that this state
            // change completes.
            forwardResult(new ConnectionStateResult(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            if (isCurrentGatt(gatt) == false)
            {
                // already reset gatt, not process the callback
                return;
            }

            DebugLog.logRaw(getLogPrefix());

            // The status goes only to the queued entries; the service lists are filled through
            // setGattServices, not here.
            forwardResult(new ServicesDiscoveredResult(gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            if (isCurrentGatt(gatt) == false)
            {
                // already reset gatt, not process the callback
                return;
            }
            if (characteristic == null)
            {
                DebugLog.logPrecondition(getLogPrefix());
                return;
            }
            DebugLog.logRaw(getLogPrefix() + String.format("UUID = %s, value = %s", characteristic.getUuid(), characteristic.getStringValue(0)));

            forwardResult(new ReadOperation.Result(gatt, characteristic, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            if (isCurrentGatt(gatt) == false)
            {
                // already reset gatt, not process the callback
                return;
            }
            if (characteristic == null)
            {
                DebugLog.logPrecondition(getLogPrefix());
                return;
            }
            DebugLog.logRaw(getLogPrefix() + String.format("UUID = %s, value = %s, status = %d", characteristic.getUuid(), characteristic.getStringValue(0), status));

            forwardResult(new WriteOperation.Result(gatt, characteristic, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            if (isCurrentGatt(gatt) == false)
            {
                // already reset gatt, not process the callback
                return;
            }
            if (characteristic == null)
            {
                DebugLog.logPrecondition(getLogPrefix());
                return;
            }
            DebugLog.logRaw(getLogPrefix() + String.format("UUID = %s, value = %s", characteristic.getUuid(), characteristic.getStringValue(0)));

            // Notifications bypass the pending queue entirely.
            notifyCharacteristicChanged(gatt, characteristic);
        }
    };

    /**
     * Broadcast: every queued entry sees every result and decides through offer whether the result
     * matches it. The loop walks a snapshot, so entries added or removed during the pass do not
     * change it.
     */
    public final void forwardResult(final GattOperation.Result result)
    {
        for (PendingOperation pending : pendingOperations)
        {
            pending.offer(result);
        }
    }

    /**
     * Removes only the first entry whose isFor matches; a second matching entry stays queued.
     */
    public final void removeOperation(GattOperation original)
    {
        for (int i = 0; i < pendingOperations.size(); i ++)
        {
            if (pendingOperations.get(i).isFor(original))
            {
                pendingOperations.remove(i);
                return;
            }
        }
    }

    /**
     * Gate for the read and write requests. It returns null, with an error log, unless a gatt
     * exists and the state is CONNECTED.
     */
    public final BluetoothGatt getConnectedGatt()
    {
        if (gatt == null)
        {
            DebugLog.logError(getLogPrefix() + "Not yet create the connection.");
            return null;
        }
        if (connectionState != BluetoothProfile.STATE_CONNECTED)
        {
            DebugLog.logError(getLogPrefix() + "Current connection state is not connected. mConnectionState = " + connectionState);
            return null;
        }

        return gatt;
    }

    /**
     * Spaces operations by sleeping until getOperationTimeout ms have passed since
     * lastActivityTime. Example: last completion at 1000 ms and now 1040 ms gives 1000 + 100 -
     * 1040 = 60 ms of sleep; at 1150 ms it returns at once. The method is synchronized on the
     * connection, so worker threads pass through the wait one at a time.
     */
    public final synchronized void waitForMinInterval()
    {
        if (this.lastActivityTime != null) {
            long waitTimeRemaining = this.lastActivityTime.getTime() + (long) this.getOperationTimeout() - (new Date()).getTime();
            if (waitTimeRemaining > 0L) {
                try {
                    Thread.sleep(waitTimeRemaining);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Minimum gap in ms used by waitForMinInterval; subclasses can override it.
     */
    public int getOperationTimeout()
    {
        return 100; // ms
    }

    /**
     * gatt is nulled before the state change, so the listener is not notified, and late callbacks
     * from the old BluetoothGatt fail isCurrentGatt. Each pending entry gets cancel() before the queue
     * is cleared.
     */
    public void reset()
    {
        if (timeoutThread != null)
        {
            timeoutThread.interrupt();
            timeoutThread = null;
        }
        if (this.gatt != null)
        {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }

        setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
        // Empties the stored services and characteristics, so findCharacteristic returns null
        // until they are set again.
        setGattServices(null, null);

        for (PendingOperation pending : pendingOperations)
        {
            pending.cancel();
        }
        pendingOperations.clear();
    }
}
