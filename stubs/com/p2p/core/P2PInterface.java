/*
 * Declares only method signatures, with no bodies, fields or constants, so whatever an implementer
 * receives depends entirely on the code that calls these methods. The outer class holds just the
 * two nested interfaces and has no behaviour of its own.
 */
package com.p2p.core;

import java.util.ArrayList;

/**
 * Stand-in for the P2P camera SDK's callback interfaces (com.p2p.core.P2PInterface). The app
 * implements them (P2PEventHandler, DeviceSettingCallback) and hands them to P2PHandler.p2pInit;
 * the stand-in P2PHandler calls them from its reader thread as the replies of the doorbell come
 * in. The methods are the ones the app implements.
 */
public class P2PInterface {

    /**
     * Connection, call, stream and alarm events.
     */
    public interface IP2P {
        void vAccept(int type, int state);

        void vAllarming(String srcId, int type, boolean bSound, int iOption, int iGroup, boolean bShow);

        void vAllarmingWitghTime(String srcId, int type, int option, int iGroup, int iItem, int imagecounts, String imagePath, String alarmCapDir, String VideoPath, String sensorName, int deviceType);

        void vCalling(boolean bVideo, String deviceId, int deviceType);

        void vChangeVideoMask(int iPoint);

        void vConnectReady();

        void vGXNotifyFlag(int flag);

        void vRecvAudioVideoData(byte[] data, int dataLength, int frameType, long timestamp, byte[] extraData, int extraLength, long extraTimestamp);

        void vReject(String deviceId, int reason_code, int exCode1, int exCode2);

        void vRetBodyDetectData(byte bdatalen, int bytes, int count, short[] firstValues, short[] secondValues, short[] thirdValues, short[] fourthValues);

        void vRetNewSystemMessage(int iMesssageID, int iDevID);

        void vRetPlayBackPos(int iSeekSuccess, int iCurPos);

        void vRetPlayBackStatus(int state);

        void vRetPlayNumber(int iNumber, int[] vect);

        void vRetPlaySize(int iWidth, int iHeight, boolean b);

        void vRetPostFromeNative(int what, int iDesID, int arg1, int arg2, String msgStr);

        void vRetRTSPNotify(int state, String message);

        void vRetUserData(byte cmd, byte option, int[] userData);
    }

    /**
     * Acknowledgements and results of the device commands.
     */
    public interface ISetting {
        void ACK_OpenDoor(int type, int result);

        void ACK_VRetGetLed(String s, int i, int result);

        void ACK_VRetGetNvrInfo(String s, int i, int result);

        void ACK_VRetGetNvrIpcList(int i, int result);

        void ACK_VRetGetPresetPos(int i, int result);

        void ACK_VRetSetKeepClient(String s, int i, int result);

        void ACK_VRetSetLed(String s, int i, int result);

        void ACK_VRetSetVisitorDevicePassword(int i, int result);

        void ACK_vResult(String s, int i);

        void ACK_vRetCancelDeviceUpdate(int i, int result);

        void ACK_vRetCheckDevicePassword(int i, int result, String s);

        void ACK_vRetCheckDeviceUpdate(int i, int result);

        void ACK_vRetClearDefenceAreaState(int i, int result);

        void ACK_vRetCustomCmd(int i, int result);

        void ACK_vRetDoDeviceUpdate(int i, int result);

        void ACK_vRetGetAlarmBindId(int i, int result);

        void ACK_vRetGetAlarmCenter(int i, int result);

        void ACK_vRetGetAlarmEmail(int i, String s, int result);

        void ACK_vRetGetApIsWifiSetting(String s, int i, int result);

        void ACK_vRetGetDefenceArea(int i, int result);

        void ACK_vRetGetDefenceStates(String s, int i, int result);

        void ACK_vRetGetDefenceWorkGroup(int i, int result);

        void ACK_vRetGetDeviceTime(int i, int result);

        void ACK_vRetGetDeviceVersion(int i, int result, int i3);

        void ACK_vRetGetFTPInfo(int i, int result);

        void ACK_vRetGetGarageLight(String s, int i);

        void ACK_vRetGetLockInfo(String s, int i, int result);

        void ACK_vRetGetNpcSettings(String s, int i, int result);

        void ACK_vRetGetPIRLight(int i, int result);

        void ACK_vRetGetRecordFileList(int i, int result);

        void ACK_vRetGetSDCard(int i, int result);

        void ACK_vRetGetSensorSwitchs(int i, int result);

        void ACK_vRetGetVideoQuality(int i, int result);

        void ACK_vRetGetWifiList(int i, int result);

        void ACK_vRetGuardSetting(String s, int i);

        void ACK_vRetMessage(int i, int result);

        void ACK_vRetSdFormat(int i, int result);

        void ACK_vRetSetAlarmBindId(int i, String s, int result);

