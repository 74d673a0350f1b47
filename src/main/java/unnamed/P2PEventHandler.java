/*
 * Receives the P2P library's event callbacks and relays them into the app's wrapper layer.
 * Connection events set or clear the shared online flag in WrapperP2PHandler. They also complete
 * the pending stream connection it holds, either a live Call or a PlaybackConnect, with a success
 * result or a rejection code. Several events are then forwarded to the callbacks on the
 * DevP2PViewService singleton, alarms with time go to AlarmEventHandler, and the rest are only
 * logged.
 */
package unnamed;

import com.p2p.core.P2PInterface.IP2P;

import tw.solbelio.wrapper.DevP2PViewService;
import tw.solbelio.wrapper.WrapperP2PHandler;

public class P2PEventHandler implements IP2P {

  /**
   * Reuses AlarmEventHandler's tag, so log lines from both classes appear under one tag.
   */
  public static final String TAG = AlarmEventHandler.TAG;

  /**
   * Sets the online flag before completing the pending connection, so the flag is already true
   * when any result is delivered.
   */
  @Override
  public void vAccept(final int type, int state) {
    DebugLog.logAppendError(TAG, "type = " + type + ", state = " + state);
    WrapperP2PHandler.setOnline(true);
    final WrapperP2PHandler.P2PViewStreamConnect connect
        = WrapperP2PHandler.getViewStreamConnect();
    // Only these two connection kinds receive the result. If the stored connection is null or of
    // another kind, nothing is completed, but the view callback below still fires.
    if (connect instanceof WrapperP2PHandler.Call) {
      final WrapperP2PHandler.Call call = ((WrapperP2PHandler.Call) connect);
      call.succeedWith(new WrapperP2PHandler.P2PViewStreamConnect.StreamResult(type, state));
    } else if (connect instanceof WrapperP2PHandler.PlaybackConnect) {
      final WrapperP2PHandler.PlaybackConnect connect1 = ((WrapperP2PHandler.PlaybackConnect) connect);
      connect1.succeedWith(new WrapperP2PHandler.P2PViewStreamConnect.StreamResult(type, state));
    }

    DevP2PViewService.getInstance().getCallbacks().onStreamInfo(type, state);
  }

  @Override
  public void vAllarming(String srcId, int type, boolean bSound, int iOption, int iGroup,
                         boolean bShow) {
    // Logs the tag only; unlike vAllarmingWitghTime, none of the alarm fields are used.
    DebugLog.logSafe(TAG);
  }

  @Override
  public void vAllarmingWitghTime(String srcId, int type, int option, int iGroup, int iItem,
                                  int imagecounts, String imagePath, String alarmCapDir,
                                  String VideoPath, String sensorName, int deviceType) {

    DebugLog.logAppendError(TAG, "srcId = " + srcId
        + ", type = " + type
        + ", option = " + option
        + ", iGroup = " + iGroup
        + ", iItem = " + iItem
        + ", imagecounts = "  + imagecounts
        + ", imagePath = " + imagePath
        + ", alarmCapDir = " + alarmCapDir
        + ", VideoPath = " + VideoPath
        + ", sensorName = " + sensorName
        + ", deviceType = " + deviceType);

    // Every field is passed through unchanged; the alarm handling itself happens in
    // AlarmEventHandler.
    AlarmEventHandler.handleAlarm(srcId, type, option, iGroup, iItem, imagecounts, imagePath,
        alarmCapDir, VideoPath, sensorName, deviceType);
  }

  @Override
  public void vCalling(final boolean bVideo, String deviceId, int deviceType) {
    DebugLog.logSafe(TAG);

    DevP2PViewService.getInstance().getCallbacks().onStatusChanged(bVideo, deviceId, deviceType);
  }

  @Override
  public void vChangeVideoMask(int iPoint) {
    DebugLog.logSafe(TAG);
  }

  @Override
  public void vConnectReady() {
    DebugLog.logSafe(TAG);
    DevP2PViewService.getInstance().getCallbacks().onReady();
  }

  @Override
  public void vGXNotifyFlag(int flag) {
    DebugLog.logSafe(TAG);
  }

  @Override
  public void vRecvAudioVideoData(byte[] data, int dataLength, int frameType, long timestamp,
                                  byte[] extraData, int extraLength, long extraTimestamp) {
    DebugLog.logSafe(TAG);
  }

