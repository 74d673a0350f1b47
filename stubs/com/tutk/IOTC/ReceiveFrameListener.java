package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * Stand-in for the TUTK AV SDK's frame listener (the SDK is native and not served): each decoded
 * video frame of a shown channel, and the stream figures that go with it.
 */
public interface ReceiveFrameListener {

    void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap);

    int receiveFrameDataForMediaCodec(Camera camera, int avChannel, AVFrame frame);

    void receiveFrameInfo(Camera camera, int avChannel, long timestamp, int frameRate, int bitRate, int onlineNumber, int frameCount, long incompleteFrameCount);
}