        void ACK_vRetSetAlarmCenter(int i, int result);

        void ACK_vRetSetAlarmEmail(int i, int result);

        void ACK_vRetSetApStaWifiInfo(String s, int i, int result);

        void ACK_vRetSetApStart(String s, int i, int result);

        void ACK_vRetSetAutomaticUpgrade(int i, int result);

        void ACK_vRetSetBodyDetection(String s, int i);

        void ACK_vRetSetDefenceArea(int i, int result);

        void ACK_vRetSetDevicePassword(int i, int result);

        void ACK_vRetSetDeviceTime(int i, int result);

        void ACK_vRetSetDoubleCameraZoom(String s, int i);

        void ACK_vRetSetDownloadVideoQuality(String s, int i);

        void ACK_vRetSetGPIO(int i, int result);

        void ACK_vRetSetGPIO1_0(int i, int result);

        void ACK_vRetSetGarageLight(String s, int i);

        void ACK_vRetSetGuardPlan(String s, int i);

        void ACK_vRetSetHumanLocationSwitch(String s, int i);

        void ACK_vRetSetImageReverse(int i, int result);

        void ACK_vRetSetInfraredSwitch(int i, int result);

        void ACK_vRetSetInitPassword(int i, int result);

        void ACK_vRetSetLEDStatus(String s, int i, int result);

        void ACK_vRetSetLockInfo(String s, int i, int result);

        void ACK_vRetSetNightColorSupport(String s, int i);

        void ACK_vRetSetNpcSettingsBuzzer(int i, String s, int result);

        void ACK_vRetSetNpcSettingsMotion(int i, String s, int result);

        void ACK_vRetSetNpcSettingsMotionSens(int i, String s, int result);

        void ACK_vRetSetNpcSettingsNetType(int i, int result);

        void ACK_vRetSetNpcSettingsRecordPlanTime(int i, int result);

        void ACK_vRetSetNpcSettingsRecordTime(int i, int result);

        void ACK_vRetSetNpcSettingsRecordType(int i, int result);

        void ACK_vRetSetNpcSettingsVideoFormat(int i, int result);

        void ACK_vRetSetNpcSettingsVideoVolume(int i, int result);

        void ACK_vRetSetObjectTracking(String s, int i);

        void ACK_vRetSetPIRLight(int i, int result);

        void ACK_vRetSetPreRecord(int i, int result);

        void ACK_vRetSetRedBlueAlarmLight(String s, int i);

        void ACK_vRetSetRedLight(String s, int i);

        void ACK_vRetSetRemoteDefence(String s, int i, int result);

        void ACK_vRetSetRemoteRecord(int i, int result);

        void ACK_vRetSetSensorSwitchs(int i, int result);

        void ACK_vRetSetSpecialAlarmSound(String s, int i);

        void ACK_vRetSetTimeZone(int i, int result);

        void ACK_vRetSetUpdateId(String s, int i, int result);

        void ACK_vRetSetUploadCloudPlayback(String s, int i);

        void ACK_vRetSetVideoQuality(int i, int result);

        void ACK_vRetSetVisitorUnlock(String s, int i);

        void ACK_vRetSetWhiteAlarmLight(String s, int i);

        void ACK_vRetSetWifi(int i, int result);

        void ACK_vRetSetWiredAlarmInput(int i, int result);

        void ACK_vRetSetWiredAlarmOut(int i, int result);

        void ACK_vRetUploadImageCloud(String s, int i);

        void ACK_vRetWarmLightSetting(String s, int i);

        void VRetGetUsb(int i, int i1, int i2, int i3);

        void vACK_RecvSetLAMPStatus(int i, int result);

        void vRectHideSDCardInfo(String s, int i);

        void vRectHumanLocationSwitch(String s, int i);

        void vRectShowUploadImageCloud(String s, int i);

        void vRecvGetLAMPStatus(String s, int i);

        void vRecvGetPrepointSurpporte(String s, int result);

        void vRecvSetGPIOStatus(String s, byte[] bytes);

        void vRecvSetLAMPStatus(String s, int i);

        void vRet4GBindStatus(String s, byte b);

        void vRetAPModeSurpport(String id, int contactId);

        void vRetAlarmEmailResult(int i, String s);

        void vRetAlarmEmailResultWithSMTP(int contactId, String contactMail, int smtpPort, byte isAuth, String[] str, byte enableSSL);

        void vRetAlarmPresetMotorPos(byte[] bytes);

        void vRetAuthManageMsgNotify(long timestamp, byte federationAuthenticationExtension, byte[] buffer, int bufferLen);

        void vRetBindAlarmIdResult(int i, int bindResult, int maxAcountNum, String[] bindAccontIDArray);

        void vRetCancelDeviceUpdate(int i);

