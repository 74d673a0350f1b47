package com.tutk.IOTC;

/**
 * Stand-in for the TUTK RDT SDK's channel status (native libRDTAPIs is not served): bytes waiting
 * to be read and to be sent.
 */
public class St_RDT_Status {
    public int BufSizeInRecvQueue;
    public int BufSizeInSendQueue;
}
