/*
 * Models a relay-driven door product: it builds the open, stop and close commands, the sensor
 * commands and the button visibility that its base product type asks for. mIsRelayMode picks
 * between numbered relay commands and full open, stop and close commands, and every command string
 * is wrapped by createPkUartV1Cmd. Door-specific answers come from an optional DoorControlMode,
 * either a single-door or a three-door mode built through DoorControlModes. While no mode is set,
 * the product falls back to visible buttons, no door name and the GARAGE_GATE type. Each mode
 * holds DoorSetting objects, which Gson converts to and from JSON, plus wiring and status values
 * decoded from bit fields.
 */
package unnamed;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the AC and DC motor default parameter strings that a mode's
 * getDefaultParameters chooses between.
 */
public abstract class RelayControl extends BaseProduct {

    /**
     * Door indexes run from 1 to 3. The three-door mode answers each index separately, while the
     * single-door mode logs any index but 1 and still answers for its only door.
     */
    public static final int PRODUCT_INDEX_DOOR_1 = 1;
    public static final int PRODUCT_INDEX_DOOR_2 = 2;
    public static final int PRODUCT_INDEX_DOOR_3 = 3;

    /**
     * True by default, so until setMode is called the open, stop and close commands are RELAY1,
     * RELAY2 and RELAY3.
     */
    public boolean mIsRelayMode = true;
    /**
     * Null until setDoorControlMode is called; the door getters check for null and return fixed
     * defaults instead.
     */
    public DoorControlMode mDoorControlMode;

    @Override
    public String getTypeName() {
        return "RELAYS_TRIGGER";
    }

    public int getFunctionIcon(int index) {
        // The index is used directly as the position in the inherited mParameters array.
        return mParameters[index].getIconResourceId();
    }

    @Override
    public int openBtnVisible(int pir_motion_flag) {
        // Without a mode every button is shown; with a mode, the flag is passed on as the door
        // index the mode reads.
        if (mDoorControlMode == null) {
            return View.VISIBLE;
        }

        // In the three-door mode, index 1 shows only open, 2 only stop and 3 only close, matching
        // the RELAY1, RELAY2 and RELAY3 commands; the single-door mode shows all three buttons.
        return mDoorControlMode.getOpenButtonVisible(pir_motion_flag);
    }

    @Override
    public int closeBtnVisible(int pir_motion_flag) {
        if (mDoorControlMode == null) {
            return View.VISIBLE;
        }

        return mDoorControlMode.getCloseButtonVisible(pir_motion_flag);
    }

    @Override
    public int stopBtnVisible(int pir_motion_flag) {
        if (mDoorControlMode == null) {
            return View.VISIBLE;
        }

        return mDoorControlMode.getStopButtonVisible(pir_motion_flag);
    }

    public boolean getMode() {
        return mIsRelayMode;
    }

    public void setMode(boolean is_existed) {
        mIsRelayMode = is_existed;
    }

    public DoorControlMode getDoorControlMode() {
        return mDoorControlMode;
    }

    public void setDoorControlMode(DoorControlMode doorControlMode) {
        mDoorControlMode = doorControlMode;
    }

    public String getDoorName(int productIndex) {
        // Gives null without a mode, and also when the mode has no setting for the index.
        if (mDoorControlMode == null) {
            return null;
        }
        return mDoorControlMode.getDoorName(productIndex);
    }

    public String getDoorType(int productIndex) {
        if (mDoorControlMode == null) {
            // GARAGE_GATE is the fallback both here and in DoorControlMode.getDoorType when no
            // setting exists.
            return "GARAGE_GATE";
        }
        return mDoorControlMode.getDoorType(productIndex);
    }

    public DoorSetting getDoorSetting(int productIndex) {
        if (mDoorControlMode == null) {
            return null;
        }
        return mDoorControlMode.getDoorSetting(productIndex);
    }

