/*
 * Builds a share-creation request whose "uuid" field maps each device uuid to a list of priority,
 * share number and scheduler number. Each input entry is rebuilt through SharedInfoConvert, which
 * checks the pin and normalizes the priority, and is then exported; entries that export nothing
 * are left out. The share window is then set to all the time in the given zone, with share mode 0.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import unnamed.DebugLog;

/**For delivering information to backend and create shared relation.*/
public class RequestShareCreate extends SharedDeviceInfoForPersonBase {
    @SerializedName("share_info")
    public final String shareInfo;

    @SerializedName("app_type_index")
    public final int appTypeIndex;

    @SerializedName("uuid")
    public final HashMap<String, ArrayList<Object>> uuid;

    public static class SharedInfoConvert {
        public String mUuid;
        public String mPin;
        public int mPriority;

        /**
         * The pin must be exactly six characters. Otherwise the object keeps a null uuid, a null
         * pin and priority 0.
         */
        public SharedInfoConvert(String uuid, String pin, int priority){
            if(pin.length()!=6){
                DebugLog.logInvalidPrecondition();
                return;
            }

            this.mUuid = uuid;
            this.mPin = pin;

            // any priority other than 1 is stored as 2
            if(priority == 1){
                this.mPriority = 1;
            }
            else{
                this.mPriority = 2;
            }
        }

        /**
         * Returns null when the base class gives no backend priority for this pin. Otherwise it
         * returns a three-element list; for example, priority 5 at construction gives [2,
         * shareNumber, schedulerNumber].
         */
        public ArrayList<Object> exportToArrayList(){
            SharedDeviceInfoBase.SharedPinPriority sharedPinPriority = new SharedDeviceInfoBase.SharedPinPriority(this.mPin, this.mPriority);
            SharedDeviceInfoBase.BackendSharedPinPriority inst = sharedPinPriority.exportBackendSharedPinPriority();
            if(inst == null){
                return null;
            }
            ArrayList<Object> sharedInfo = new ArrayList<>();
            // priority
            sharedInfo.add(this.mPriority);
            // share_number
            sharedInfo.add(inst.getShareNumber());
            // schedulerNumber
            sharedInfo.add(inst.getSchedulerNumber());
            return sharedInfo;
        }

        public String getPin() {
            return mPin;
        }

        public int getPriority() {
            return mPriority;
        }

        public String getUuid() {
            return mUuid;
        }

    }

    public RequestShareCreate(String shareInfo, int appTypeIndex, TimeZone tz, ArrayList<SharedInfoConvert> sharedInfoConvertList) {
        this.shareInfo = shareInfo;
        this.appTypeIndex = appTypeIndex;

        HashMap<String, ArrayList<Object>> sharedInfoSet = new HashMap<>();

        // A null list throws NullPointerException. When a uuid repeats, the later entry replaces
        // the earlier one in the map.
        for(int i=0; i<sharedInfoConvertList.size(); i++){
            ArrayList<Object> sharedInfo = (new SharedInfoConvert(sharedInfoConvertList.get(i).getUuid(), sharedInfoConvertList.get(i).getPin(), sharedInfoConvertList.get(i).getPriority())).
                    exportToArrayList();
            if(sharedInfo == null){
                continue;
            }
            sharedInfoSet.put(sharedInfoConvertList.get(i).getUuid(), sharedInfo);
        }

        this.uuid = sharedInfoSet;
        setActiveAndExpiryToAllTheTime(tz);
        setTimeZone(tz);
        setShareMode(0);
    }
}
