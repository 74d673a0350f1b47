/*
 * Inner callback bound to a CharacteristicWriter through characteristicWriter.super(); every
 * response sets that writer's state to 1 through notifyState.
 */
package unnamed;

public class DeviceResponseCallback extends CharacteristicOperation.OperationCallback {
    public final CharacteristicWriter writer;

    public DeviceResponseCallback(CharacteristicWriter characteristicWriter) {
        characteristicWriter.super();
        this.writer = characteristicWriter;
    }

    @Override
    public void onResponse(GattResponse gattResponse) {
        CharacteristicWriter.notifyState(this.writer, 1);
    }
}