    public void clearDoorControlMode() {
        // Drops the mode, so the getters above return their no-mode defaults again.
        mDoorControlMode = null;
    }

    @Override
    public int extDevBtnVisible() {
        // For this product type, the external device button is always hidden and the wireless
        // sensor button always shown.
        return View.GONE;
    }

    @Override
    public int wirelessSensorBtnVisible() {
        return View.VISIBLE;
    }

    @Override
    public CommandMessage openCmd() {
        // For example, with relay mode off this sends FULL OPEN; stopCmd and closeCmd switch the
        // same way between RELAY2 and STOP, and between RELAY3 and FULL CLOSE.
        return mIsRelayMode ? createPkUartV1Cmd("RELAY1") : createPkUartV1Cmd("FULL OPEN");
    }

    @Override
    public CommandMessage stopCmd() {
        return mIsRelayMode ? createPkUartV1Cmd("RELAY2") : createPkUartV1Cmd("STOP");
    }

    @Override
    public CommandMessage closeCmd() {
        return mIsRelayMode ? createPkUartV1Cmd("RELAY3") : createPkUartV1Cmd("FULL CLOSE");
    }

    @Override
    public CommandMessage sensorRead(int sensorIndex) {
        // Sensor reads need no door mode; the sensor index goes straight to SensorReadCommand.
        return createPkUartV1Cmd(SensorReadCommand.create(sensorIndex));
    }

    @Override
    public CommandMessage sensorDelete(int productIndex) {
        // Needs both a mode and a setting for the door, and each missing one is logged and gives
        // null. A null string from SensorDeleteCommand also gives null, but without a log.
        if (getDoorControlMode() == null) {
            DebugLog.logInvalidPrecondition();
            return null;
        }

        DoorSetting setting = getDoorControlMode().getDoorSetting(productIndex);
        if (setting == null) {
            DebugLog.logInvalidPrecondition();
            return null;
        }

        String data = SensorDeleteCommand.create(setting);
        if (data == null) {
            return null;
        }

        return createPkUartV1Cmd(data);
    }

    @Override
    public CommandMessage sensorLearn(int timeout) {
        // The timeout is passed unchanged to SensorLearnCommand.
        return createPkUartV1Cmd(SensorLearnCommand.create(timeout));
    }

    @Override
    public CommandMessage sensorLearnStatusRead() {
        return createPkUartV1Cmd(SensorLearnResult.getReadCommand());
    }

    /**
     * Supplied by subclasses: SingleDoorControlMode chooses between the two by motor type, and
     * TripleDoorControlMode always takes the DC string.
     */
    public abstract String getDCMotorDefaultParameters();

    public abstract String getACMotorDefaultParameters();

    /**
     * Static helpers that map between numeric mode types and the two mode classes.
     */
    public static final class DoorControlModes {

        // Mode type 1 is the three-door mode, 2 the single-door mode.
        public static DoorControlMode createMode(int modeType, DoorSetting door1Setting,
                                                 DoorSetting door2Setting, DoorSetting door3Setting,
                                                 int modeId, int motorType) {
            // Any other type gives null, and the create methods also give null when their settings
            // fail validation, so callers must handle a null mode.
            switch (modeType) {
                case 1:
                    // motorType is not used by the three-door mode.
                    return TripleDoorControlMode.create(door1Setting, door2Setting, door3Setting, modeId);

                case 2:
                    // A single door uses only door1Setting; door2Setting and door3Setting are
                    // ignored.
                    return SingleDoorControlMode.create(door1Setting, modeId, motorType);

                default:
                    return null;
            }
        }

        public static int getModeType(DoorControlMode mode) {
            // Inverse of createMode: 1 for three-door, 2 for single-door, 0 for null or any other
            // mode. For example, createMode(2, s, null, null, 7, 1) gives a mode of type 2 when s
            // is enabled, but null, and so type 0, when s is null.
            if (mode instanceof TripleDoorControlMode) {
                return 1;
            }
            if (mode instanceof SingleDoorControlMode) {
                return 2;
            }
            return 0;
        }

