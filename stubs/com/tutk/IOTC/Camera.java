/*
 * Drives one camera over an IOTCAPIs session. connect hands the work to a daemon thread: it opens
 * the session once under the object lock, starts a second daemon thread that reads replies until
 * the socket fails, and then sends the channel sign-in. Replies update the channel set and reach
 * the registered listeners, but video frames reach them only for channels added by startShow. Both
 * disconnect paths clear the session and set closing before the socket goes down, so the reader
 * does not then report a dropped session.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TUTK AV SDK's Camera (native libAVAPIs and its Java wrapper, not served): one
 * camera reached by its uid over an IOTC session of the IOTCAPIs stand-in, with AV channels on it.
 *
 * The AV layer frames its traffic on the session's TCP link like RDT does (4-byte length, then the
 * bytes); each frame starts with a kind byte and the AV channel:
 * 'A' channel account password (sign in to a channel), answered 'a' channel result (0 or -20009
 * wrong password); 'I' channel type data (an IO control), answered 'i' channel type data; 'C'
 * channel (close the channel); and from the camera 'v' channel width height time then the plain
 * RGB pixels of one video frame. startShow asks the camera to stream a channel (IO control
 * IOTYPE_USER_IPCAM_START, 0x1FF) and stopShow stops it (0x2FF).
 */
public class Camera {

    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    public static final int CONNECTION_STATE_TIMEOUT = 6;
    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;

    public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;

    public final Context context;
    public final String uid;
    public int sid = -1;
    public IOTCAPIs.Session session;
    public volatile boolean closing;

    public final List<ClientIOTCListener> iotcListeners = new CopyOnWriteArrayList<>();
    public final List<ReceiveFrameListener> frameListeners = new CopyOnWriteArrayList<>();
    public final Map<Integer, Monitor> monitors = new ConcurrentHashMap<>();
    public final Set<Integer> channels = ConcurrentHashMap.newKeySet();
    public final Set<Integer> showing = ConcurrentHashMap.newKeySet();
    public final Map<Integer, long[]> streamFigures = new ConcurrentHashMap<>();

