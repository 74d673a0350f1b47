package unnamed;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

/**
 * The doorbell alarm that opened the app (from its notification), kept for the device list until
 * it has led to the doorbell's page once.
 */
public class AlarmViewModel extends ViewModel {

    public AlarmEventHandler.AlarmTarget pendingAlarm;
    public boolean alarmHandled;

    /**
     * Takes the alarm a notification carries (as JSON); null leaves the pending alarm as it is.
     */
    public void setAlarmInfo(String alarmInfo) {
        if (alarmInfo == null || alarmInfo.isEmpty()) {
            return;
        }
        try {
            setAlarm(new Gson().fromJson(alarmInfo, AlarmEventHandler.AlarmTarget.class));
        } catch (Exception e) {
            DebugLog.logError("Unreadable alarm info: " + e.getMessage());
        }
    }

    public void setAlarm(AlarmEventHandler.AlarmTarget alarm) {
        pendingAlarm = alarm;
        alarmHandled = false;
    }

    public AlarmEventHandler.AlarmTarget getPendingAlarm() {
        return pendingAlarm;
    }

    public boolean isAlarmHandled() {
        return alarmHandled;
    }

    public void markAlarmHandled() {
        alarmHandled = true;
    }
}