  /**
   * Mirrors vAccept: clears the online flag, fails the pending connection, then reports the
   * interruption.
   */
  @Override
  public void vReject(String deviceId, int reason_code, int exCode1, int exCode2) {
    DebugLog.logAppendError(TAG, "deviceId = " + deviceId
        + ", reason_code = " + reason_code
        + ", exCode1 = " + exCode1
        + ", exCode2 = " + exCode2);

    WrapperP2PHandler.setOnline(false);

    final WrapperP2PHandler.P2PViewStreamConnect connect
        = WrapperP2PHandler.getViewStreamConnect();
    if (connect instanceof WrapperP2PHandler.Call) {
      final WrapperP2PHandler.Call call = ((WrapperP2PHandler.Call) connect);
      // The rejection reason is shifted by 8000 into the result code with no payload; for example,
      // reason_code 3 posts 8003.
      call.postResult(reason_code + 8000, null);
      // Stop the view shortly after the rejected call has been reported.
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            // The 100 ms wait runs on a new thread, so this callback returns at once. If the wait
            // is interrupted, the trace is printed and the view is still stopped.
            Thread.sleep(100L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          DevP2PViewService.getInstance().stopView(null,"vReject", true);
        }
      }).start();
    } else if (connect instanceof WrapperP2PHandler.PlaybackConnect) {
      final WrapperP2PHandler.PlaybackConnect connect1 = ((WrapperP2PHandler.PlaybackConnect) connect);
      // A rejected playback posts the same shifted code but does not stop the view.
      connect1.postResult(reason_code + 8000, null);
    }

    // Runs for every rejection, including when no connection was pending.
    DevP2PViewService.getInstance().getCallbacks().onMonitorInterrupted(deviceId, reason_code, exCode1, exCode2);
  }

  @Override
  public void vRetBodyDetectData(byte bdatalen, int bytes, int count, short[] firstValues,
                                 short[] secondValues, short[] thirdValues, short[] fourthValues) {
    DebugLog.logSafe(TAG);
  }

  @Override
  public void vRetNewSystemMessage(int iMesssageID, int iDevID) {
    DebugLog.logSafe(TAG);
  }

  @Override
  public void vRetPlayBackPos(int iSeekSuccess, int iCurPos) {
    DebugLog.logAppendError(TAG, "length = " + iSeekSuccess + ", currentPos = " + iCurPos);
    // The seek result and current position are forwarded to onPairChanged in the same order.
    DevP2PViewService.getInstance().getCallbacks().onPairChanged(iSeekSuccess, iCurPos);
  }

  @Override
  public void vRetPlayBackStatus(int state) {
    DebugLog.logAppendError(TAG, "state = " + state);
    DevP2PViewService.getInstance().getCallbacks().onPlayBackStatus(state);
  }

  @Override
  public void vRetPlayNumber(int iNumber, int[] vect) {
    DebugLog.logAppendError(TAG, "iNumber = " + iNumber);
    DevP2PViewService.getInstance().getCallbacks().onIndexArray(iNumber, vect);
  }

  @Override
  public void vRetPlaySize(int iWidth, int iHeight, boolean b) {
    DebugLog.logAppendError(TAG, "iWidth = " + iWidth + ", iHeight = " + iHeight + ", b = " + b);
    DevP2PViewService.getInstance().getCallbacks().onFlagChanged(iWidth, iHeight, b);
  }

  @Override
  public void vRetPostFromeNative(int what, int iDesID, int arg1, int arg2, String msgStr) {
    DebugLog.logAppendError(TAG, "what = " + what
        + ", iDesID = " + iDesID
        + ", arg1 = " + arg1
        + ", arg2 = " + arg2
        + ", msgStr = " + msgStr
    );
    DevP2PViewService.getInstance().getCallbacks().onPostFromNative(what, iDesID, arg1, arg2, msgStr);
  }

  @Override
  public void vRetRTSPNotify(int state, String message) {
    DebugLog.logSafe(TAG);
  }

  @Override
  public void vRetUserData(byte cmd, byte option, int[] userData) {
    // The bytes are widened to int for logging, so they print as signed values from -128 to 127;
    // userData is neither logged nor forwarded.
    DebugLog.logAppendError(TAG, "cmd = " + (int) cmd + ", option = " + (int) option);
  }
}
