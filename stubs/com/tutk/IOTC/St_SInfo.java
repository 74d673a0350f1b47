package com.tutk.IOTC;

/**
 * Stand-in for the TUTK IOTC SDK's session info (native libIOTCAPIs is not served): how the
 * session reached the device (0 = P2P, 1 = relay, 2 = LAN), its address and uid.
 */
public class St_SInfo {
    public byte Mode;
    public String RemoteIP = "";
    public int RemotePort;
    public String UID = "";
}
