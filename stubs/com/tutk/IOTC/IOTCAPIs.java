/*
 * Keeps process-wide static state: the master list set by IOTC_Initialize and a map of numbered
 * sessions, both guarded by the class lock. A caller first takes a sid from IOTC_Get_SessionID.
 * IOTC_Connect_ByUID_Parallel then asks each master in turn through lookup and fills that session
 * with a TCP socket and its data streams. Closing marks a session closed and closes its socket.
 * Sids come from a counter that only grows, so they are not reused, and at most 64 sessions are
 * kept at once.
 */
package com.tutk.IOTC;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TUTK IOTC SDK (native libIOTCAPIs, not served): the calls the app makes to
 * reach a device by its uid. The real SDK asks TUTK's P2P master servers where a uid is; this one
 * asks the master servers named in IOTC_Initialize ("host" or "host:port", a line protocol:
 * "LOOKUP uid" answers "host port" or "OFFLINE"), then opens a TCP session to the device. RDTAPIs
 * carries the channel bytes over that session as length-prefixed frames.
 */
public class IOTCAPIs {

    public static final int IOTC_ER_NoERROR = 0;
    public static final int IOTC_ER_SERVER_NOT_RESPONSE = -1;
    public static final int IOTC_ER_NOT_INITIALIZED = -12;
    public static final int IOTC_ER_TIMEOUT = -13;
    public static final int IOTC_ER_INVALID_SID = -14;
    public static final int IOTC_ER_EXCEED_MAX_SESSION = -18;
    public static final int IOTC_ER_SESSION_CLOSE_BY_REMOTE = -22;
    public static final int IOTC_ER_DEVICE_OFFLINE = -90;

    public static final int DEFAULT_MASTER_PORT = 10240;
    public static final int MAX_SESSIONS = 64;

    public interface OnLineResultCBListener {
        void onLineResultCB(int result, byte[] userData);
    }

    /**
     * One session: the TCP link to a device, plus the frame streams RDT uses on it.
     */
    public static class Session {
        public final int sid;
        public String uid;
        public Socket socket;
        public DataInputStream in;
        public DataOutputStream out;
        public boolean closed;

        Session(int sid) {
            this.sid = sid;
        }
    }

    static final List<String> masters = new ArrayList<>();
    static final Map<Integer, Session> sessions = new HashMap<>();
    static int nextSid = 0;

    public OnLineResultCBListener onLineResultCBListener;

    public void setOnLineResultCBListener(OnLineResultCBListener listener) {
        this.onLineResultCBListener = listener;
    }

    /**
     * udpPort is ignored in this stub, unlike the SDK, which uses it as its local UDP port; only
     * the non-empty host names are kept as masters.
     */
    public static synchronized int IOTC_Initialize(int udpPort, String host1, String host2, String host3, String host4) {
        masters.clear();
        for (String host : new String[]{host1, host2, host3, host4}) {
            if (host != null && !host.isEmpty()) {
                masters.add(host);
            }
        }
        return IOTC_ER_NoERROR;
    }

    public static synchronized int IOTC_DeInitialize() {
        for (Session session : new ArrayList<>(sessions.values())) {
            close(session);
        }
        sessions.clear();
        masters.clear();
        return IOTC_ER_NoERROR;
    }

    public static synchronized int IOTC_Get_SessionID() {
        if (masters.isEmpty()) {
            return IOTC_ER_NOT_INITIALIZED;
        }
        if (sessions.size() >= MAX_SESSIONS) {
            return IOTC_ER_EXCEED_MAX_SESSION;
        }
        int sid = nextSid++;
        sessions.put(sid, new Session(sid));
        return sid;
    }

