/*
 * Shows video frames through a GL renderer whose drawing, touch input and settings are forwarded
 * to static native methods. A producer writes frames into the SurfaceTexture built in
 * createSurfaceTexture. Its callback queues a flag onto the GL thread, and the next onDrawFrame
 * latches the image and passes the stored timestamp to native code. Setting captureRequested makes
 * the next draw render at a reduced size and read the pixels back into pixelBuffer, while the
 * listener hears when the surface is ready and when each frame arrives.
 */
package com.raltara.pano;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.PanoListener;

public class PanoView extends GLSurfaceView implements
    GLSurfaceView.Renderer,
    View.OnTouchListener {
    public final String tag = "gwpano";
    public int captureWidth, captureHeight;
    /**
     * Set on the GL thread through queueEvent and cleared in onDrawFrame, so several arrivals
     * before one draw lead to a single updateTexImage call.
     */
    public boolean frameAvailable = false;
    public SurfaceTexture surfaceTexture = null;
    /**
     * Stored by setVideoPts and handed to native code only when a new frame is latched.
     */
    public long videoPts = 0;
    public int showMode = 0;
    /**
     * Handled by the next onDrawFrame and then cleared; the result lands in pixelBuffer, sized
     * captureWidth by captureHeight.
     */
    public boolean captureRequested = false;
    /**
     * RGBA bytes, 4 per pixel, in the row order glReadPixels writes them.
     */
    public ByteBuffer pixelBuffer = null;
    public PanoListener panoListener = null;
    /**
     * Source of the capture size; while both are 0 a capture comes out 0x0, the fit step is
     * skipped and the buffer may hold zero bytes.
     */
    public int frameWidth = 0, frameHeight = 0;

    public PanoView(Context context) {
        super(context);
        // The client version must be set before setRenderer, which starts the GL thread that calls
        // the renderer methods below.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setOnTouchListener(this);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        if (frameAvailable) {
            // updateTexImage must run on the thread that owns the GL context, which is why the
            // flag is only set through queueEvent.
            surfaceTexture.updateTexImage();
            nSetVideoPts(videoPts);
            frameAvailable = false;
        }
        if (captureRequested) {
            // Capture at a golden-ratio fraction of the frame size, scaled down to fit the view
            captureWidth = (int)(frameWidth * 0.618f);
            captureHeight = (int)(frameHeight * 0.618f);
            if (getWidth() < captureWidth || getHeight() < captureHeight) {
                if (getWidth() / (float)captureWidth < getHeight() / (float)captureHeight) {
                    // Shrinks along the side that overflows most and keeps the aspect ratio. For
                    // example, a 1920x1080 frame gives 1186x667, and in a 1080x1920 view that
                    // becomes 1080x607.
                    captureHeight = (int)(getWidth() / (float)captureWidth * captureHeight);
                    captureWidth = getWidth();
                } else {
                    captureWidth = (int)(getHeight() / (float)captureHeight * captureWidth);
                    captureHeight = getHeight();
                }
            }
            nCaptureQuad(captureWidth, captureHeight);
            nDrawFrame();
            // The buffer is reused while it is large enough for the capture.
            if (pixelBuffer == null || pixelBuffer.capacity() < captureWidth * captureHeight * 4) {
                pixelBuffer = ByteBuffer.allocate(captureWidth * captureHeight * 4);
            }
            // Rewinds so the read starts at byte 0 even when an earlier buffer is reused.
            pixelBuffer.position(0);
            long t0 = System.currentTimeMillis();
            GLES20.glReadPixels(0, 0, captureWidth, captureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            Log.e(tag, "glReadPixels: " + (System.currentTimeMillis() - t0));
            captureRequested = false;

            // Sends the stored display mode to native code again after the capture draw.
            nSetShowMode(showMode);
        } else {
            nDrawFrame();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        nSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // The old SurfaceTexture is released and replaced before native setup runs, and the
        // listener is told last, so getSurfaceTexture already returns the new object inside
        // onPanoReady.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        createSurfaceTexture();
        nSurfaceCreated();
        if (panoListener != null) {
            panoListener.onPanoReady();
        }
    }

    /**
     * Keeps the mode so a capture can set it again later, and also passes it to native code at
     * once.
     */
    public void setShowMode(int mode) {
        showMode = mode;
        nSetShowMode(mode);
    }

    public void setVideoPts(long pts) {
        videoPts = pts;
    }

    public void setVideoFrame(long frame) {
        nSetVideoFrame(frame);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Map touch position to normalized coordinates (-1..1, y pointing up)
        float x = event.getX() / view.getWidth() * 2.0f - 1.0f;
        // For example, a touch at (750, 500) in a 1000x2000 view maps to (0.5, 0.5).
        float y = -(event.getY() / view.getHeight() * 2.0f - 1.0f);
        // Actions other than these three do nothing here but are still consumed by the true
        // return.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                nTouchDown(x, y);
                break;
            case MotionEvent.ACTION_UP:
                nTouchUp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // With one pointer, (2, 2), a point outside the -1..1 range, is passed as the
                    // second point.
                    nTouchMove(x, y, 2, 2);
                } else {
                    // Only the first two pointers are read; any further ones are ignored.
                    float x2 = event.getX(1) / view.getWidth() * 2.0f - 1.0f;
                    float y2 = -(event.getY(1) / view.getHeight() * 2.0f - 1.0f);
                    nTouchMove(x, y, x2, y2);
                }
                break;
        }
        return true;
    }

    public void setPanoListener(PanoListener panoListener) {
        this.panoListener = panoListener;
    }

    public void setWideAngleAuto(boolean enable) {
        nSetWideAngleAuto(enable);
    }

    public final void createSurfaceTexture() {
        int[] temp = new int[1];
        GLES20.glGenTextures(1, temp, 0);

        int texture = temp[0];
        // 0x8D65 = GL_TEXTURE_EXTERNAL_OES
        GLES20.glBindTexture(0x8D65, texture);
        // Filter and wrap parameters are set on the bound external texture before it is handed to
        // the SurfaceTexture.
        GLES20.glTexParameterf(0x8D65, 10241, 9729.0f);
        GLES20.glTexParameterf(0x8D65, 10240, 9729.0f);
        GLES20.glTexParameteri(0x8D65, 10242, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(0x8D65, 10243, GLES20.GL_CLAMP_TO_EDGE);

        surfaceTexture = new SurfaceTexture(texture);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // onFrameAvailable may be called on another thread; queueEvent moves the flag
                // write and the onFrameReady call onto the GL thread.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        frameAvailable = true;
                        if (panoListener != null) {
                            panoListener.onFrameReady();
                        }
                    }
                });
            }
        });
    }

    public void setCutParam(float start, float max, float speed) {
        nSetCutParam(start, max, speed);
    }

    /**
     * @param enabled 是否开启追踪
     */
    public void setTrackEnable(boolean enabled) {
        nSetTrackEnable(enabled);
    }

    static {
        // Runs when the class is initialised, so the library is loaded before any native method
        // can be called.
        System.loadLibrary("GWPano");
    }
    public native static void nSetCutParam(float start, float max, float speed);
    public native static void nCaptureQuad(int width, int height);
    public native static void nSurfaceCreated();
    public native static void nSurfaceChanged(int width, int height);
    public native static void nDrawFrame();
    public native static void nTouchDown(float x, float y);
    public native static void nTouchUp(float x, float y);
    public native static void nTouchMove(float x1, float y1, float x2, float y2);
    public native static void nSetShowMode(int mode);
    public native static void nSetVideoPts(long pts);
    public native static void nSetVideoFrame(long frame);
    public native static void nSetTexture(int id, int format, int width, int height);
    public native static void nSetWideAngleAuto(boolean enable);
    public native static void nSetTrackPoints(int startIndex, int tail, int center, int head, int texWidth, long pts);
    public native static void nSetTrackEnable(boolean enable);
}
