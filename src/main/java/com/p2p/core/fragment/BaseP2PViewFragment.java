/*
 * Base fragment that connects the shared MediaPlayer singleton to a P2PView and sends native
 * player callbacks on to subclass hooks. onCreate registers a window-ready broadcast receiver,
 * installs this fragment as the capture and PTS listener, and passes the device MAC and IMEI to
 * native code. When that broadcast arrives, a background thread initialises the native player,
 * binds pView and starts streaming at mVideoFrameRate, so subclasses must set pView before then.
 * Capture results are paired with the PrePoint value stored by captureScreen. onDestroy stops the
 * bitrate polling from StartGetBitRate and unregisters the receiver.
 */
package com.p2p.core.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import android.view.GestureDetector;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.ThreeDGestureDetector;
import com.p2p.core.utils.MyUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 *  Fragment基类，通过户对Mediaplayer进行初始化，设置Tag和滑动监听事件
 */
public abstract class BaseP2PViewFragment extends Fragment implements MediaPlayer.ICapture, MediaPlayer.IVideoPTS {
  public static final String TAG = "BaseP2PViewFragment";
  /**
   * Static, so one value is shared by every instance; both startPlay and the broadcast-started
   * thread read it.
   */
  public static int mVideoFrameRate = 15;	//视频帧率

