package com.tutk.IOTC;

/**
 * Stand-in for the TUTK IOTC SDK's LAN search result (native libIOTCAPIs is not served): a device
 * found on the phone's LAN, its uid, address, port and name (zero-padded bytes).
 */
public class st_LanSearchInfo2 {
    public byte[] UID = new byte[21];
    public byte[] IP = new byte[47];
    public int port;
    public byte[] DeviceName = new byte[129];
    public byte Reserved;
}