        public static DoorSetting getDoorSetting(DoorControlMode mode) {
            // Door 1's setting in both mode kinds, since a single-door mode stores its only door
            // as that setting.
            if (mode instanceof TripleDoorControlMode) {
                return ((TripleDoorControlMode) mode).getDoorSetting1();
            } else if (mode instanceof SingleDoorControlMode) {
                return ((SingleDoorControlMode) mode).getDoorSetting();
            } else {
                return null;
            }
        }

        public static DoorSetting getDoorSetting2(DoorControlMode mode) {
            // Only the three-door mode has doors 2 and 3; any other mode, including null, gives
            // null here and in getDoorSetting3.
            if (mode instanceof TripleDoorControlMode) {
                return ((TripleDoorControlMode) mode).getDoorSetting2();
            } else {
                return null;
            }
        }

        public static DoorSetting getDoorSetting3(DoorControlMode mode) {
            if (mode instanceof TripleDoorControlMode) {
                return ((TripleDoorControlMode) mode).getDoorSetting3();
            } else {
                return null;
            }
        }
    }

    /**
     * One door at index 1, with a single wiring value and a motor type that selects the default
     * parameters.
     */
    public static class SingleDoorControlMode extends DoorControlMode {

        public DoorSetting mDoorSetting;
        /**
         * 0 after reset, then 1 or 2 once setWiringType runs.
         */
        public int mSingleDoorWiring;
        /**
         * Set by create from its third argument and read only by getDefaultParameters.
         */
        public int motorType;

        public SingleDoorControlMode() {
            reset();
        }

        public static SingleDoorControlMode create(DoorSetting doorSetting, int modeId, int mode) {
            // Returns null unless the setting is non-null and enabled; the setting object itself
            // is stored, not a copy.
            if (!isValidSetting(doorSetting)) {
                return null;
            }
            SingleDoorControlMode mode1 = new SingleDoorControlMode();
            mode1.setModeId(modeId);
            mode1.setMotorType(mode);
            mode1.mDoorSetting = doorSetting;
            return mode1;
        }

        public static boolean isValidSetting(DoorSetting doorSetting) {
            return DoorControlMode.isSettingValid(doorSetting);
        }

        @Override
        public int getWiringType(int productIndex) {
            // Any index other than 1 is logged, but the single wiring value is still returned.
            if (productIndex != PRODUCT_INDEX_DOOR_1) {
                DebugLog.logVerbose("Invalid door index. doorIndex = " + productIndex);
            }
            return mSingleDoorWiring;
        }

        @Override
        public void setWiringType(int settingValue) {
            // Only bit 0 counts: for example, 0x06 gives wiring 1 and 0x07 gives wiring 2.
            mSingleDoorWiring = ((settingValue & 0x01) != 0) ? 2 : 1;
        }

        @Override
        public int getOpenButtonVisible(int productIndex) {
            // All three buttons are always visible for one door; a wrong index is only logged,
            // here and in the stop and close checks.
            if (productIndex != PRODUCT_INDEX_DOOR_1) {
                DebugLog.logVerbose("Invalid door index. doorIndex = " + productIndex);
            }
            return View.VISIBLE;
        }

        @Override
        public int getStopButtonVisible(int productIndex) {
            if (productIndex != PRODUCT_INDEX_DOOR_1) {
                DebugLog.logVerbose("Invalid door index. doorIndex = " + productIndex);
            }
            return View.VISIBLE;
        }

        @Override
        public int getCloseButtonVisible(int productIndex) {
            if (productIndex != PRODUCT_INDEX_DOOR_1) {
                DebugLog.logVerbose("Invalid door index. doorIndex = " + productIndex);
            }
            return View.VISIBLE;
        }