    /**
     * Finds the device through the masters and opens the session; returns the sid, or an error.
     */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        Session session;
        synchronized (IOTCAPIs.class) {
            session = sessions.get(sid);
        }
        if (session == null) {
            return IOTC_ER_INVALID_SID;
        }
        String[] where = new String[1];
        int found = lookup(uid, 5000, where);
        if (found < 0) {
            return found;
        }
        try {
            String[] hostPort = where[0].split(" ");
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 5000);
            synchronized (IOTCAPIs.class) {
                if (session.closed) {
                    socket.close();
                    return IOTC_ER_INVALID_SID;
                }
                session.uid = uid;
                session.socket = socket;
                session.in = new DataInputStream(socket.getInputStream());
                session.out = new DataOutputStream(socket.getOutputStream());
            }
            return sid;
        } catch (IOException | RuntimeException e) {
            return IOTC_ER_DEVICE_OFFLINE;
        }
    }

    /**
     * Finds the devices on the phone's LAN: each master lists the devices it knows ("LIST"); up to
     * arrayLen of them fill infos. Returns how many, or a negative error.
     */
    public static int IOTC_Lan_Search2(st_LanSearchInfo2[] infos, int arrayLen, int waitTimeMs) {
        List<String> hosts;
        synchronized (IOTCAPIs.class) {
            hosts = new ArrayList<>(masters);
        }
        if (hosts.isEmpty()) {
            return IOTC_ER_NOT_INITIALIZED;
        }
        List<String> found = new ArrayList<>();
        for (String host : hosts) {
            int colon = host.lastIndexOf(':');
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(colon > 0 ? host.substring(0, colon) : host,
                        colon > 0 ? Integer.parseInt(host.substring(colon + 1)) : DEFAULT_MASTER_PORT), Math.max(1, waitTimeMs));
                socket.setSoTimeout(Math.max(1, waitTimeMs));
                Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                writer.write("LIST\n");
                writer.flush();
                String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                for (String entry : line == null || line.isEmpty() ? new String[0] : line.split(";")) {
                    if (!found.contains(entry)) {
                        found.add(entry);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // try the next master
            }
        }
        int count = Math.min(found.size(), Math.min(arrayLen, infos.length));
        for (int i = 0; i < count; i++) {
            String[] entry = found.get(i).split(" ");
            infos[i] = new st_LanSearchInfo2();
            System.arraycopy(entry[0].getBytes(StandardCharsets.US_ASCII), 0, infos[i].UID, 0, Math.min(entry[0].length(), 20));
            System.arraycopy(entry[1].getBytes(StandardCharsets.US_ASCII), 0, infos[i].IP, 0, Math.min(entry[1].length(), 46));
            infos[i].port = Integer.parseInt(entry[2]);
            if (entry.length > 3) {
                System.arraycopy(entry[3].getBytes(StandardCharsets.US_ASCII), 0, infos[i].DeviceName, 0, Math.min(entry[3].length(), 128));
            }
        }
        return count;
    }

    public static int IOTC_Connect_Stop_BySID(int sid) {
        Session session;
        synchronized (IOTCAPIs.class) {
            session = sessions.get(sid);
        }
        if (session == null) {
            return IOTC_ER_INVALID_SID;
        }
        close(session);
        return IOTC_ER_NoERROR;
    }

    public static void IOTC_Session_Close(int sid) {
        Session session;
        synchronized (IOTCAPIs.class) {
            session = sessions.remove(sid);
        }
        if (session != null) {
            close(session);
        }
    }

    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        Session session;
        synchronized (IOTCAPIs.class) {
            session = sessions.get(sid);
        }
        if (session == null || session.socket == null) {
            return IOTC_ER_INVALID_SID;
        }
        if (session.closed || session.socket.isClosed()) {
            return IOTC_ER_SESSION_CLOSE_BY_REMOTE;
        }
        if (info != null) {
            // Mode is always 2 (LAN) in this stub, whereas the SDK reports whether the session
            // runs P2P, by relay or on the LAN.
            info.Mode = 2;
            info.RemoteIP = session.socket.getInetAddress().getHostAddress();
            info.RemotePort = session.socket.getPort();
            info.UID = session.uid;
        }
        return IOTC_ER_NoERROR;
    }

    /**
     * Asks the masters whether the device is online and reports on the listener of cb, from
     * another thread: 0 online, -90 offline, -13 no master answered in time.
     */
    public static void IOTC_Check_Device_On_Line(final String uid, final int timeoutMs, final byte[] userData, final IOTCAPIs cb) {
        new Thread(() -> {
            int result = lookup(uid, timeoutMs, new String[1]);
            if (result == IOTC_ER_SERVER_NOT_RESPONSE) {
                result = IOTC_ER_TIMEOUT;
            }
            OnLineResultCBListener listener = cb == null ? null : cb.onLineResultCBListener;
            if (listener != null) {
                listener.onLineResultCB(result, userData == null ? new byte[0] : userData);
            }
        }, "IOTC_Check_Device_On_Line").start();
    }

    static Session session(int sid) {
        synchronized (IOTCAPIs.class) {
            return sessions.get(sid);
        }
    }

    static void close(Session session) {
        session.closed = true;
        if (session.socket != null) {
            try {
                session.socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * 0 and "host port" in where[0] when a master knows the uid, -90 when none does, -1 when no
     * master answered.
     */
    static int lookup(String uid, int timeoutMs, String[] where) {
        List<String> hosts;
        synchronized (IOTCAPIs.class) {
            hosts = new ArrayList<>(masters);
        }
        if (hosts.isEmpty()) {
            return IOTC_ER_NOT_INITIALIZED;
        }
        int result = IOTC_ER_SERVER_NOT_RESPONSE;
        for (String host : hosts) {
            String name = host;
            int port = DEFAULT_MASTER_PORT;
            int colon = host.lastIndexOf(':');
            if (colon > 0) {
                name = host.substring(0, colon);
                port = Integer.parseInt(host.substring(colon + 1));
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(name, port), Math.max(1, timeoutMs));
                socket.setSoTimeout(Math.max(1, timeoutMs));
                Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                writer.write("LOOKUP " + uid + "\n");
                writer.flush();
                String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                if (line == null) {
                    continue;
                }
                if (line.startsWith("OFFLINE")) {
                    result = IOTC_ER_DEVICE_OFFLINE;
                    continue;
                }
                where[0] = line.trim();
                return IOTC_ER_NoERROR;
            } catch (SocketTimeoutException e) {
                // try the next master
            } catch (IOException | RuntimeException e) {
                // try the next master
            }
        }
        return result;
    }
}
