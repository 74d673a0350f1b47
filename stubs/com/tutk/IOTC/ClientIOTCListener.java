package com.tutk.IOTC;

/**
 * Stand-in for the TUTK AV SDK's session listener (the SDK is native and not served): what a
 * Camera reports about its IOTC session, its AV channels and the IO-control replies of the device.
 * States: 1 connecting, 2 connected, 3 disconnected, 4 unknown device, 5 wrong password, 6
 * timeout, 7 unsupported, 8 connect failed.
 */
public interface ClientIOTCListener {

    void receiveSessionInfo(Camera camera, int state);

    void receiveChannelInfo(Camera camera, int avChannel, int state);

    void receiveIOCtrlData(Camera camera, int avChannel, int ioType, byte[] data);

    void onTwoWayHandShakingStatus(int avChannel, int avID) throws InterruptedException;
}