        @Override
        public DoorSetting getDoorSetting(int productIndex) {
            if (productIndex != PRODUCT_INDEX_DOOR_1) {
                DebugLog.logVerbose("Invalid door index. doorIndex = " + productIndex);
            }
            return mDoorSetting;
        }

        @Override
        public List<ProductRef<String>> getDoorSensors() {
            List<ProductRef<String>> list = new ArrayList<>();

            // The door is listed only when its setting exists, is enabled and has a camera uid;
            // otherwise the list is empty, never null.
            if (mDoorSetting != null && mDoorSetting.isEnabled() && mDoorSetting.getIpCamUid() != null) {
                list.add(new ProductRef<>(mDoorSetting.getIpCamUid(), PRODUCT_INDEX_DOOR_1));
            }
            return list;
        }

        // Motor type 1 uses the AC motor defaults, everything else the DC motor defaults.
        @Override
        public String getDefaultParameters(RelayControl relayControl) {

            // Type 2 is the expected DC case; only values other than 1 and 2 are logged before
            // falling back to DC.
            switch (getMotorType()) {
                case 1:
                    return relayControl.getACMotorDefaultParameters();

                case 2:
                    return relayControl.getDCMotorDefaultParameters();

                default:
                    DebugLog.logInvalidPrecondition();
                    return relayControl.getDCMotorDefaultParameters();
            }
        }

        @Override
        public void reset() {
            // Clears only the wiring; the setting, motor type and mode id stay.
            mSingleDoorWiring = 0;
        }

        public int getMotorType() {
            return motorType;
        }

        public void setMotorType(int motorType) {
            this.motorType = motorType;
        }

        public DoorSetting getDoorSetting() {
            return mDoorSetting;
        }
    }

    /**
     * Three doors, each with its own setting and wiring value; the settings are serialized under
     * the names door1Setting to door3Setting.
     */
    public static class TripleDoorControlMode extends DoorControlMode {

        @SerializedName("door1Setting")
        public DoorSetting door1Setting;
        @SerializedName("door2Setting")
        public DoorSetting door2Setting;
        @SerializedName("door3Setting")
        public DoorSetting door3Setting;

        /**
         * Each is 0 until setWiringType runs, then 1 or 2 for its door.
         */
        public int door1Wiring = 0;
        public int door2Wiring = 0;
        public int door3Wiring = 0;

        public TripleDoorControlMode() {
            reset();
        }

        public static TripleDoorControlMode create(DoorSetting door1Setting,
                                                   DoorSetting door2Setting,
                                                   DoorSetting door3Setting, int modeId) {
            // Accepted when at least one door setting is non-null and enabled, so the others may
            // be null or disabled and are stored as given.
            if (!hasValidSetting(door1Setting, door2Setting, door3Setting)) {
                return null;
            }

            TripleDoorControlMode mode = new TripleDoorControlMode();
            mode.setModeId(modeId);
            mode.door1Setting = door1Setting;
            mode.door2Setting = door2Setting;
            mode.door3Setting = door3Setting;
            return mode;
        }

        public static boolean hasValidSetting(DoorSetting door1Setting,
                                              DoorSetting door2Setting,
                                              DoorSetting door3Setting) {
            // For example, null, a disabled setting and an enabled setting together pass, while
            // three null settings fail.
            return isSettingValid(door1Setting) ||
                    isSettingValid(door2Setting) ||
                    isSettingValid(door3Setting);
        }

        @Override
        public int getWiringType(int productIndex) {
            // Indexes outside 1 to 3 are logged and give 0, the same value as unset wiring.
            switch (productIndex) {
                case PRODUCT_INDEX_DOOR_1:
                    return door1Wiring;

                case PRODUCT_INDEX_DOOR_2:
                    return door2Wiring;

                case PRODUCT_INDEX_DOOR_3:
                    return door3Wiring;

                default:
                    DebugLog.logInvalidPrecondition();
                    return 0;
            }
        }

