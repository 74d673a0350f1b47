/*
 * Receives the P2P SDK's settings callbacks through ISetting and turns some of them into
 * completions of pending requests. A completing handler asks WrapperP2PHandler's request queue for
 * its current task, checks that task's concrete type, and then calls postResult with a code or
 * succeedWith with a typed result. A reply that arrives while some other task is current is only
 * logged. Several operations get two callbacks, an ACK_ one and a vRet one: in some pairs the ACK
 * settles the task only when its code is not 0x270D and leaves it for the vRet data callback, and
 * in others the ACK itself maps 0x270D to 1. The remaining handlers only log under one shared tag,
 * two forward values to DevP2PViewService's callbacks, and vRetLoginAnother alone moves its work
 * onto the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.p2p.core.P2PInterface.ISetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import tw.solbelio.wrapper.DevP2PViewService;
import tw.solbelio.wrapper.WrapperHttpSend;
import tw.solbelio.wrapper.WrapperP2PHandler;

/**
 * Holds no instance fields, so all pending-request state lives in WrapperP2PHandler's singleton
 * queue and any instance routes replies to the same current task.
 */
public class DeviceSettingCallback implements ISetting {

    /**
     * Copies AlarmEventHandler.TAG, so changing that constant also changes the tag every log call
     * in this class writes under.
     */
    public static final String tag = AlarmEventHandler.TAG;