        void vRetCheckDeviceUpdate(String s, int i, String s2, String s3);

        void vRetClearDefenceAreaState(int i);

        void vRetCustomCmd(int contactId, int cmdLength, byte[] buffer);

        void vRetDefenceAreaName(String s, byte[] bytes);

        void vRetDefenceAreaResult(int i, ArrayList<int[]> arrayList, int i2, int i3);

        void vRetDefenceFrag(String id, int defenceFlag);

        void vRetDefenceSwitchStatus(int i);

        void vRetDefenceSwitchStatusResult(byte[] bytes);

        void vRetDeleteDeviceAlarmID(String contactId, int contactType, int result);

        void vRetDeviceLanguege(int i, int i2, int i3, int[] iArr);

        void vRetDeviceNotSupport(String s);

        void vRetDeviceNotSupportAlarmCenter();

        void vRetDeviceType(String id, int mainType, int subType);

        void vRetDoDeviceUpdate(String s, int i, int result);

        void vRetDoubleCameraZoom(String s, int i);

        void vRetFTPConfigInfo(String s, byte[] bytes);

        void vRetFgP2PNotifyAppUpdate(int contactId, byte[] upgradeVersion, int package_num);

        void vRetFishEyeData(int contactId, byte[] bytes, int result);

        void vRetFishInfo(String s, byte[] bytes);

        void vRetFocusZoom(String s, int i);

        void vRetGPIOStatus(String s, byte[] bytes);

        void vRetGet4GModuleVersion(String s, byte[] bytes);

        void vRetGetAlarmCenter(int i, int i2, String s, int i3, String s2);

        void vRetGetAlarmInterval(String id, int sec);

        void vRetGetAllarmImage(int contactId, String szImageName, int result);

        void vRetGetApIsWifiSetting(String s, byte[] bytes);

        void vRetGetAudioDeviceType(int i);

        void vRetGetAutoSnapshotSwitch(int i);

        void vRetGetAutomaticUpgrade(int i);

        void vRetGetBodyDetection(String s, int i);

        void vRetGetBuzzerResult(int i);

        void vRetGetDefenceSwitch(int i);

        void vRetGetDefenceWorkGroup(String s, byte[] bytes);

        void vRetGetDeviceIPInfo(String s, byte[] bytes);

        void vRetGetDeviceTimeResult(String id);

        void vRetGetDeviceVersion(int iSrcID, String cur_version, int iUbootVersion, int iKernelVersion, int iRootfsVersion, int contactId);

        void vRetGetDownloadVideoQuality(String id, int level);

        void vRetGetFocusZoom(String max, int current, int zoom);

        void vRetGetFriendStatus(int i, String[] strArr, int[] iArr, int[] iArr2, boolean z);

        void vRetGetGPIO(String s, int i, int i2);

        void vRetGetHaveRecordDays(String s, byte[] bytes);

        void vRetGetIRLEDResult(int i);

        void vRetGetImageReverseResult(int i);

        void vRetGetIndexFriendStatus(int i, String[] szContactArray, int[] iPeerTypeArray, int[] iBufTypeArray, int[] iTypeArray, int[] iConnSourceArray, int[] iOlineArray, byte bRequestResult, long[] msgTime, int[][] batValue, int[][] wifiValue, int[] temperatureArray, short[] humidityValue);

        void vRetGetInfraredSwitch(int i, int i2);

        void vRetGetLEDResult(String id, int state);

        void vRetGetLockState(String id, int result);

        void vRetGetMotionResult(int iSrcID, int value);

        void vRetGetMotionSensResult(int i);

        void vRetGetNetTypeResult(int i);

        void vRetGetNightColorSupport(String s, int i);

        void vRetGetNvrIpcList(String id, String[] npcNames, int count);

        void vRetGetObjectTracking(String s, int i);

        void vRetGetPIRLightControl(int i);

        void vRetGetPreRecord(int i);

        void vRetGetRTSPResult(String id, int rtspResult);

        void vRetGetRecordFiles(String[] files, byte option0, byte option1);

        void vRetGetRecordPlanTimeResult(String id);

        void vRetGetRecordTimeResult(int i);

        void vRetGetRecordTypeResult(int i);

        void vRetGetRemoteDefenceResult(String contactId, int state);

        void vRetGetRemoteRecordResult(int deviceId, int state);

        void vRetGetScheduleDefence(String s, int i);

        void vRetGetSdCard(int i, int i2, int i3, int i4);

        void vRetGetSensorSwitchs(int i, ArrayList<int[]> result);

        void vRetGetSupportAddSensor(String id, int supportValue);

        void vRetGetSupportSetVisitorUnlock(String s, int i);

        void vRetGetTimeZone(int state);

        void vRetGetVideoFormatResult(int i);

        void vRetGetVideoVolumeResult(int i);