        // One bit per door: a set bit gives wiring type 2, a clear bit wiring type 1.
        @Override
        public void setWiringType(int settingValue) {
            // For example, 0x05 gives wiring 2, 1 and 2 for doors 1, 2 and 3; higher bits are
            // ignored.
            door1Wiring = (settingValue & 0x01) == 0 ? 1 : 2;
            door2Wiring = (settingValue & 0x02) == 0 ? 1 : 2;
            door3Wiring = (settingValue & 0x04) == 0 ? 1 : 2;
        }

        @Override
        public int getOpenButtonVisible(int productIndex) {
            // Only door 1 shows the open button; doors 2 and 3 hide it, and so do unknown indexes,
            // which are also logged.
            switch (productIndex) {
                case PRODUCT_INDEX_DOOR_1:
                    return View.VISIBLE;

                case PRODUCT_INDEX_DOOR_2:
                    return View.GONE;

                case PRODUCT_INDEX_DOOR_3:
                    return View.GONE;

                default:
                    DebugLog.logInvalidPrecondition();
                    return View.GONE;
            }
        }

        @Override
        public int getStopButtonVisible(int productIndex) {
            // Only door 2 shows the stop button.
            switch (productIndex) {
                case PRODUCT_INDEX_DOOR_1:
                    return View.GONE;

                case PRODUCT_INDEX_DOOR_2:
                    return View.VISIBLE;

                case PRODUCT_INDEX_DOOR_3:
                    return View.GONE;

                default:
                    DebugLog.logInvalidPrecondition();
                    return View.GONE;
            }
        }

        @Override
        public int getCloseButtonVisible(int productIndex) {
            // Only door 3 shows the close button.
            switch (productIndex) {
                case PRODUCT_INDEX_DOOR_1:
                    return View.GONE;

                case PRODUCT_INDEX_DOOR_2:
                    return View.GONE;

                case PRODUCT_INDEX_DOOR_3:
                    return View.VISIBLE;

                default:
                    DebugLog.logInvalidPrecondition();
                    return View.GONE;
            }
        }

        @Override
        public DoorSetting getDoorSetting(int productIndex) {
            // Unlike the other index switches here, an unknown index returns null without a log;
            // the helpers in DoorControlMode then deal with the null.
            switch (productIndex) {
                case PRODUCT_INDEX_DOOR_1:
                    return door1Setting;

                case PRODUCT_INDEX_DOOR_2:
                    return door2Setting;

                case PRODUCT_INDEX_DOOR_3:
                    return door3Setting;

                default:
                    return null;
            }
        }

        @Override
        public List<ProductRef<String>> getDoorSensors() {
            List<ProductRef<String>> list = new ArrayList<>();

            // Each enabled door with a camera uid adds one entry tagged with its index, in door
            // order 1, 2, 3; the list may be empty.
            if (door1Setting != null && door1Setting.isEnabled() && door1Setting.getIpCamUid() != null) {
                list.add(new ProductRef<>(door1Setting.getIpCamUid(), PRODUCT_INDEX_DOOR_1));
            }

            if (door2Setting != null && door2Setting.isEnabled() && door2Setting.getIpCamUid() != null) {
                list.add(new ProductRef<>(door2Setting.getIpCamUid(), PRODUCT_INDEX_DOOR_2));
            }

            if (door3Setting != null && door3Setting.isEnabled() && door3Setting.getIpCamUid() != null) {
                list.add(new ProductRef<>(door3Setting.getIpCamUid(), PRODUCT_INDEX_DOOR_3));
            }
            return list;
        }

        @Override
        public String getDefaultParameters(RelayControl relayControl) {

            // No motor type is stored for three doors, so the DC defaults are always used.
            return relayControl.getDCMotorDefaultParameters();
        }

        @Override
        public void reset() {
            // Clears the wiring only; door settings and mode id are kept.
            door1Wiring = door2Wiring = door3Wiring = 0;
        }

