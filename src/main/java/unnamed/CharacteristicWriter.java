/*
 * Writes a payload to the device's UART characteristic, and DeviceResponseCallback sets this
 * writer's state to 1 when the response arrives.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

public class CharacteristicWriter extends CharacteristicOperation {

    public CharacteristicWriter(BleDeviceConnection gattHost, ConnectCallback gattRequest) {
        super(gattHost, gattRequest);
    }

    public static void notifyState(CharacteristicWriter characteristicWriter, int state) {
        characteristicWriter.setState(state);
    }

    public boolean send(byte[] payload) {
        // sent is set before the write is tried, so even a failed send blocks every later send
        // call on this instance.
        if (this.sent) {
            DebugLog.logPrecondition(getLogPrefix());
            return false;
        }
        this.sent = true;
        return sendPayload(payload);
    }

    /**
     * Neither checks nor sets sent, so calling it directly can write more than once.
     */
    public final boolean sendPayload(byte[] payload) {
        UartPacket create = UartPacket.create(this.connection.findCharacteristic(UartPacket.CHARACTERISTIC_UUID), this.connection.getDevice(), payload);
        // A null packet is logged as a failed precondition, while a packet without a
        // characteristic below returns false without logging.
        if (create == null) {
            DebugLog.logPrecondition(getLogPrefix());
            return false;
        }
        BluetoothGattCharacteristic characteristic = create.getCharacteristic();
        if (characteristic == null) {
            return false;
        }
        return this.connection.writeCharacteristic(characteristic, new DeviceResponseCallback(this), 300000L);
    }
}
