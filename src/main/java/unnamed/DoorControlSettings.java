/*
 * Holds the state of one door-control form in a ViewModel: an enabled flag, type, category, index,
 * three gate ids and per-uid gate permission flags. Per-uid flags start as all allowed through
 * addState and are turned off one at a time by clearStateFlag; reads for unknown uids or keys give
 * false. setType must run before setIndexForType, because the index is kept only when the type is
 * 2.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import java.util.HashMap;
import java.util.Map;

public class DoorControlSettings extends ViewModel  {

    public boolean enabled = false;
    public String mode = "biitween";
    public String gate1 = "gate 01";
    public String gate2 = "gate 02";
    public String gate3 = "gate 03";
    public boolean forceOpen = false;
    public int type = 0;
    public int index = 0;
    public int category = 0;
    public String firstGateId = null;
    public String secondGateId = null;
    public String thirdGateId = null;

    /**
     * Keyed by uid; a uid has an entry only after addState has been called for it.
     */
    public Map<String, GateState> states = new HashMap<>();

    public static final class GateState {
        public boolean gate1Allowed = true;
        public boolean gate2Allowed = true;
        public boolean gate3Allowed = true;
    }

    /**
     * Replaces any existing entry, so calling it again restores all three gates to allowed.
     */
    public void addState(String uid) {
        states.put(uid, new GateState());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFirstGateId(String gateId) {
        firstGateId = gateId;
    }

    public void setSecondGateId(String gateId) {
        secondGateId = gateId;
    }

    public void setThirdGateId(String gateId) {
        thirdGateId = gateId;
    }

    /**
     * Swaps codes 1 and 2; every other code maps to 0.
     */
    public int mapStateCode(int code) {
        switch (code) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * A null uid is logged and gives false, and a uid without an entry gives false silently. Keys
     * 1 to 3 select a gate; any other key is logged and gives false.
     */
    public boolean getStateFlag(String ipCam, int key) {
        if (ipCam == null) {
            DebugLog.logInvalidPrecondition();
            return false;
        }
        GateState flags = states.get(ipCam);
        if (flags == null) {
            return false;
        }
        if (key == 1) {
            return flags.gate1Allowed;
        } else if (key == 2) {
            return flags.gate2Allowed;
        } else if (key == 3) {
            return flags.gate3Allowed;
        }
        DebugLog.logInvalidPrecondition();
        return false;
    }

    /**
     * Converts a 1-based index: 3 is stored as 2, and getDisplayIndex returns 3 again.
     */
    public void setIndexFromOneBased(int index) {
        this.index = index - 1;
    }

    /**
     * Only type 2 keeps the given index; for any other type the index is forced to 0, so the type
     * must be set first.
     */
    public void setIndexForType(int index) {
        if (type != 2) {
            this.index = 0;
            return;
        }
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * forceOpen follows the category and is true only for 2; it is recomputed on every call.
     */
    public void setCategory(int category) {
        this.category = category;
        forceOpen = category == 2;
    }

    public void reset() {
        // don't reset gate / states
        type = 0;
        index = 0;
        category = 0;
        enabled = false;
        forceOpen = false;
        firstGateId = null;
        secondGateId = null;
        thirdGateId= null;
    }
    /**
     * Unknown uids are ignored without logging, unlike invalid keys.
     */
    public void clearStateFlag(String ipCam, int key) {
        GateState flags = states.get(ipCam);
        if (flags == null)
            return;
        if (key == 1) {
            flags.gate1Allowed = false;
        } else if (key == 2) {
            flags.gate2Allowed = false;
        } else if (key == 3) {
            flags.gate3Allowed = false;
        } else {
            DebugLog.logInvalidPrecondition();
        }
    }
    public String getFirstGateId() {
        return firstGateId;
    }

    public String getGate1() {
        return gate1;
    }

    public String getGate2() {
        return gate2;
    }

    public String getGate3() {
        return gate3;
    }

    public String getSecondGateId() {
        return secondGateId;
    }

    public String getThirdGateId() {
        return thirdGateId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForceOpen() {
        return forceOpen;
    }

    public int getDisplayIndex() {
        return index + 1;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }
}