        public DoorSetting getDoorSetting1() {
            return door1Setting;
        }

        public DoorSetting getDoorSetting2() {
            return door2Setting;
        }

        public DoorSetting getDoorSetting3() {
            return door3Setting;
        }
    }

    /**
     * Base for door modes. Subclasses map indexes to settings, wiring and button visibility, and
     * the final helpers here build door name, type and uid access on top of getDoorSetting.
     */
    public static abstract class DoorControlMode {

        /**
         * Set by the create methods from their modeId argument; not interpreted here.
         */
        public int modeId;

        /**
         * Door states from the board's status byte, doors 1 to 3: 2 while the door's input is on,
         * 1 while it is off, 0 before the first status. Not saved with the mode.
         */
        public transient int[] doorStatus = new int[3];

        /**
         * Bit 0 of the status byte is door 1, bit 1 door 2 and bit 2 door 3. For example, 0x05
         * gives doors 1 and 3 on and door 2 off.
         */
        public void updateStatus(int statusByte) {
            // Each update replaces the array and sets every slot to 1 or 2, so after the first
            // update no door is left at 0.
            doorStatus = new int[3];
            for (int i = 0; i < doorStatus.length; i++) {
                doorStatus[i] = ((statusByte >> i) & 0x01) != 0 ? 2 : 1;
            }
        }

        /**
         * An index outside 1 to 3 is logged and gives 0, the state before any status.
         */
        public int getDoorStatus(int productIndex) {
            if (productIndex < PRODUCT_INDEX_DOOR_1 || productIndex > PRODUCT_INDEX_DOOR_3) {
                DebugLog.logInvalidPrecondition();
                return 0;
            }
            // A null array is also answered with 0. For example, after updateStatus(0x02),
            // getDoorStatus(2) gives 2 and getDoorStatus(1) gives 1.
            return doorStatus == null ? 0 : doorStatus[productIndex - 1];
        }

        public static boolean isSettingValid(DoorSetting doorSetting) {
            // Both the single-door and the three-door validity checks rely on this: a setting
            // counts only when it exists and is enabled.
            return doorSetting != null && doorSetting.isEnabled();
        }

        public abstract void reset();

        public abstract String getDefaultParameters(RelayControl relayControl);

        public abstract int getWiringType(int productIndex);

        public abstract void setWiringType(int settingValue);

        public abstract int getOpenButtonVisible(int productIndex);

        public abstract int getStopButtonVisible(int productIndex);

        public abstract int getCloseButtonVisible(int productIndex);

        public abstract DoorSetting getDoorSetting(int productIndex);

        public abstract List<ProductRef<String>> getDoorSensors();

        public final int getModeId() {
            return modeId;
        }

        public final void setModeId(int modeId) {
            this.modeId = modeId;
        }

        public final String getDoorName(int productIndex) {
            // Every helper below goes through getDoorSetting, so index handling follows the
            // subclass: a single-door mode answers any index with its one door, while the
            // three-door mode gives null outside 1 to 3.
            DoorSetting setting = getDoorSetting(productIndex);
            if (setting == null) {
                return null;
            }

            return setting.getDoorName();
        }

        public final String getDoorType(int productIndex) {
            DoorSetting setting = getDoorSetting(productIndex);
            if (setting == null) {
                return "GARAGE_GATE";
            }

            return setting.getDoorType();
        }

        public final String getIpCamUid(int productIndex) {
            DoorSetting setting = getDoorSetting(productIndex);
            if (setting == null) {
                // A missing setting is logged and gives null, here and in the other uid helpers;
                // in the setters it means nothing changes.
                DebugLog.logInvalidPrecondition();
                return null;
            }

            return setting.getIpCamUid();
        }

