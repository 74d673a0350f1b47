package com.p2p.core;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Stand-in for the P2P camera SDK's player (com.p2p.core.MediaPlayer, native). Once started on a
 * display view, it shows each frame of the open call or playback on that view, turned from the
 * device's plain RGB bytes into a bitmap, and tells P2PHandler when the first one is on screen.
 */
public class MediaPlayer {

    public interface ICapture {
        void vCaptureResult(int result);
    }

    public interface IVideoPTS {
        void vVideoPTS(long pts);

        void vSendRendNotify(int state, int error);

        void onAvBytesPerSec(int bytesPerSec);
    }

    public static MediaPlayer instance;

    public P2PView display;
    public volatile boolean playing;
    public boolean muted;
    public boolean panorama;
    public ICapture captureListener;
    public IVideoPTS videoPTSListener;
    public volatile Bitmap lastFrame;
    public static volatile long frameId;
    public static String hardwareMac;
    public static String hardwareImei;

    public static synchronized MediaPlayer getInstance() {
        if (instance == null) {
            instance = new MediaPlayer();
        }
        return instance;
    }

    public static void nativeInit(MediaPlayer player) {
        player.playing = false;
    }

    public static void native_init_hardMessage(String mac, String imei) {
        hardwareMac = mac;
        hardwareImei = imei;
    }

    public void setDisplay(P2PView view) {
        display = view;
    }

    public void start(int mode) {
        if (display == null) {
            throw new IllegalStateException("no display");
        }
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void setCaptureListener(ICapture listener) {
        captureListener = listener;
    }

    public void setVideoPTSListener(IVideoPTS listener) {
        videoPTSListener = listener;
    }

    public void _SetMute(boolean mute) throws IOException {
        muted = mute;
    }

    public void _OnGesture(int gesture, int fingers, float x, float y) throws IOException {
    }

    public void _setPanorama(boolean panorama) throws IOException {
        this.panorama = panorama;
    }

    /**
     * Reports 1 when there is a frame to capture, 0 otherwise.
     */
    public void _CaptureScreen() throws IOException {
        ICapture listener = captureListener;
        if (listener != null) {
            listener.vCaptureResult(lastFrame != null ? 1 : 0);
        }
    }

    public static long GetVideoFrameId() {
        return frameId;
    }

    /**
     * Playback controls are not carried by the stand-in link; 0 is "done".
     */
    public static int iRecFilePlayingControl(int command, int value, byte[] name) {
        return 0;
    }

    /**
     * Writes the frame on screen as a PNG file.
     */
    public static void ScreenShot(String path) {
        Bitmap frame = getInstance().lastFrame;
        if (frame == null) {
            return;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
        }
    }

    /**
     * A frame from the device, w x h pixels of 3 bytes each.
     */
    public void onFrame(int w, int h, byte[] rgb, long pts) {
        final P2PView view = display;
        if (!playing || view == null) {
            return;
        }
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | ((rgb[3 * i] & 0xff) << 16) | ((rgb[3 * i + 1] & 0xff) << 8) | (rgb[3 * i + 2] & 0xff);
        }
        final Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        lastFrame = bitmap;
        frameId++;
        view.post(() -> {
            view.showFrame(bitmap);
            P2PHandler.getInstance().onFirstFrame();
        });
        IVideoPTS listener = videoPTSListener;
        if (listener != null) {
            listener.vVideoPTS(pts);
        }
    }
}