  /**
   * Lets onDestroy call unregisterReceiver only after baseRegFilter has registered baseReceiver.
   */
  public boolean isBaseRegFilter = false;	//判断广播是否初始化
  public P2PView pView;	//视频渲染类
  public Activity activity;	//上下文
  /**
   * Holds the trans_len of the latest capture request, -1 before any; only the most recent value
   * is kept and reported back.
   */
  public int PrePoint = -1;
  public Disposable disposable;	//订阅回调

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Stored here so that onCreate, which runs after onAttach, can use it to register the receiver
    // and read the MAC and IMEI.
    activity = getActivity();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseRegFilter();
    MediaPlayer.getInstance().setCaptureListener(this);
    MediaPlayer.getInstance().setVideoPTSListener(this);
    // Must come after onAttach has set activity, since MyUtils reads device identifiers through
    // it.
    MediaPlayer.native_init_hardMessage(MyUtils.getLocalMacAddress(activity), MyUtils.getIMEI(activity));
  }

  @Override public void onDestroy() {
    // Ends the one-second polling so onAvBytesPerSec is not called on a destroyed fragment.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    super.onDestroy();
    if (isBaseRegFilter) {
      activity.unregisterReceiver(baseReceiver);
      isBaseRegFilter = false;
    }
  }

  /** 解析p2p view 是否支持全景 */
  public void setPanorama(int subType) {
    Log.d(TAG, "setPanorama subType = " + subType);
    // Only these four subtype values turn panorama on; e.g. 0x22 gives true and 0x20 gives false.
    boolean isPanoAll =
        (subType == 0x21 || subType == 0x23 || subType == 0x22 || subType == 0x24);
    try {
      MediaPlayer.getInstance()._setPanorama(isPanoAll);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void startPlay() {
    try {
      MediaPlayer.getInstance().start(mVideoFrameRate);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void StartGetBitRate() {
    // Polls P2PHandler once per second, starting one second after subscribing, and delivers each
    // value on the main thread to onAvBytesPerSec; the handle is kept so onDestroy can stop it.
    disposable = Observable.interval(1L, TimeUnit.SECONDS).map(new Function<Long, Object>() {
      @Override public Object apply(Long aLong) throws Exception {
        return P2PHandler.getInstance().getAvBytesPerSec();
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        onAvBytesPerSec((Integer) o);
      }
    });
  }

  public abstract void onAvBytesPerSec(final int AvBytesPerSec);


  /**
   * 初始化视频播放器
   */
  public void initP2PView(int devType, int layoutType,
      GestureDetector.SimpleOnGestureListener onGestureListener) {
    // Does nothing while pView is null, so a subclass must assign pView before calling this.
    if (pView != null) {
      pView.setLayoutType(layoutType);
      pView.setCallBack();
      // The handler argument is null and the last argument is GestureDetector's ignoreMultitouch
      // flag.
      GestureDetector gestureDetector = new GestureDetector(activity, onGestureListener, null, true);
      pView.setGestureDetector(gestureDetector);
      pView.setDeviceType(devType);
    }
  }

  /**
   * 初始化视频播放器
   */
  public void initP2PView(int devType, int layoutType,
      ThreeDGestureDetector threeDGestureDetector) {
    if (pView != null) {
      pView.setLayoutType(layoutType);
      pView.setCallBack();
      pView.setGestureDetector(threeDGestureDetector);
      pView.setDeviceType(devType);
    }
  }

  /**
   * 截图相关
   */
  public void captureScreen(int trans_len) {
    // Saved before the native call so that vCaptureResult can report which request the result
    // belongs to.
    PrePoint = trans_len;
    onPreCapture(1, trans_len);
    try {
      MediaPlayer.getInstance()._CaptureScreen();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 全景截图接口
   */
  public void captureScreenPano(final int trans_len, final String strPath) {
    PrePoint = trans_len;
  }

  public void onPreCapture(int type, int trans_len) {
  }

  /**
   * 返回当前应该显示的方向
   */
  public int getOrientationByRotation(int orientation) {
    int mOrientation;
    // Buckets a rotation angle into four orientations; e.g. 90 gives reverse landscape, 270
    // landscape and 350 portrait, while negative values fall to the final branch and also give
    // portrait.
    if (orientation >= 0 && orientation <= 45 || orientation > 315) {
      mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    } else if (orientation > 45 && orientation <= 135) {
      mOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    } else if (orientation > 135 && orientation <= 225) {
      mOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    } else if (orientation > 225 && orientation <= 315) {
      mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    } else {
      mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
    return mOrientation;
  }

  public abstract void onCaptureScreenResult(boolean saveSuccess, int trans_len);

  //native回调方法
  @Override public void vCaptureResult(final int result) {
    // Posted to the UI thread because subclasses handle the result there; only result 1 counts as
    // saved, any other value reports failure.
    activity.runOnUiThread(new Runnable() {
      @Override public void run() {
        if (result == 1) {//接口返回正常
          onCaptureScreenResult(true, PrePoint);
        } else {
          onCaptureScreenResult(false, PrePoint);
        }
      }
    });
  }

  public abstract void onVideoPTS(long pts);

  //native回调方法
  @Override public void vVideoPTS(final long pts) {
    // Forwarded on whatever thread the native side calls from, with no switch to the UI thread.
    onVideoPTS(pts);
  }

  //native回调
  @Override public void vSendRendNotify(final int nState, int error) {
    // Render notifications are passed on only when the view is panoramic.
    if (pView != null && pView.isPanorama()) {
      pView.FilpAction(nState, error);
    }
  }

  /***************************** 注册广播监听回调 ***************************************/

  public void baseRegFilter() {
    IntentFilter mFilter = new IntentFilter();
    mFilter.addAction(Recv_Window_Ready_Action);
    // Registered on the activity, so onDestroy unregisters on the same activity.
    activity.registerReceiver(baseReceiver, mFilter);
    isBaseRegFilter = true;
  }

  public static final String Recv_Window_Ready_Action = "com.p2p.core.P2P_WINDOW_READY_TO_START";
  public BroadcastReceiver baseReceiver = new BroadcastReceiver() {

    @Override public void onReceive(Context context, Intent re) {
      if (re.getAction().equals(Recv_Window_Ready_Action)) {
        Log.e(TAG, "P2P_WINDOW_READY" + re.getAction());
        final MediaPlayer mPlayer = MediaPlayer.getInstance();
        // Native initialisation runs off the main thread that delivers onReceive; any exception is
        // only printed.
        new Thread(new Runnable() {

          public void run() {
            try {
              // Order matters: the native player is initialised before the canvas is bound and
              // streaming starts.
              MediaPlayer.nativeInit(mPlayer);

              // 绑定视频画布
              mPlayer.setDisplay(pView);
              // 拉流开始
              mPlayer.start(mVideoFrameRate);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }).start();
      }
    }
  };
}
