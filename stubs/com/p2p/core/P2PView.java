/*
 * Most setters only store a field that this class never reads again when drawing. onDraw stretches
 * the latest bitmap over the whole view without keeping its aspect ratio, and zoom changes only
 * the field, not the picture. A plain gesture detector, when set, takes touches ahead of the
 * three-D one.
 */
package com.p2p.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the P2P camera SDK's video surface (com.p2p.core.P2PView). It draws the last
 * frame MediaPlayer gave it, scaled to the view, and passes touches to the gesture detector it
 * was given. The static type and scale describe the stream, as in the SDK.
 */
public class P2PView extends View {

    public static final String P2P_WINDOW_READY_TO_START = "com.p2p.core.P2P_WINDOW_READY_TO_START";

    public static int type;
    public static int scale;

    public Bitmap frame;
    public int framesShown;
    public GestureDetector gestureDetector;
    public ThreeDGestureDetector threeDGestureDetector;
    public int layoutType;
    public int deviceType;
    public boolean callBackSet;
    public boolean fourFace;
    public boolean fullScreen;
    public float zoom = 1f;
    public Activity activity;
    public int screenWidth;
    public int screenHeight;
    public boolean zoomGesture;
    public final Rect dst = new Rect();

    public P2PView(Context context) {
        super(context);
    }

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showFrame(Bitmap bitmap) {
        frame = bitmap;
        framesShown++;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap f = frame;
        if (f != null) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(f, null, dst, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        if (threeDGestureDetector != null) {
            return threeDGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setCallBack() {
        callBackSet = true;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    public void setGestureDetector(ThreeDGestureDetector detector) {
        threeDGestureDetector = detector;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Tells the listeners that the window is ready for the player.
     */
    public void sendStartBrod() {
        getContext().sendBroadcast(new Intent(P2P_WINDOW_READY_TO_START));
    }

    public boolean isPanorama() {
        return MediaPlayer.getInstance().panorama;
    }

    public int getShapeType() {
        return 0;
    }

    public void setIsFourFace(boolean fourFace) {
        this.fourFace = fourFace;
    }

    public boolean getIsFourFace() {
        return fourFace;
    }

    /**
     * Doubles the zoom, or goes back to 1 from a zoom.
     */
    public void setDoubleScale(float x, float y) {
        zoom = zoom > 1f ? 1f : 2f;
        invalidate();
    }

    public void ZoomINPanom(float x, float y) {
        zoom = 2f;
    }

    public void ZoomOutPanom(float x, float y) {
        zoom = 1f;
    }

    public void fullScreen() {
        fullScreen = true;
    }

    public void FilpAction(int state, int error) {
    }

    public void setmActivity(Activity activity) {
        this.activity = activity;
    }

    public void setScreen_W(int w) {
        screenWidth = w;
    }

    public void setScreen_H(int h) {
        screenHeight = h;
    }

    public void initScaleView() {
        zoom = 1f;
    }

    public void setIsUseZoomGesture(boolean use) {
        zoomGesture = use;
    }
}
