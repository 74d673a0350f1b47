/*
 * Gson model of a device's relay settings: the relay mode plus one DoorSetting per door, each with
 * an on/off flag, type, name, the uid of the bound camera and its index.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The relay mode packs the door layout and the gate type (see DeviceRequestHelper.toControlMode).
 */
public class RelaysSetting {
    /**
     * Boxed, so a reply without relay_mode leaves it null rather than 0.
     */
    @SerializedName("relay_mode")
    public Integer relayMode;
    @SerializedName("door_setting")
    public ArrayList<DoorSetting> doorSetting;

    public Integer getRelayMode() {
        return relayMode;
    }

    public ArrayList<DoorSetting> getDoorSetting() {
        return doorSetting;
    }

    public static class DoorSetting {
        @SerializedName("enable")
        public int enable;
        @SerializedName("door_type")
        public String doorType;
        @SerializedName("door_name")
        public String doorName;
        @SerializedName("bind_ipcam_uid")
        public String bindIPCamUID;
        @SerializedName("index")
        public int index;

        /**
         * The wire field is numeric, so the flag is stored as 1 or 0, e.g. enabled true gives
         * enable 1.
         */
        public DoorSetting(boolean enabled, String doorType, String doorName, String bindIPCamUID, int index) {
            this.enable = enabled ? 1 : 0;
            this.doorType = doorType;
            this.doorName = doorName;
            this.bindIPCamUID = bindIPCamUID;
            this.index = index;
        }

        public int getEnable() {
            return enable;
        }

        public String getDoorType() {
            return doorType;
        }

        public String getDoorName() {
            return doorName;
        }

        public String getBindIPCamUID() {
            return bindIPCamUID;
        }

        public int getIndex() {
            return index;
        }
    }
}