    public Camera(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    public void registerClientIOTCListener(ClientIOTCListener listener) {
        if (!iotcListeners.contains(listener)) {
            iotcListeners.add(listener);
        }
    }

    public void unregisterClientIOTCListener(ClientIOTCListener listener) {
        iotcListeners.remove(listener);
    }

    public void registerFrameListener(ReceiveFrameListener listener) {
        if (!frameListeners.contains(listener)) {
            frameListeners.add(listener);
        }
    }

    public void unregisterFrameListener(ReceiveFrameListener listener) {
        frameListeners.remove(listener);
    }

    /**
     * Opens the session when there is none, then signs in to the channel. The result comes later
     * on the listeners (receiveSessionInfo, receiveChannelInfo); false when there is no uid.
     */
    public boolean connect(final int avChannel, final String account, final String password) {
        if (uid == null) {
            return false;
        }
        Thread thread = new Thread(() -> open(avChannel, account, password), "Camera connect " + uid);
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    void open(int avChannel, String account, String password) {
        synchronized (this) {
            if (session == null) {
                closing = false;
                sessionInfo(CONNECTION_STATE_CONNECTING);
                int id = IOTCAPIs.IOTC_Get_SessionID();
                if (id < 0) {
                    sessionInfo(CONNECTION_STATE_CONNECT_FAILED);
                    return;
                }
                int result = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, id);
                if (result < 0) {
                    IOTCAPIs.IOTC_Session_Close(id);
                    sessionInfo(result == IOTCAPIs.IOTC_ER_TIMEOUT ? CONNECTION_STATE_TIMEOUT : CONNECTION_STATE_CONNECT_FAILED);
                    return;
                }
                sid = id;
                session = IOTCAPIs.session(id);
                Thread reader = new Thread(() -> read(session), "Camera reader " + uid);
                reader.setDaemon(true);
                reader.start();
                sessionInfo(CONNECTION_STATE_CONNECTED);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(account);
            out.writeUTF(password);
        } catch (IOException e) {
            // not on a byte array
        }
        if (!send('A', avChannel, bytes.toByteArray())) {
            channelInfo(avChannel, CONNECTION_STATE_DISCONNECTED);
        }
    }

    public void sendIOCtrl(int avChannel, int type, byte[] data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(type);
            out.write(data == null ? new byte[0] : data);
        } catch (IOException e) {
            // not on a byte array
        }
        send('I', avChannel, bytes.toByteArray());
    }

    /**
     * avNoClearBuf and runSoftwareDecode are ignored in this stub, unlike the SDK's Camera, which
     * uses them to decide on clearing its buffer and on software decoding.
     */
    public void startShow(int avChannel, boolean avNoClearBuf, boolean runSoftwareDecode) {
        showing.add(avChannel);
        streamFigures.put(avChannel, new long[]{System.currentTimeMillis(), 0, 0});
        sendIOCtrl(avChannel, 0x01FF, new byte[8]);
    }

    public void stopShow(int avChannel) {
        if (showing.remove(avChannel)) {
            sendIOCtrl(avChannel, 0x02FF, new byte[8]);
        }
    }

    /**
     * Audio is not carried by this stand-in, so there is nothing to stop.
     */
    public void stopListening(int avChannel) {
    }

    public void disconnect(int avChannel) {
        showing.remove(avChannel);
        if (channels.remove(avChannel)) {
            send('C', avChannel, new byte[0]);
        }
    }

    public void disconnect() {
        IOTCAPIs.Session current;
        synchronized (this) {
            current = session;
            session = null;
            closing = true;
        }
        for (Integer channel : channels) {
            disconnect(channel, current);
        }
        channels.clear();
        showing.clear();
        if (sid >= 0) {
            IOTCAPIs.IOTC_Session_Close(sid);
            sid = -1;
        }
    }

    void disconnect(int avChannel, IOTCAPIs.Session current) {
        if (current != null) {
            write(current, 'C', avChannel, new byte[0]);
        }
    }

    /**
     * 0 P2P, 1 relay, 2 LAN, or -1 with no session.
     */
    public int getSessionMode() {
        St_SInfo info = new St_SInfo();
        return sid >= 0 && IOTCAPIs.IOTC_Session_Check(sid, info) == IOTCAPIs.IOTC_ER_NoERROR ? info.Mode : -1;
    }

    void attachMonitor(int avChannel, Monitor monitor) {
        monitors.put(avChannel, monitor);
    }

    void detachMonitor(Monitor monitor) {
        monitors.values().remove(monitor);
    }

    boolean send(char kind, int avChannel, byte[] body) {
        IOTCAPIs.Session current = session;
        return current != null && write(current, kind, avChannel, body);
    }

    static boolean write(IOTCAPIs.Session current, char kind, int avChannel, byte[] body) {
        try {
            synchronized (current) {
                DataOutputStream out = current.out;
                out.writeInt(5 + body.length);
                out.writeByte(kind);
                out.writeInt(avChannel);
                out.write(body);
                out.flush();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    void read(IOTCAPIs.Session current) {
        try {
            current.socket.setSoTimeout(0);
            DataInputStream in = current.in;
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                DataInputStream body = new DataInputStream(new java.io.ByteArrayInputStream(frame));
                char kind = (char) body.readByte();
                int avChannel = body.readInt();
                if (kind == 'a') {
                    int result = body.readInt();
                    if (result == 0) {
                        channels.add(avChannel);
                        channelInfo(avChannel, CONNECTION_STATE_CONNECTED);
                    } else {
                        channelInfo(avChannel, result == AV_ER_WRONG_VIEWACCorPWD ? CONNECTION_STATE_WRONG_PASSWORD : CONNECTION_STATE_CONNECT_FAILED);
                    }
                } else if (kind == 'i') {
                    int type = body.readInt();
                    byte[] data = new byte[frame.length - 9];
                    body.readFully(data);
                    for (ClientIOTCListener listener : iotcListeners) {
                        listener.receiveIOCtrlData(this, avChannel, type, data);
                    }
                } else if (kind == 'v') {
                    int width = body.readInt();
                    int height = body.readInt();
                    long time = body.readLong();
                    byte[] rgb = new byte[width * height * 3];
                    body.readFully(rgb);
                    if (showing.contains(avChannel)) {
                        frame(avChannel, width, height, time, rgb);
                    }
                }
            }
        } catch (IOException e) {
            // the session ended
        }
        if (!closing && session == current) {
            synchronized (this) {
                session = null;
            }
            channels.clear();
            sessionInfo(CONNECTION_STATE_DISCONNECTED);
        }
    }

    void frame(int avChannel, int width, int height, long time, byte[] rgb) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (rgb[i * 3] & 0xff) << 16 | (rgb[i * 3 + 1] & 0xff) << 8 | (rgb[i * 3 + 2] & 0xff);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        long[] figures = streamFigures.get(avChannel);
        if (figures == null) {
            figures = new long[]{System.currentTimeMillis(), 0, 0};
            streamFigures.put(avChannel, figures);
        }
        figures[1]++;
        figures[2] += rgb.length;
        long seconds = Math.max(1, (System.currentTimeMillis() - figures[0]) / 1000);
        int frameRate = (int) (figures[1] / seconds);
        int bitRate = (int) Math.max(1, figures[2] * 8 / 1000 / seconds);
        Monitor monitor = monitors.get(avChannel);
        if (monitor != null) {
            monitor.showFrame(bitmap);
        }
        for (ReceiveFrameListener listener : frameListeners) {
            listener.receiveFrameData(this, avChannel, bitmap);
            // The frame handed on here holds the same raw RGB pixels, not the compressed video
            // data for a MediaCodec that the SDK passes.
            listener.receiveFrameDataForMediaCodec(this, avChannel, new AVFrame(width, height, time, rgb));
            listener.receiveFrameInfo(this, avChannel, time, frameRate, bitRate, 1, (int) figures[1], 0);
        }
    }

    void sessionInfo(int state) {
        for (ClientIOTCListener listener : iotcListeners) {
            listener.receiveSessionInfo(this, state);
        }
    }

    void channelInfo(int avChannel, int state) {
        for (ClientIOTCListener listener : iotcListeners) {
            listener.receiveChannelInfo(this, avChannel, state);
        }
    }
}