        void vRetGetWhiteLightState(String id, int state);

        void vRetGetWhiteLightSupport(String s, int i);

        void vRetGetWiredAlarmInput(int i);

        void vRetGetWiredAlarmOut(int i);

        void vRetGroupMessage(String s, int i, int i2, byte[] bytes, int i3, int i4);

        void vRetGroupMessageAck(String s, int i, int i2);

        void vRetGroupMessageOver();

        void vRetGuardPlan(String s, byte[] bytes);

        void vRetGuardSetting(String s, byte[] bytes);

        void vRetHxstPresetMotorPos(byte[] bytes);

        void vRetIpConfig(byte[] bytes);

        void vRetLockInfo(String s, byte[] bytes);

        void vRetLoginAnother(int loginStatus);

        void vRetMessage(String s, String s2);

        void vRetNPCSettings(int iSrcID, int iCount, int[] iNPCSettings, int[] iWorkMode);

        void vRetNPCVistorPwd(int pwd);

        void vRetNVRInfo(int total, byte[] ver, int result);

        void vRetObjectTrackingSplite(String s, int i);

        void vRetOfflineGroupMessage(String s, int i, int i2, byte[] bytes, int i3, int i4);

        void vRetPresetMotorPos(byte[] bytes);

        void vRetRTSPType_M3(String s, int i);

        void vRetRedBlueAlarmLightSetting(String s, int i);

        void vRetRedLightSetting(String s, int i);

        void vRetRetGarageLightStatus(String s, byte[] bytes);

        void vRetSdFormat(int i);

        void vRetSetAlarmCenter(int i);

        void vRetSetAlarmInterval(String s, int i);

        void vRetSetApStaWifiInfo(String s, byte[] bytes);

        void vRetSetApStart(String s, int i);

        void vRetSetAutoSnapshotSwitch(int i);

        void vRetSetAutomaticUpgrade(int i);

        void vRetSetBuzzerResult(int i);

        void vRetSetDefenceSwitch(int i);

        void vRetSetDefenceWorkGroup(String s, byte[] bytes);

        void vRetSetDevicePasswordResult(int result);

        void vRetSetDeviceTimeResult(int i);

        void vRetSetFocusZoom(String s, int i, int i2);

        void vRetSetGPIO(int i);

        void vRetSetIRLEDResult(String s, int i);

        void vRetSetImageReverse(int i);

        void vRetSetInfraredSwitch(int i);

        void vRetSetInitPasswordResult(int result);

        void vRetSetLEDResult(String s, int i);

        void vRetSetMotionResult(int deviceId, int result);

        void vRetSetMotionSensResult(int i);

        void vRetSetNetTypeResult(int i);

        void vRetSetObjectTracking(String s, int i);

        void vRetSetPreRecord(int i);

        void vRetSetRTSPPWD(String s, int i);

        void vRetSetRTSPResult(String s, int i);

        void vRetSetRecordPlanTimeResult(int i);

        void vRetSetRecordTimeResult(int i);

        void vRetSetRecordTypeResult(int i);

        void vRetSetRedBlueAlarmLight(String s, int i);

        void vRetSetRemoteDefenceResult(String s, int i);

        void vRetSetRemoteRecordResult(int i);

        void vRetSetScheduleDefence(String s, int i);

        void vRetSetSensorSwitchs(int i);

        void vRetSetSpecialAlarmSound(String s, int i);

        void vRetSetTimeZone(int i);

        void vRetSetVideoFormatResult(int i);

        void vRetSetVisitorDevicePassword(int i);

        void vRetSetVisitorUnlock(String s, int i);

        void vRetSetVolumeResult(int i);

        void vRetSetWhiteAlarmLight(String s, int i);

        void vRetSetWhiteLight(String s, int i);

        void vRetSetWhiteLightSchedule(String s, int i);

        void vRetSetWifiMode(String s, int i);

        void vRetSetWiredAlarmInput(int i);

        void vRetSetWiredAlarmOut(int i);

        void vRetSpecialAlarmSoundSetting(String s, int i);

        void vRetSupport443DoorBell(String s, int i);

        void vRetSysMessage(String s);

        void vRetSystemMsgNotify(long timestamp, int bufferTypeOfFriendStatus, byte[] message, int messageByteLen);

        void vRetUploadCloudPlayback(String s, int i);

        void vRetVideoQuality(String s, byte[] bytes);

        void vRetWarmLightSetting(String s, int i);

        void vRetWhiteAlarmLightSetting(String s, int i);

        void vRetWhiteLightSchedule(String contactId, int contactType);

        void vRetWhiteLightScheduleTimeSetting(String id, byte[] json);

        void vRetWifiResult(int contactId, int currentId, int count, int[] types, int[] strengths, String[] names);

        void vRetSetGPIO(String s, int i);
    }
}
