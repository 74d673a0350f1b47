/*
 * Adds recorded-video playback with a panoramic view to the base fragment. initPano creates a
 * PanoView inside the parent returned by the subclass's initParent, wires the touch and pano
 * listeners and mutes audio. When the PanoView reports ready, panoReady calls the device, picks a
 * show mode from the subtype, gives the native video frame id to the view, starts playback and
 * forces portrait. Playback commands all go through MediaPlayer.iRecFilePlayingControl with a
 * command constant, a numeric argument and a byte payload. Gestures on the P2PView go either to
 * native MediaPlayer calls or to subclass hooks.
 */
package com.p2p.core.fragment;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raltara.pano.PanoView;
import android.view.GestureDetector;
import com.p2p.core.MediaPlayer;
import com.p2p.core.pano.PanoParentRelativelayout;
import com.p2p.core.utils.MyUtils;

import java.io.IOException;

import unnamed.PanoListener;

//播放
public abstract class BasePlayBackFragment extends BaseP2PViewFragment {
  /**
   * Set only by initPano; stays null until then, which getBlackHigh and setParentTouchListner
   * check.
   */
  public PanoParentRelativelayout Parent;
  /**
   * Created by initPano; changeUnityAuto, setShowMode, setCutRatio and panoReady use it without a
   * null check, so initPano must run first.
   */
  public PanoView panoView;	//unity，全景相关
  /**
   * onDoubleTap only acts when this is false; nothing in this class sets it to false.
   */
  public boolean isFullScreen = true;	//全屏状态
  /**
   * Replaced with getSubType() each time panoReady runs.
   */
  public int SubType = 0x21;
  /**
   * Command codes passed as the first argument of iRecFilePlayingControl.
   */
  public static final int NONE = 0;
  public static final int PAUSE = 2;
  public static final int START = 3;
  public static final int JUMP = 4;
  public static final int NEXT = 5;
  public static final int PREVIOUS = 6;
  public static final int NAMEPLAY = 7;
  public static final int FASTPLAY = 8;
  public static final int FASTPLAY_CANCEL = 9;

  /**
   * Subtracted in setCutRatio from the cut position and ratio; e.g. a full ratio of 1.0 is sent as
   * 0.985.
   */
  public final float xDeviation = 0.005f;
  public final float yDeviation = 0.005f;
  public final float ratioDeviation = 0.015f;

  /**
   * By default forwards to the LinkViewStateChange and onParentClick hooks; setParentTouchListner
   * can replace it.
   */
  public PanoParentRelativelayout.PanoParentRelativeListner parentOnclickListner = new PanoParentRelativelayout.PanoParentRelativeListner() {

    @Override public void onLinkViewStateChange(boolean isLockLink) {
      LinkViewStateChange(isLockLink);
    }

    @Override public void onSingleTapUp(View v, MotionEvent e) {
      onParentClick(v);
    }
  };

  /**
   * 设置广角自动模式
   */
  public void changeUnityAuto(boolean b) {
    panoView.setWideAngleAuto(b);
  }

  /**
   * 初始化P2PView
   */
  public void initP2PView(int devType, int layoutType) {
    // Uses this class's GestureListener, then puts panoramic views into full screen.
    initP2PView(devType, layoutType, new GestureListener());
    if (pView != null && pView.isPanorama()) {
      pView.fullScreen();
    }
  }

  public abstract void onP2PViewSingleTap();

  public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Private, so only code inside BasePlayBackFragment can create one.
     */
    private GestureListener() {
    }

    @Override public boolean onSingleTapConfirmed(MotionEvent e) {
      onP2PViewSingleTap();
      return super.onSingleTapConfirmed(e);
    }

    @Override public boolean onSingleTapUp(MotionEvent e) {
      return super.onSingleTapUp(e);
    }