        public final String getDoorSensorsUid(int productIndex) {
            DoorSetting setting = getDoorSetting(productIndex);
            if (setting == null) {
                DebugLog.logInvalidPrecondition();
                return null;
            }

            // Returns the LED light uid stored in the door's setting.
            return setting.getLedLightUid();
        }

        public final void setIpCamUid(String uid, int productIndex) {
            DoorSetting setting = getDoorSetting(productIndex);
            if (setting == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // Writes into the DoorSetting object held by the mode, so anything else holding the
            // same object sees the new uid.
            setting.setIpCamUid(uid);
        }

        public final void setLedLightUid(String uid, int productIndex) {
            DoorSetting setting = getDoorSetting(productIndex);
            if (setting == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            setting.setLedLightUid(uid);
        }
    }

    /**
     * Per-door configuration, serialized by Gson under the names in its SerializedName
     * annotations.
     */
    public static class DoorSetting {

        @SerializedName("doorName")
        public String doorName;
        @SerializedName("doorType")
        public String doorType;
        @SerializedName("isEnable")
        public boolean enabled;

        @SerializedName("bindIPCamUID")
        public String ipCamUid;
        @SerializedName("bindLedLightUID")
        public String ledLightUid;
        @SerializedName("wirelessSensorId")
        public String wirelessSensorId;

        /**
         * Left out of JSON because it is transient, so a setting read by fromJson starts with
         * false.
         */
        public transient boolean changed;

        public DoorSetting(String doorName, String doorType, boolean enabled) {
            this.doorName = doorName;
            // doorType is first set to the fallback and then passed through setDoorType, which
            // keeps the given value only if it is one of the three known types.
            this.doorType = "GARAGE_GATE";
            // The camera uid starts null, and the LED light and wireless sensor uids are left at
            // their null default.
            this.ipCamUid = null;
            this.enabled = enabled;

            setDoorType(doorType);
        }

        public DoorSetting() {
            // An enabled door named Door, of type GARAGE_GATE.
            this("Door", "GARAGE_GATE", true);
        }

        public void setIpCamUid(String ipCamUid) {
            this.ipCamUid = ipCamUid;
        }

        public void setLedLightUid(String ledLightUid) {
            this.ledLightUid = ledLightUid;
        }

        public void setDoorName(String doorName) {
            this.doorName = doorName;
        }

        // Unknown door types fall back to GARAGE_GATE.
        public void setDoorType(String doorType) {

            // doorType must be non-null, since equals is called on it; matching is exact and
            // case-sensitive, so "swing_gate" falls back to GARAGE_GATE.
            if (doorType.equals("SWING_GATE") ||
                    doorType.equals("SLIDING_GATE") ||
                    doorType.equals("GARAGE_GATE")) {
                this.doorType = doorType;
            } else {
                DebugLog.logVerbose("Invalid doorType, doorType = " + doorType);
                this.doorType = "GARAGE_GATE";
            }
        }

        public void setWirelessSensorId(String wirelessSensorId) {
            this.wirelessSensorId = wirelessSensorId;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public String getDoorName() {
            return doorName;
        }

        public String getDoorType() {
            return doorType;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getIpCamUid() {
            return ipCamUid;
        }

        public String getLedLightUid() {
            return ledLightUid;
        }

        public String getWirelessSensorId() {
            return wirelessSensorId;
        }

        public boolean isChanged() {
            return changed;
        }

        public static String toJson(DoorSetting settins) {
            // Creates a new Gson on each call; fields are written under their SerializedName keys,
            // such as isEnable for enabled and bindIPCamUID for the camera uid.
            Gson gson = new Gson();
            return gson.toJson(settins);
        }

        public static DoorSetting fromJson(String data) {
            Gson gson = new Gson();
            // The TypeToken gives Gson the DoorSetting type. Gson sets the fields directly, so a
            // doorType read from JSON does not pass through setDoorType's check.
            Type type = new TypeToken<DoorSetting>() {
            }.getType();
            return gson.fromJson(data, type);
        }
    }
}
