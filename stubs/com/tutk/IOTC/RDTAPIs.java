/*
 * Keeps RDT channels in a static map under increasing ids, each tied to an IOTCAPIs session. A
 * write sends one frame (a 4-byte length, then the bytes), and a read takes one whole frame and
 * hands it out over as many calls as the caller's buffer needs. RDT_Abort drops the channel and
 * passes its session to IOTCAPIs.close.
 */
package com.tutk.IOTC;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TUTK RDT SDK (native libRDTAPIs, not served): a reliable byte channel on an
 * IOTC session. Each write goes to the device as one frame (4-byte length, then the bytes) over
 * the session's TCP link; each read returns one frame (or the part that fits).
 */
public class RDTAPIs {

    public static final int RDT_ER_NoERROR = 0;
    public static final int RDT_ER_NOT_INITIALIZED = -10000;
    public static final int RDT_ER_INVALID_RDT_ID = -10008;
    public static final int RDT_ER_TIMEOUT = -10007;
    public static final int RDT_ER_REMOTE_ABORT = -10010;
    public static final int RDT_ER_LOCAL_ABORT = -10011;
    public static final int RDT_ER_INVALID_ARG = -10013;

    static class Channel {
        final IOTCAPIs.Session session;
        byte[] pending;
        int pendingOffset;
        boolean aborted;

        Channel(IOTCAPIs.Session session) {
            this.session = session;
        }
    }

    static final Map<Integer, Channel> channels = new HashMap<>();
    static int nextId = 0;
    static boolean initialized = false;

    public static synchronized int RDT_Initialize() {
        initialized = true;
        return RDT_ER_NoERROR;
    }

    public static synchronized int RDT_DeInitialize() {
        channels.clear();
        initialized = false;
        return RDT_ER_NoERROR;
    }

    public static int RDT_Create(int sid, int timeoutMs, int channel) {
        IOTCAPIs.Session session = IOTCAPIs.session(sid);
        synchronized (RDTAPIs.class) {
            if (!initialized) {
                return RDT_ER_NOT_INITIALIZED;
            }
            if (session == null || session.socket == null || session.closed) {
                return RDT_ER_INVALID_ARG;
            }
            int id = nextId++;
            channels.put(id, new Channel(session));
            return id;
        }
    }

    public static int RDT_Write(int rdtId, byte[] buf, int size) {
        Channel channel = channel(rdtId);
        if (channel == null) {
            return RDT_ER_INVALID_RDT_ID;
        }
        if (channel.aborted) {
            return RDT_ER_LOCAL_ABORT;
        }
        try {
            synchronized (channel.session) {
                channel.session.out.writeInt(size);
                channel.session.out.write(buf, 0, size);
                channel.session.out.flush();
            }
            return size;
        } catch (IOException e) {
            return RDT_ER_REMOTE_ABORT;
        }
    }

    public static int RDT_Read(int rdtId, byte[] buf, int size, int timeoutMs) {
        Channel channel = channel(rdtId);
        if (channel == null) {
            return RDT_ER_INVALID_RDT_ID;
        }
        if (channel.aborted) {
            return RDT_ER_LOCAL_ABORT;
        }
        try {
            if (channel.pending == null) {
                channel.session.socket.setSoTimeout(Math.max(1, timeoutMs));
                int length = channel.session.in.readInt();
                byte[] frame = new byte[length];
                channel.session.in.readFully(frame);
                channel.pending = frame;
                channel.pendingOffset = 0;
            }
            int n = Math.min(size, channel.pending.length - channel.pendingOffset);
            System.arraycopy(channel.pending, channel.pendingOffset, buf, 0, n);
            channel.pendingOffset += n;
            if (channel.pendingOffset >= channel.pending.length) {
                channel.pending = null;
            }
            return n;
        } catch (SocketTimeoutException e) {
            return RDT_ER_TIMEOUT;
        } catch (EOFException e) {
            return RDT_ER_REMOTE_ABORT;
        } catch (IOException e) {
            return channel.aborted ? RDT_ER_LOCAL_ABORT : RDT_ER_REMOTE_ABORT;
        }
    }

    public static int RDT_Status_Check(int rdtId, St_RDT_Status status) {
        Channel channel = channel(rdtId);
        if (channel == null) {
            return RDT_ER_INVALID_RDT_ID;
        }
        try {
            status.BufSizeInRecvQueue = channel.session.in.available()
                    + (channel.pending == null ? 0 : channel.pending.length - channel.pendingOffset);
        } catch (IOException e) {
            status.BufSizeInRecvQueue = 0;
        }
        // The send queue is always reported empty here.
        status.BufSizeInSendQueue = 0;
        return RDT_ER_NoERROR;
    }

    public static int RDT_Abort(int rdtId) {
        Channel channel;
        synchronized (RDTAPIs.class) {
            channel = channels.remove(rdtId);
        }
        if (channel == null) {
            return RDT_ER_INVALID_RDT_ID;
        }
        channel.aborted = true;
        IOTCAPIs.close(channel.session);
        return RDT_ER_NoERROR;
    }

    static Channel channel(int rdtId) {
        synchronized (RDTAPIs.class) {
            return channels.get(rdtId);
        }
    }
}