    @Override public boolean onDoubleTap(MotionEvent e) {
      if (!isFullScreen) {
        isFullScreen = true;
        pView.fullScreen();
      }
      // DoubleTap runs on every double tap, whether or not full screen was just entered.
      DoubleTap();
      return super.onDoubleTap(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      try {
        // Fling velocities are passed straight to the native gesture handler.
        MediaPlayer.getInstance()._OnGesture(2, 1, velocityX, velocityY);
      } catch (IOException e) {
        e.printStackTrace();
      }
      return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override public void onLongPress(MotionEvent e) {
      try {
        // The long-press position in view coordinates goes to the native gesture handler.
        MediaPlayer.getInstance()._OnGesture(3, 1, e.getX(), e.getY());
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }
  }

  public void DoubleTap() {
  }

  /**
   * 初始化Pano布局
   */
  public void initPano() {
    // Requires getContext() to be available, so this must run while the fragment is attached.
    panoView = new PanoView(getContext());
    PanoParentRelativelayout mParent = initParent();
    // Fails early with a clear message rather than later inside addView.
    if (mParent == null) {
      throw new NullPointerException("initParent must not return null");
    }
    Parent = mParent;
    Parent.setPanoParentRelativeListner(parentOnclickListner);
    Parent.addView(panoView);
    panoView.setPanoListener(panoListener);
    // Playback starts muted.
    setMute(true);//配置静音
  }

  public void LinkViewStateChange(boolean b) {
  }

  public abstract <T extends PanoParentRelativelayout> T initParent();

  public <E extends PanoParentRelativelayout.PanoParentRelativeListner> void setParentTouchListner(
      E parentOnclickListner) {
    // Kept in the field even when Parent is null, so a later initPano installs it.
    this.parentOnclickListner = parentOnclickListner;
    if (Parent != null) {
      Parent.setPanoParentRelativeListner(parentOnclickListner);
    }
  }

  public abstract void onParentClick(View view);

  public PanoListener panoListener = new PanoListener() {
    @Override public void onFrameReady() {
    }

    @Override public void onPanoReady() {
      panoReady();
    }

    @Override public void onImageLoaded(int i, String s) {
    }

    @Override public void onImageSaved(int i, String s) {
    }
  };

  /**
   * pano准备完成回调
   */
  public void panoReady() {
    // callDevice runs before the subtype is read, and the show mode and frame id are set before
    // startPlay.
    callDevice();//子类实现
    SubType = getSubType();
    setDefaultPanoMode(SubType);//默认全景获取方式
    long mFrameId = MediaPlayer.GetVideoFrameId();
    panoView.setVideoFrame(mFrameId);
    startPlay();//开始播放
    setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
  }

  public abstract void callDevice();

  public abstract int getSubType();

  public void setDefaultPanoMode(int SubType) {
    if (MyUtils.is180Pano(SubType)) {
      panoView.setShowMode(6);
    } else {
      panoView.setShowMode(1);
    }
  }

  public void setShowMode(int mode) {
    panoView.setShowMode(mode);
  }

  public boolean pausePlayBack() {
    String mStr = "test";
    int mRet = MediaPlayer.iRecFilePlayingControl(PAUSE, 0, mStr.getBytes());
    // Only -1 counts as failure; any other return, e.g. 0, gives true.
    return (mRet == -1) ? false : true;
  }

  public boolean startPlayBack() {
    String mStr = "test";
    int mRet = MediaPlayer.iRecFilePlayingControl(START, 0, mStr.getBytes());
    return (mRet == -1) ? false : true;
  }

  public boolean jump(int seconds) {
    String mStr = "test";
    int mRet = MediaPlayer.iRecFilePlayingControl(JUMP, seconds, mStr.getBytes());
    return (mRet == -1) ? false : true;
  }

  /**
   * 下一个*
   */
  public boolean next(String str, int index) {
    // Unlike the other commands, NEXT and PREVIOUS send the caller's string, encoded with the
    // platform default charset.
    int mRet = MediaPlayer.iRecFilePlayingControl(NEXT, index, str.getBytes());
    return (mRet == -1) ? false : true;
  }

  /**
   * 上一个
   */
  public boolean previous(String str, int index) {
    int mRet = MediaPlayer.iRecFilePlayingControl(PREVIOUS, index, str.getBytes());
    return (mRet == -1) ? false : true;
  }

  /**
   * 快放
   */
  public boolean fastPlay(int iIndex) {
    String mStr = "fast";
    int mRet = MediaPlayer.iRecFilePlayingControl(FASTPLAY, iIndex, mStr.getBytes());
    return (mRet == -1) ? false : true;
  }

  /**
   * 取消快放
   */
  public boolean fastPlayCancel(int iIndex) {
    String mStr = "fast";
    int mRet = MediaPlayer.iRecFilePlayingControl(FASTPLAY_CANCEL, iIndex, mStr.getBytes());
    return (mRet == -1) ? false : true;
  }

  public int SetNoneState() {
    // Returns the raw native code instead of a boolean.
    int mRet = MediaPlayer.iRecFilePlayingControl(NONE, 0, "none".getBytes());
    return mRet;
  }

  /**
   * 父布局竖屏时上下黑边的高度
   */
  public int getBlackHigh() {
    int blackHigh = 0;
    if (Parent != null) {
      int width = Parent.getMeasuredWidth();
      int height = Parent.getMeasuredHeight();
      // Only for a parent taller than it is wide; e.g. 1080x1920 gives (1920-1080-120)/2 = 360,
      // and a gap under 120 gives a negative result.
      if (height > width) {
        blackHigh = (height - width - 120) / 2;
      }
    }
    return blackHigh;
  }

  public abstract void captureHeader();

  public void saveImage(String absolutePath) {
    MediaPlayer.ScreenShot(absolutePath);
  }

  /**
   * 切图宽度
   *
   * @param num 宽度
   */
  public void setCutRatio(float num) {
    float mRatio;
    // Out-of-range values become 1.0 rather than the nearest bound; e.g. 1.5 and -0.2 both become
    // 1.0.
    if (num > 1 || num < 0) {
      mRatio = 1.0f;
    } else {
      mRatio = num;
    }
    // Cuts centred at (0.5, 0.5).
    setCutRatio(0.5f, 0.5f, mRatio);
  }

  /**
   * 切图长度和位置
   *
   * @param x 位置
   * @param y 位置
   * @param n 长度
   */
  public void setCutRatio(float x, float y, float n) {
    float mRatio;
    if (n > 1 || n < 0) {
      mRatio = 1.0f;
    } else {
      mRatio = n;
    }
    float xCutPos;
    // An out-of-range position falls back to the centre, 0.5.
    if (x > 1 || x < 0) {
      xCutPos = 0.5f;
    } else {
      xCutPos = x;
    }
    float yCutPos;
    if (y > 1 || y < 0) {
      yCutPos = 0.5f;
    } else {
      yCutPos = y;
    }
    // E.g. (0.5, 0.5, 0.8) is sent as (0.495, 0.495, 0.785).
    panoView.setCutParam(xCutPos - xDeviation, yCutPos - yDeviation, mRatio - ratioDeviation);
  }

  /**
   * 设置是否静音
   */
  public void setMute(boolean b) {
    try {
      MediaPlayer.getInstance()._SetMute(b);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void setScreenOritation(int oritation) {
    getActivity().setRequestedOrientation(oritation);
  }

  public abstract ViewGroup initRelativeLayout();

  /**
   * Empty default, so playback subclasses need not handle the bitrate hook.
   */
  @Override public void onAvBytesPerSec(int avBytesPerSec) {
  }
}
