package com.tutk.IOTC;

/**
 * Stand-in for the TUTK AV SDK's video frame (the SDK is native and not served): one received
 * frame, its size and its time stamp.
 */
public class AVFrame {

    public final int width;
    public final int height;
    public final long timestamp;
    public final byte[] frameData;

    public AVFrame(int width, int height, long timestamp, byte[] frameData) {
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        this.frameData = frameData;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }
}
