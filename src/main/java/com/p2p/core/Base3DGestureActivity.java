/*
 * Abstract base activity that builds the video view with a three-finger-style gesture detector and
 * routes its events to subclass callbacks. Single taps go straight to onP2PViewSingleTap, while
 * long diagonal drags become onZoomPicture calls tagged zoom-in or zoom-out. Double taps are
 * handled here against pView, the view inherited from the parent class. Flip, orientation,
 * half-screen and count flags are public state set by the simple setters, and mute is passed to
 * the MediaPlayer singleton.
 */
package com.p2p.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;

public abstract class Base3DGestureActivity extends BaseP2PviewActivity
		implements MediaPlayer.IVideoPTS {

	public final int MSG_SHOW_CAPTURERESULT = 2;
	public boolean isFullScreen = false;
	public boolean isLand = true;
	public boolean isHalfScreen = true;
	public boolean isHorizontalFlip = false;
	public boolean isVerticalFlip = false;
	public String TAG = "BaseMonitorActivity";
	public int count;
	public abstract void onP2PViewSingleTap(MotionEvent e) ;
	public abstract void onZoomPicture(float prepoint1X, float prepoint1Y, float prepoint2X, float prepoint2Y,ThreeDGestureType threeDGestureType) ;

	/**
	 * For a panorama with shape type 4, a double tap zooms out when four-face is set and zooms in
	 * otherwise. Any non-null view then also gets setDoubleScale at the same point.
	 */
	public void DoubleTap(MotionEvent e) {
		if (pView != null && pView.isPanorama()) {
			if (pView.getShapeType() == 4) {
				if(pView.getIsFourFace()){
					pView.ZoomOutPanom(e.getX(),e.getY());
				}else{
					pView.ZoomINPanom(e.getX(),e.getY());
				}
			}
		}
		if (pView != null) {
			pView.setDoubleScale(e.getX(),e.getY());
		}
	}

	public void gestureFlip(boolean isHorizontalFlip, boolean isVerticalFlip) {
		this.isHorizontalFlip = isHorizontalFlip;
		this.isVerticalFlip = isVerticalFlip;
	}

	/**
	 * The inner ThreeGestureListener is the listener, so gestures from this view reach the
	 * abstract callbacks.
	 */
	public void initP2PView(int w, int h) {
		initP2PView(w, h, new ThreeDGestureDetector(this, new ThreeGestureListener()));
	}



	/**
	 * Height comes before width here. pView is dereferenced without a check, so it must already
	 * exist.
	 */
	public void initScaleView(Activity activity, int H, int W) {
		pView.setmActivity(activity);
		pView.setScreen_W(W);
		pView.setScreen_H(H);
		pView.initScaleView();
		pView.setIsUseZoomGesture(true);
	}










	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addStatusBar();
	}

	public abstract void turnCamera();


	public boolean onP2PViewTouch(final MotionEvent e) {
		Log.d("get_three_data", "onP2PViewTouch:x=" + e.getX() + " ;y= " + e.getY());
		return true;
	}


	public enum ThreeDGestureType{
		USELESS,
		ZOOM_IN_PICTURE,
		ZOOM_OUT_PICTURE
	}



	/**
	 * Minimum per-axis drag distance, in event coordinates, before onSingleMove reacts.
	 */
	public final int MINX=100;
	public final int MINY=100;

	public class ThreeGestureListener implements ThreeDGestureDetector.ThreeDGestureListener {

		private ThreeGestureListener() {
		}

		@Override
		public void onSingleTap(MotionEvent e) {
			onP2PViewSingleTap(e);
		}

		@Override
		public void onSingleMove(MotionEvent e1, MotionEvent e2) {
			float doorMoveX = e2.getX() - e1.getX();
			float doorMoveY = e2.getY() - e1.getY();

			// Both axes must move far enough. A drag of (150, 80) is ignored because Y is under
			// MINY.
			if ((Math.abs(doorMoveX) < MINX) || (Math.abs(doorMoveY) < MINY)) {
				return;
			}
			// A down-right drag zooms in, passing the start point first. An up-left drag zooms out
			// with the points swapped, so the top-left end comes first: a drag from (300,300) to
			// (100,100) passes (100,100,300,300). Mixed-sign diagonals do nothing.
			if (doorMoveX > 0 && doorMoveY > 0) {
				onZoomPicture(e1.getX(), e1.getY(), e2.getX(), e2.getY(),ThreeDGestureType.ZOOM_IN_PICTURE);
			} else if (doorMoveX < 0 && doorMoveY < 0) {
				onZoomPicture(e2.getX(), e2.getY(), e1.getX(), e1.getY(),ThreeDGestureType.ZOOM_OUT_PICTURE);
			}
		}
	}
	public void setIsLand(boolean isLand) {
		this.isLand = isLand;
	}


	public void setHalfScreen(boolean isHalfScreen) {
		this.isHalfScreen = isHalfScreen;
		// Only entering half-screen resets count; leaving it keeps the current value.
		if (isHalfScreen) {
			count = 0;
		}
	}

	@Override
	public void onAvBytesPerSec(int arg0) {

	}

	public final int USR_CMD_OPTION_PTZ_TURN_LEFT = 0;
	public final int USR_CMD_OPTION_PTZ_TURN_RIGHT = 1;
	public final int USR_CMD_OPTION_PTZ_TURN_UP = 2;
	public final int USR_CMD_OPTION_PTZ_TURN_DOWN = 3;



	public void setMute(boolean isMute){
		// An IOException from the player is printed and swallowed, so callers get no failure
		// signal.
		try {
			MediaPlayer.getInstance()._SetMute(isMute);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}




}