    /**
     * Settles a current DeviceExtUnlock task straight from the ACK. Code 0x270D is passed on as 1,
     * and any other code goes through unchanged, so result 3 becomes postResult(3, null). No other
     * handler in this class checks for DeviceExtUnlock, so this is the only place such a task is
     * completed.
     */
    @Override
    public void ACK_OpenDoor(int type, int result) {
        DebugLog.logSafe(tag);
        // The task is fetched before the type test. If a different kind of task is current, or
        // none (instanceof is false for null), the checks below fail and the reply is dropped
        // after logging; the other routing handlers follow the same pattern.
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.DeviceExtUnlock) {
            if (result == 0x270D) {
                ((WrapperP2PHandler.DeviceExtUnlock) task).postResult(1, null);
            } else {
                ((WrapperP2PHandler.DeviceExtUnlock) task).postResult(result, null);
            }
        }
    }

    /**
     * This handler and the plain ACK handlers after it, down to ACK_vResult, only log and never
     * read the request queue, so a task waiting on one of these operations is not completed here.
     */
    @Override
    public void ACK_VRetGetLed(String s, int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_VRetGetNvrInfo(String s, int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_VRetGetNvrIpcList(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_VRetGetPresetPos(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_VRetSetKeepClient(String s, int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_VRetSetLed(String s, int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_VRetSetVisitorDevicePassword(int i, int result) {
        DebugLog.logSafe(tag);
    }

    /**
     * Formats the single code with describeCode and appends the device id; nothing is routed to a
     * task.
     */
    @Override
    public void ACK_vResult(String s, int i) {
        DebugLog.logAppendError(tag, describeCode(i) + ", deviceId = " + s);
    }

    @Override
    public void ACK_vRetCancelDeviceUpdate(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    /**
     * Applies the ACK_OpenDoor mapping to CheckPassword: 0x270D becomes 1 and other codes pass
     * through. The log line is written first, so it appears even when no CheckPassword task is
     * current.
     */
    @Override
    public void ACK_vRetCheckDevicePassword(int i, int result, String s) {
        DebugLog.logAppendError(tag, describeResult(i, result) + ", deviceId = " + s);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.CheckPassword) {
            if (result == 0x270D) {
                ((WrapperP2PHandler.CheckPassword) task).postResult(1, null);
            } else {
                ((WrapperP2PHandler.CheckPassword) task).postResult(result, null);
            }
        }
    }

    @Override
    public void ACK_vRetCheckDeviceUpdate(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetClearDefenceAreaState(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetCustomCmd(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetDoDeviceUpdate(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    /**
     * Only an ACK code other than 0x270D settles a GetBindAlarmId task here, and that code is
     * passed to postResult as-is. On 0x270D the task stays current, so vRetBindAlarmIdResult can
     * complete it with the bound ids through succeedWith.
     */
    @Override
    public void ACK_vRetGetAlarmBindId(int i, int result) {
        DebugLog.logAppendError(tag, describeCode(result) + ", srcID = " + i);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        // Here the code is tested before the task type, the reverse of the GetDeviceTime ACK; both
        // orders give the same outcome because neither test has side effects.
        if (result != 0x270D) {
            if (task instanceof WrapperP2PHandler.GetBindAlarmId) {
                ((WrapperP2PHandler.GetBindAlarmId) task).postResult(result, null);
            }
        }
    }

    @Override
    public void ACK_vRetGetAlarmCenter(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetGetAlarmEmail(int i, String s, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetGetApIsWifiSetting(String s, int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result) + ", contactId = " + s);
    }

    @Override
    public void ACK_vRetGetDefenceArea(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetGetDefenceStates(String s, int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result) + ", contactId = " + s);
    }

    @Override
    public void ACK_vRetGetDefenceWorkGroup(int i, int result) {
        DebugLog.logSafe(tag);
    }

    /**
     * First half of the GetDeviceTime pair. Any code other than 0x270D ends the task with that
     * code. On 0x270D the task is left pending for vRetGetDeviceTimeResult, which delivers the
     * time string.
     */
    @Override
    public void ACK_vRetGetDeviceTime(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.GetDeviceTime) {
            if (result != 0x270D) {
                ((WrapperP2PHandler.GetDeviceTime) task).postResult(result, null);
            }
        }
    }

    /**
     * Only logs. A GetDeviceVersion task is settled by vRetGetDeviceVersion in both its success
     * and failure branches.
     */
    @Override
    public void ACK_vRetGetDeviceVersion(int i, int result, int i3) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetGetFTPInfo(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetGetGarageLight(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetGetLockInfo(String s, int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result) + ", contactId = " + s);
    }

    @Override
    public void ACK_vRetGetNpcSettings(String s, int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result) + ", contactId = " + s);
    }

    @Override
    public void ACK_vRetGetPIRLight(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetGetRecordFileList(int i, int result) {
        // Only logs. A GetRecordFiles task is completed by vRetGetRecordFiles instead.
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetGetSDCard(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetGetSensorSwitchs(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetGetVideoQuality(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    /**
     * Only logs. A GetWifiList task is completed by vRetWifiResult, which carries the scanned
     * networks.
     */
    @Override
    public void ACK_vRetGetWifiList(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetGuardSetting(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetMessage(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSdFormat(int i, int result) {
        DebugLog.logSafe(tag);
    }

    /**
     * ACK half of the SetBindAlarmId pair. A code other than 0x270D is posted as the outcome. On
     * 0x270D the task waits for vRetBindAlarmIdResult, whose bindResult 0 branch completes it.
     */
    @Override
    public void ACK_vRetSetAlarmBindId(int i, String s, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (result != 0x270D) {
            if (task instanceof WrapperP2PHandler.SetBindAlarmId) {
                ((WrapperP2PHandler.SetBindAlarmId) task).postResult(result, null);
            }
        }
    }

    @Override
    public void ACK_vRetSetAlarmCenter(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetAlarmEmail(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetApStaWifiInfo(String s, int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result) + ", contactId = " + s);
    }

    @Override
    public void ACK_vRetSetApStart(String s, int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result) + ", contactId = " + s);
    }

    @Override
    public void ACK_vRetSetAutomaticUpgrade(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetBodyDetection(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetDefenceArea(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetDevicePassword(int i, int result) {
        // Only logs. A SetDevicePassword task is settled only by vRetSetDevicePasswordResult.
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    /**
     * Unlike the get handlers, this ACK settles SetDeviceTime on every code and turns 0x270D into
     * 1. vRetSetDeviceTimeResult can still post 2 later, but only if a SetDeviceTime task is
     * current when that callback arrives.
     */
    @Override
    public void ACK_vRetSetDeviceTime(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.SetDeviceTime) {
            if (result == 0x270D) {
                ((WrapperP2PHandler.SetDeviceTime) task).postResult(1, null);
            } else {
                ((WrapperP2PHandler.SetDeviceTime) task).postResult(result, null);
            }
        }
    }

    @Override
    public void ACK_vRetSetDoubleCameraZoom(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetDownloadVideoQuality(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetGPIO(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetGPIO1_0(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetGarageLight(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetGuardPlan(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetHumanLocationSwitch(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetImageReverse(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetInfraredSwitch(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    /**
     * Only logs. SetInitPassword tasks are settled by vRetSetInitPasswordResult, which also treats
     * 0x2B as 1.
     */
    @Override
    public void ACK_vRetSetInitPassword(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetLEDStatus(String s, int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result) + ", contactId = " + s);
    }

    @Override
    public void ACK_vRetSetLockInfo(String s, int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result) + ", contactId = " + s);
    }

    @Override
    public void ACK_vRetSetNightColorSupport(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetNpcSettingsBuzzer(int i, String s, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    /**
     * ACK half of the SetMotion pair. A code other than 0x270D ends the task with that code. On
     * 0x270D the task waits for vRetSetMotionResult, which posts 1 for device result 0 and 2 for
     * anything else.
     */
    @Override
    public void ACK_vRetSetNpcSettingsMotion(int i, String s, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (result != 0x270D) {
            if (task instanceof WrapperP2PHandler.SetMotion) {
                ((WrapperP2PHandler.SetMotion) task).postResult(result, null);
            }
        }
    }

    /**
     * Same split as the SetMotion ACK, for SetMotionSens. On 0x270D, completion is left to
     * vRetSetMotionSensResult, which posts 1 for 0 and 2 otherwise.
     */
    @Override
    public void ACK_vRetSetNpcSettingsMotionSens(int i, String s, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (result != 0x270D) {
            if (task instanceof WrapperP2PHandler.SetMotionSens) {
                ((WrapperP2PHandler.SetMotionSens) task).postResult(result, null);
            }
        }
    }

    @Override
    public void ACK_vRetSetNpcSettingsNetType(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordPlanTime(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordTime(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordType(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoFormat(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoVolume(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetObjectTracking(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetPIRLight(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetPreRecord(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetRedBlueAlarmLight(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetRedLight(String s, int i) {
        DebugLog.logSafe(tag);
    }

    /**
     * Logs the code and contact id only. Like vRetGetRemoteDefenceResult, it settles no task.
     */
    @Override
    public void ACK_vRetSetRemoteDefence(String s, int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result) + ", contactId = " + s);
    }

    @Override
    public void ACK_vRetSetRemoteRecord(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetSensorSwitchs(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetSpecialAlarmSound(String s, int i) {
        DebugLog.logSafe(tag);
    }

    /**
     * Mirrors ACK_vRetSetDeviceTime for SetDeviceTimeZone: 0x270D becomes 1 and other codes pass
     * through. The code is not written to the log here, because this handler logs without
     * describeResult.
     */
    @Override
    public void ACK_vRetSetTimeZone(int i, int result) {
        DebugLog.logSafe(tag);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.SetDeviceTimeZone) {
            if (result == 0x270D) {
                ((WrapperP2PHandler.SetDeviceTimeZone) task).postResult(1, null);
            } else {
                ((WrapperP2PHandler.SetDeviceTimeZone) task).postResult(result, null);
            }
        }
    }

    @Override
    public void ACK_vRetSetUpdateId(String s, int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetUploadCloudPlayback(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetVideoQuality(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));
    }

    @Override
    public void ACK_vRetSetVisitorUnlock(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetWhiteAlarmLight(String s, int i) {
        DebugLog.logSafe(tag);
    }

    /**
     * Only logs. A SetWifi task is completed by vRetWifiResult when its first argument is not 1.
     */
    @Override
    public void ACK_vRetSetWifi(int i, int result) {
        DebugLog.logAppendError(tag, describeResult(i, result));

    }

    @Override
    public void ACK_vRetSetWiredAlarmInput(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetSetWiredAlarmOut(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetUploadImageCloud(String s, int i) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void ACK_vRetWarmLightSetting(String s, int i) {
        DebugLog.logSafe(tag);
    }

    /**
     * From here most vRet handlers only log and settle nothing. The exceptions are the ones that
     * fetch the current task, post to the connect action, or forward to DevP2PViewService.
     */
    @Override
    public void VRetGetUsb(int i, int i1, int i2, int i3) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vACK_RecvSetLAMPStatus(int i, int result) {
        DebugLog.logSafe(tag);
    }

    @Override
    public void vRectHideSDCardInfo(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRectHumanLocationSwitch(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRectShowUploadImageCloud(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRecvGetLAMPStatus(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRecvGetPrepointSurpporte(String s, int result) {
        DebugLog.logAppend(tag, "deviceId = " + s + ", result = " + result);
    }

    @Override
    public void vRecvSetGPIOStatus(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRecvSetLAMPStatus(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRet4GBindStatus(String s, byte b) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetAPModeSurpport(String id, int contactId) {
        DebugLog.logAppend(tag, "id/ip = " + id + ", result = " + contactId);
    }

    @Override
    public void vRetAlarmEmailResult(int i, String s) {
        DebugLog.logRawSafe(tag);

    }

    /**
     * Concatenates all six arguments into one comma-separated log line, in a different order from
     * the parameter list: isAuth comes after str.
     */
    @Override
    public void vRetAlarmEmailResultWithSMTP(int contactId, String contactMail, int smtpPort, byte isAuth, String[] str, byte enableSSL) {
        DebugLog.logAppend(tag, contactId + "," + contactMail + "," + smtpPort + "," + str + "," + isAuth + "," + enableSSL);
    }

    @Override
    public void vRetAlarmPresetMotorPos(byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    /**
     * Logs the buffer decoded with the platform default charset, then posts code 1 to
     * WrapperP2PHandler's connect-service action when one exists. This handler completes that
     * action, not a queued task, and does so whatever the message says.
     */
    @Override
    public void vRetAuthManageMsgNotify(long timestamp, byte federationAuthenticationExtension, byte[] buffer, int bufferLen) {
        DebugLog.logAppend(tag, new String(buffer));
        WrapperP2PHandler.P2PAction action = WrapperP2PHandler.getInstance().getConnectService();
        if (action != null) {
            action.postResult(1, null);
        }
    }

    /**
     * Serves both alarm-id tasks, choosing by bindResult and the current task type. bindResult 1
     * with GetBindAlarmId current, or 0 with SetBindAlarmId current, calls succeedWith with an
     * AlarmIdResult built from all four arguments. Any other combination, such as bindResult 1
     * while SetBindAlarmId is current, goes to logError and settles nothing.
     */
    @Override
    public void vRetBindAlarmIdResult(int i, int bindResult, int maxAcountNum, String[] bindAccontIDArray) {
        // Each id is prefixed with a comma, so {"a","b"} gives ",a,b", while a null or empty array
        // gives an empty string.
        StringBuilder builder = new StringBuilder();
        if (bindAccontIDArray != null) {
            for (String id : bindAccontIDArray) {
                builder.append(",").append(id);
            }
        }
        DebugLog.logAppend(tag, describeCode(bindResult) + ", srcID = " + i + ", maxCount = " + maxAcountNum + ", data = " + builder.toString());
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (bindResult == 1 && task instanceof WrapperP2PHandler.GetBindAlarmId) {
            ((WrapperP2PHandler.GetBindAlarmId) task).succeedWith(
                    new WrapperP2PHandler.BindAlarmId.AlarmIdResult(i, bindResult, maxAcountNum, bindAccontIDArray));
        } else if (bindResult == 0 && task instanceof WrapperP2PHandler.SetBindAlarmId) {
            ((WrapperP2PHandler.SetBindAlarmId) task).succeedWith(
                    new WrapperP2PHandler.BindAlarmId.AlarmIdResult(i ,bindResult, maxAcountNum, bindAccontIDArray));
        } else {
            // The same text as the earlier log line is written again through logError, so
            // unmatched replies show up on the error path as well.
            DebugLog.logError(describeCode(bindResult) + ", srcID = " + i + ", maxCount = " + maxAcountNum
                    + ", data = " + builder.toString());
        }
    }

    @Override
    public void vRetCancelDeviceUpdate(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetCheckDeviceUpdate(String s, int i, String s2, String s3) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetClearDefenceAreaState(int i) {
        DebugLog.logRawSafe(tag);

    }

    /**
     * Arrays.toString prints each byte as a signed decimal, for example [1, -2], and prints "null"
     * for a null buffer instead of throwing.
     */
    @Override
    public void vRetCustomCmd(int contactId, int cmdLength, byte[] buffer) {
        DebugLog.logAppend(tag, "contactId = " + contactId + ", len = " + cmdLength + ", cmd = " + Arrays.toString(buffer));
    }

    @Override
    public void vRetDefenceAreaName(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetDefenceAreaResult(int i, ArrayList<int[]> arrayList, int i2, int i3) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetDefenceFrag(String id, int defenceFlag) {
        DebugLog.logAppend(tag, "deviceId = " + id + ", frag = " + defenceFlag);
    }

    @Override
    public void vRetDefenceSwitchStatus(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetDefenceSwitchStatusResult(byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetDeleteDeviceAlarmID(String contactId, int contactType, int result) {
        DebugLog.logAppend(tag, "deviceId = " + contactId + ", result = " + contactType + ", result1 = " + result);
    }

    @Override
    public void vRetDeviceLanguege(int i, int i2, int i3, int[] iArr) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetDeviceNotSupport(String s) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetDeviceNotSupportAlarmCenter() {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetDeviceType(String id, int mainType, int subType) {
        DebugLog.logAppend(tag, "id/ip = " + id + ", mainType = " + mainType + ", subType = " + subType);
    }

    @Override
    public void vRetDoDeviceUpdate(String s, int i, int result) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetDoubleCameraZoom(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetFTPConfigInfo(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetFgP2PNotifyAppUpdate(int contactId, byte[] upgradeVersion, int package_num) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetFishEyeData(int contactId, byte[] bytes, int result) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetFishInfo(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetFocusZoom(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGPIOStatus(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGet4GModuleVersion(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetAlarmCenter(int i, int i2, String s, int i3, String s2) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetAlarmInterval(String id, int sec) {
        DebugLog.logAppend(tag, "s = " + id + ", i = " + sec);
    }

    /**
     * Result 0 completes GetAlarmImage through succeedWith, carrying szImageName. Any other result
     * is written through logError and posted as 2, so the task receives 2 rather than the device's
     * own code.
     */
    @Override
    public void vRetGetAllarmImage(final int contactId, final String szImageName, final int result) {
        DebugLog.logRawSafe(tag);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.GetAlarmImage) {
            if (result == 0) {
                ((WrapperP2PHandler.GetAlarmImage) task).succeedWith(
                        new WrapperP2PHandler.GetAlarmImage.AlarmImageResult(szImageName));
            } else {
                DebugLog.logError("errorCode = " + result);
                ((WrapperP2PHandler.GetAlarmImage) task).postResult(2, null);
            }
        }
    }

    @Override
    public void vRetGetApIsWifiSetting(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetAudioDeviceType(int i) {
        DebugLog.logAppend(tag, "type = " + i);
    }

    @Override
    public void vRetGetAutoSnapshotSwitch(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetAutomaticUpgrade(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetBodyDetection(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetBuzzerResult(int i) {
        DebugLog.logAppend(tag, "state = " + i);
    }

    @Override
    public void vRetGetDefenceSwitch(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetDefenceWorkGroup(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetDeviceIPInfo(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    /**
     * Second half of the GetDeviceTime pair. The time string goes straight into DeviceTimeResult;
     * this handler does not check it, so an empty string is delivered like any other.
     */
    @Override
    public void vRetGetDeviceTimeResult(String id) {
        DebugLog.logAppend(tag, "time = " + id);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.GetDeviceTime) {
            ((WrapperP2PHandler.GetDeviceTime) task).succeedWith(
                    new WrapperP2PHandler.GetDeviceTime.DeviceTimeResult(id));
        }
    }

    /**
     * iSrcID works as the status. A value of 1 completes GetDeviceVersion with cur_version and the
     * three numeric versions, and contactId is logged but not included. Any other iSrcID posts 2.
     */
    @Override
    public void vRetGetDeviceVersion(final int iSrcID, final String cur_version, final int iUbootVersion,
                                     final int iKernelVersion, final int iRootfsVersion, final int contactId) {
        DebugLog.logAppend(tag, "cur_version = " + cur_version + ", iUbootVersion = " + iUbootVersion
                + ", iKernelVersion = " + iKernelVersion + ", iRootfsVersion = " + iRootfsVersion
                + ", contactId = " + contactId);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.GetDeviceVersion) {
            if (iSrcID == 1) {
                ((WrapperP2PHandler.GetDeviceVersion) task).succeedWith(
                        new WrapperP2PHandler.GetDeviceVersion.VersionResult(cur_version, iUbootVersion, iKernelVersion, iRootfsVersion));
            } else {
                ((WrapperP2PHandler.GetDeviceVersion) task).postResult(2, null);
            }
        }
    }

    @Override
    public void vRetGetDownloadVideoQuality(String id, int level) {
        DebugLog.logAppend(tag, "s = " + id + ", i = " + level);
    }

    @Override
    public void vRetGetFocusZoom(String max, int current, int zoom) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetFriendStatus(int i, String[] strArr, int[] iArr, int[] iArr2, boolean z) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetGPIO(String s, int i, int i2) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetHaveRecordDays(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetGetIRLEDResult(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetImageReverseResult(int i) {
        DebugLog.logAppend(tag, "type = " + i);
    }

    /**
     * Uses postResult in both outcomes and attaches a FriendStatusInfo payload each time. A
     * nonzero bRequestResult gives code 1 and zero gives 2, so with bRequestResult 0 the arrays
     * still reach the task alongside code 2.
     */
    @Override
    public void vRetGetIndexFriendStatus(int i, String[] szContactArray, int[] iPeerTypeArray, int[] iBufTypeArray,
                                         int[] iTypeArray, int[] iConnSourceArray, int[] iOlineArray, byte bRequestResult,
                                         long[] msgTime, int[][] batValue, int[][] wifiValue,
                                         int[] temperatureArray, short[] humidityValue) {
        DebugLog.logAppend(tag, "bRequestResult = " + bRequestResult);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.GetFriendStatus) {
            ((WrapperP2PHandler.GetFriendStatus) task).postResult(bRequestResult != 0 ? 1 : 2,
                    new FriendStatusInfo(i, szContactArray, iPeerTypeArray, iBufTypeArray, iTypeArray,
                            iConnSourceArray, iOlineArray, bRequestResult, msgTime, batValue, wifiValue,
                            temperatureArray, humidityValue));
        }
    }

    /**
     * Builds the typed FriendStatusResult from the same thirteen values vRetGetIndexFriendStatus
     * receives, passed in the same order. It is static, so callers need no instance of this class.
     */
    public static WrapperP2PHandler.GetFriendStatus.FriendStatusResult createFriendStatus(int i, String[] szContactArray, int[] iPeerTypeArray, int[] iBufTypeArray,
                                                         int[] iTypeArray, int[] iConnSourceArray, int[] iOlineArray, byte bRequestResult,
                                                         long[] msgTime, int[][] batValue, int[][] wifiValue,
                                                         int[] temperatureArray, short[] humidityValue) {
        return new WrapperP2PHandler.GetFriendStatus.FriendStatusResult(i, szContactArray, iPeerTypeArray, iBufTypeArray, iTypeArray,
                iConnSourceArray, iOlineArray, bRequestResult, msgTime, batValue, wifiValue,
                temperatureArray, humidityValue);
    }

    @Override
    public void vRetGetInfraredSwitch(int i, int i2) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetLEDResult(String id, int state) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetGetLockState(String id, int result) {
        DebugLog.logRawSafe(tag);
    }

    /**
     * Forwards the pair to DevP2PViewService's callbacks as onCodePair instead of using the
     * request queue, so no task is completed here. The call runs on whichever thread delivered
     * this callback.
     */
    @Override
    public void vRetGetMotionResult(int iSrcID, int value) {
        DebugLog.logAppend(tag, "iSrcID = " + iSrcID + ", state = " + value);
        DevP2PViewService.getInstance().getCallbacks().onCodePair(iSrcID, value);
    }

    @Override
    public void vRetGetMotionSensResult(int i) {
        DebugLog.logAppend(tag, "value = " + i);
    }

    @Override
    public void vRetGetNetTypeResult(int i) {
        DebugLog.logAppend(tag, "type = " + i);
    }

    @Override
    public void vRetGetNightColorSupport(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetNvrIpcList(String id, String[] npcNames, int count) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetGetObjectTracking(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetPIRLightControl(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetPreRecord(int i) {
        DebugLog.logAppend(tag, "state = " + i);
    }

    @Override
    public void vRetGetRTSPResult(String id, int rtspResult) {
        DebugLog.logAppend(tag, "deviceId = " + id + ", result = " + rtspResult);
    }

    /**
     * Completes GetRecordFiles through succeedWith whatever the option bytes hold. This handler
     * has no failure branch, so it never posts an error code for the listing.
     */
    @Override
    public void vRetGetRecordFiles(String[] files, byte option0, byte option1) {
        DebugLog.logAppend(tag, "option0 = " + option0 + ", option1 = " + option1);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.GetRecordFiles) {
            ((WrapperP2PHandler.GetRecordFiles) task).succeedWith(
                    new WrapperP2PHandler.GetRecordFiles.RecordFilesResult(files, option0, option1));
        }
    }

    @Override
    public void vRetGetRecordPlanTimeResult(String id) {
        DebugLog.logAppend(tag, "time = " + id);
    }

    @Override
    public void vRetGetRecordTimeResult(int i) {
        DebugLog.logAppend(tag, "time = " + i);
    }

    @Override
    public void vRetGetRecordTypeResult(int i) {
        DebugLog.logAppend(tag, "type = " + i);
    }

    /**
     * Only logs the contact id and state; no remote-defence task is settled anywhere in this
     * class.
     */
    @Override
    public void vRetGetRemoteDefenceResult(String contactId, int state) {
        DebugLog.logAppend(tag, "contactId = " + contactId + ", state = " + state);

    }

    @Override
    public void vRetGetRemoteRecordResult(int deviceId, int state) {
        DebugLog.logAppend(tag, "deivceId = " + deviceId + ", state = " + state);
    }

    @Override
    public void vRetGetScheduleDefence(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetSdCard(int i, int i2, int i3, int i4) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetSensorSwitchs(int i, ArrayList<int[]> result) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetGetSupportAddSensor(String id, int supportValue) {
        DebugLog.logAppend(tag, "s = " + id + ", i = " + supportValue);
    }

    @Override
    public void vRetGetSupportSetVisitorUnlock(String s, int i) {
        DebugLog.logAppend(tag, "deviceId = " + s + ", iResult = " + i);
    }

    /**
     * Hands the value to DevP2PViewService's onEventCode callback on the calling thread. No
     * SetDeviceTimeZone or other queued task is touched.
     */
    @Override
    public void vRetGetTimeZone(int state) {
        DebugLog.logAppend(tag, "state = " + state);
        DevP2PViewService.getInstance().getCallbacks().onEventCode(state);
    }

    @Override
    public void vRetGetVideoFormatResult(int i) {
        DebugLog.logAppend(tag, "type = " + i);
    }

    @Override
    public void vRetGetVideoVolumeResult(int i) {
        DebugLog.logAppend(tag, "value = " + i);
    }

    @Override
    public void vRetGetWhiteLightState(String id, int state) {
        DebugLog.logAppend(tag, "s = " + id + ", i = " + state);
    }

    @Override
    public void vRetGetWhiteLightSupport(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetWiredAlarmInput(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGetWiredAlarmOut(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGroupMessage(String s, int i, int i2, byte[] bytes, int i3, int i4) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGroupMessageAck(String s, int i, int i2) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGroupMessageOver() {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetGuardPlan(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetGuardSetting(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetHxstPresetMotorPos(byte[] bytes) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetIpConfig(byte[] bytes) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetLockInfo(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);
    }

    /**
     * Drops the other-device-login notice when this app sent an HTTP request, or connected, within
     * the last 30,000 ms. For example, a send 12,000 ms ago gives a difference of 12000, which is
     * under 30000, so the method returns. A send 45,000 ms ago falls through to the connect-time
     * check. A null time skips its own check, so with both times null the notice always goes
     * ahead.
     */
    @Override
    public void vRetLoginAnother(final int loginStatus) {
        Date lastSendTime = WrapperHttpSend.getInstance().getLastSendTime();
        Date lastConnectTime = WrapperP2PHandler.getInstance().getConnectTime();
        // One timestamp serves both differences, so both windows are measured from the same
        // instant. A stored time later than now gives a negative difference, which is also below
        // the limit.
        Date currentTime = new Date();
        if (lastSendTime != null) {
            long diff = currentTime.getTime() - lastSendTime.getTime();
            if (diff < 30_000L) {
                // 30秒内发包, 忽略多设备登录错误
                return;
            }
        }
        if (lastConnectTime != null) {
            long diff = currentTime.getTime() - lastConnectTime.getTime();
            if (diff < 30_000L) {
                // 30秒内登录, 忽略多设备登录错误
                return;
            }
        }
        DebugLog.logVerbose("Another device login the same account, LoginStatus = " + loginStatus);
        // The listener is read inside the posted runnable, on the main thread. A listener or
        // context cleared between this callback and the runnable's execution is therefore
        // honoured, and both must be non-null for onLoginAnother to run.
        new Handler(Looper.getMainLooper()).post(() -> {
            AlarmEventHandler.LoginListener imp = AlarmEventHandler.getLoginListener();
            if (imp != null && AlarmEventHandler.getContext() != null) {
                imp.onLoginAnother(loginStatus);
            }
        });
    }

    @Override
    public void vRetMessage(String s, String s2) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetNPCSettings(int iSrcID, int iCount, int[] iNPCSettings, int[] iWorkMode) {
        DebugLog.logAppend(tag, "iSrcID = " + iSrcID + ", iCount = " + iCount);
    }

    @Override
    public void vRetNPCVistorPwd(int pwd) {
        DebugLog.logAppend(tag, "pwd = " + pwd);
    }

    @Override
    public void vRetNVRInfo(int total, byte[] ver, int result) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetObjectTrackingSplite(String s, int i) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetOfflineGroupMessage(String s, int i, int i2, byte[] bytes, int i3, int i4) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetPresetMotorPos(byte[] bytes) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetRTSPType_M3(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetRedBlueAlarmLightSetting(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetRedLightSetting(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetRetGarageLightStatus(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSdFormat(int i) {
        DebugLog.logRawSafe(tag);
    }


    @Override
    public void vRetSetAlarmCenter(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetAlarmInterval(String s, int i) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetSetApStaWifiInfo(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetApStart(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetAutoSnapshotSwitch(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetAutomaticUpgrade(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetBuzzerResult(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetDefenceSwitch(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetDefenceWorkGroup(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    /**
     * The only handler that settles SetDevicePassword. Device result 0 is posted as 1, and any
     * other value passes through unchanged, so 5 posts 5.
     */
    @Override
    public void vRetSetDevicePasswordResult(int result) {
        DebugLog.logAppend(tag, "result = " + result);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.SetDevicePassword) {
            if (result == 0) {
                ((WrapperP2PHandler.SetDevicePassword) task).postResult(1, null);
            } else {
                ((WrapperP2PHandler.SetDevicePassword) task).postResult(result, null);
            }
        }
    }

    /**
     * Only a nonzero result acts here, posting 2 to a current SetDeviceTime task. Zero does
     * nothing, because ACK_vRetSetDeviceTime has already posted its own outcome.
     */
    @Override
    public void vRetSetDeviceTimeResult(int i) {
        DebugLog.logRawSafe(tag);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (i != 0) {
            if (task instanceof WrapperP2PHandler.SetDeviceTime) {
                ((WrapperP2PHandler.SetDeviceTime) task).postResult(2, null);
            }
        }
    }

    @Override
    public void vRetSetFocusZoom(String s, int i, int i2) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetGPIO(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetIRLEDResult(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetImageReverse(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetInfraredSwitch(int i) {
        DebugLog.logRawSafe(tag);

    }

    /**
     * Two device results are posted as 1: 0 and 0x2B. Every other value passes through, so 7 posts
     * 7.
     */
    @Override
    public void vRetSetInitPasswordResult(int result) {
        DebugLog.logAppend(tag, "result = " + result);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.SetInitPassword) {
            if (result == 0) {
                ((WrapperP2PHandler.SetInitPassword) task).postResult(1, null);
            } else if (result == 0x2B) {
                ((WrapperP2PHandler.SetInitPassword) task).postResult(1, null);
            } else {
                ((WrapperP2PHandler.SetInitPassword) task).postResult(result, null);
            }
        }
    }

    @Override
    public void vRetSetLEDResult(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    /**
     * Second half of the SetMotion pair. Result 0 posts 1. Anything else is written through
     * logError as invalid and posted as 2, so the task never receives the raw device value.
     */
    @Override
    public void vRetSetMotionResult(int deviceId, int result) {
        DebugLog.logAppend(tag, "deviceId = " + deviceId + ", result = " + result);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.SetMotion) {
            if (result == 0) {
                ((WrapperP2PHandler.SetMotion) task).postResult(1, null);
            } else {
                DebugLog.logError("Invalid result = " + result);
                ((WrapperP2PHandler.SetMotion) task).postResult(2, null);
            }
        }
    }

    /**
     * Same 0-to-1, otherwise-2 mapping as vRetSetMotionResult, for SetMotionSens, but a failure is
     * not written through logError.
     */
    @Override
    public void vRetSetMotionSensResult(int i) {
        DebugLog.logRawSafe(tag);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (task instanceof WrapperP2PHandler.SetMotionSens) {
            if (i == 0) {
                ((WrapperP2PHandler.SetMotionSens) task).postResult(1, null);
            } else {
                ((WrapperP2PHandler.SetMotionSens) task).postResult(2, null);
            }
        }
    }

    @Override
    public void vRetSetNetTypeResult(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetObjectTracking(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetPreRecord(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetRTSPPWD(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetRTSPResult(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetRecordPlanTimeResult(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetRecordTimeResult(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetRecordTypeResult(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetRedBlueAlarmLight(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetRemoteDefenceResult(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetRemoteRecordResult(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetScheduleDefence(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetSensorSwitchs(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetSpecialAlarmSound(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    /**
     * Mirror of vRetSetDeviceTimeResult for SetDeviceTimeZone. Only a nonzero value posts 2, and
     * zero leaves the ACK's earlier outcome in place.
     */
    @Override
    public void vRetSetTimeZone(int i) {
        DebugLog.logRawSafe(tag);
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (i != 0) {
            if (task instanceof WrapperP2PHandler.SetDeviceTimeZone) {
                ((WrapperP2PHandler.SetDeviceTimeZone) task).postResult(2, null);
            }
        }
    }

    @Override
    public void vRetSetVideoFormatResult(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetVisitorDevicePassword(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetVisitorUnlock(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetVolumeResult(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetWhiteAlarmLight(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetWhiteLight(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetWhiteLightSchedule(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetWifiMode(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetWiredAlarmInput(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSetWiredAlarmOut(int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSpecialAlarmSoundSetting(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSupport443DoorBell(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetSysMessage(String s) {
        DebugLog.logRawSafe(tag);
    }

    /**
     * Only logs. Unlike vRetAuthManageMsgNotify, it does not post to the connect-service action.
     */
    @Override
    public void vRetSystemMsgNotify(long timestamp, int bufferTypeOfFriendStatus, byte[] message, int messageByteLen) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetUploadCloudPlayback(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetVideoQuality(String s, byte[] bytes) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetWarmLightSetting(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetWhiteAlarmLightSetting(String s, int i) {
        DebugLog.logRawSafe(tag);

    }

    @Override
    public void vRetWhiteLightSchedule(String contactId, int contactType) {
        DebugLog.logRawSafe(tag);
    }

    @Override
    public void vRetWhiteLightScheduleTimeSetting(String id, byte[] json) {
        DebugLog.logAppend(tag, "s = " + id);
    }

    /**
     * The first argument picks the receiver. A value of 1 sends the list to GetWifiList, and any
     * other value sends the same WifiListResult to SetWifi. With contactId 0 while GetWifiList is
     * current, nothing is settled, because only the SetWifi check runs.
     */
    @Override
    public void vRetWifiResult(int contactId, int currentId, int count, int[] types, int[] strengths, String[] names) {
        // contactId is formatted with describeCode, so its ack error text, if any, appears in the
        // log next to it.
        DebugLog.logAppend(tag, describeCode(contactId) + ", currentId = " + currentId + ", count = " + count
                + ", types = " + Arrays.toString(types) + ", strengths = " + Arrays.toString(strengths)
                + ", names = " + Arrays.toString(names));
        ActionTask task = WrapperP2PHandler.getInstance().getRequestQueue().getCurrent();
        if (contactId == 1) {
            if (task instanceof WrapperP2PHandler.GetWifiList) {
                ((WrapperP2PHandler.GetWifiList) task).succeedWith(
                        new WrapperP2PHandler.WifiList.WifiListResult(contactId, currentId, count, types, strengths, names));
            }
        } else {
            if (task instanceof WrapperP2PHandler.SetWifi) {
                ((WrapperP2PHandler.SetWifi) task).succeedWith(
                        new WrapperP2PHandler.WifiList.WifiListResult(contactId, currentId, count, types, strengths, names));
            }
        }
    }

    /**
     * Overload of vRetSetGPIO(int) that also receives a device id; like the int form, it only
     * logs.
     */
    @Override
    public void vRetSetGPIO(String s, int i) {
        DebugLog.logRawSafe(tag);
    }

    /**
     * Produces "result = N" and, when P2PAction.getAckErrorMessage returns non-null text M,
     * appends "(M)", so result 4 gives "result = 4(M)". The contactId argument never appears in
     * the output, and callers append any device or contact id themselves.
     */
    public final String describeResult(int contactId, int result) {
        String errorMessage = WrapperP2PHandler.P2PAction.getAckErrorMessage(result);
        return "result = " + result + (errorMessage != null ? "(" + errorMessage + ")" : "");
    }

    /**
     * Lets callbacks that carry only one code reuse describeResult's format. The value passed as
     * the first argument there does not change the text.
     */
    public final String describeCode(int code) {
        return describeResult(0, code);
    }
}
