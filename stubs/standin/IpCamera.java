/*
 * Imitates a network camera on loopback only, keeping all its settings in public fields and
 * answering each IO control from them; where a real camera sends compressed video and flashes a
 * downloaded firmware image, this one sends raw 160x90 RGB pictures of fixed colours and, on an
 * upgrade, only sets the last version number parsed from the downloaded text.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a TUTK IP camera (models IPCam, ICO1, ICO3, ICI1, SC1, SC3, HC1): it registers its
 * uid with the master stand-in (IotcMaster) and takes the sessions of the IOTC stand-in on
 * loopback, with the AV framing of the Camera stand-in (com.tutk.IOTC.Camera). A channel must sign
 * in with the camera's password; then the camera answers the IO controls from its state: video
 * mode, motion detection, both kinds of time zone, privacy masks, device info, Wi-Fi, password,
 * recording, its event list and the firmware upgrade (it downloads the file it is given). It
 * streams plain RGB frames while a channel is shown: live frames are split in two colours (swapped
 * when the picture is flipped), a played event is one solid colour of its own, and when the event
 * has been played the camera reports the end of the record.
 */
public class IpCamera {

    public static final int WIDTH = 160;
    public static final int HEIGHT = 90;
    public static final int LIVE_TOP = 0x2060c0;
    public static final int LIVE_BOTTOM = 0xe0a020;
    public static final int FRAME_MILLIS = 100;
    public static final int PLAYBACK_FRAMES = 20;

    /**
     * One recorded event: its time (UTC, whole seconds), its type and the colour its video shows.
     */
    public static class Event {
        public final long time;
        public final int type;
        public final int color;

        public Event(long time, int type, int color) {
            this.time = time / 1000 * 1000;
            this.type = type;
            this.color = color;
        }
    }

    public final String uid;
    public final String model;
    public String password;
    public int[] version = {1, 0, 0, 5};
    public String vendor = "Welvavo";
    public int videoMode = 0;
    public int motionSensitivity = 0;
    public int recordMode = 0;
    public String timeZoneName = "GMT+0";
    public int gmtDiff = 0;
    public int zoneIndex = 13;
    public String zoneId = "UTC";
    public String ntpServer = "";
    public byte[] masks = new byte[96];
    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    public String wifiSsid = "HomeNet";
    public String wifiPassword = "";
    public final List<String> apList = new ArrayList<>(java.util.Arrays.asList("HomeNet", "Neighbour"));

    public final List<Integer> received = Collections.synchronizedList(new ArrayList<>());
    public final List<String> signIns = Collections.synchronizedList(new ArrayList<>());
    public final List<Socket> sessions = Collections.synchronizedList(new ArrayList<>());
    public ServerSocket server;
    public String masterHost;
    public int masterPort;
    public int nextChannel = 1;

    public IpCamera(String uid, String model, String password) {
        this.uid = uid;
        this.model = model;
        this.password = password;
    }

    public IpCamera start(String masterHost, int masterPort) throws IOException {
        this.masterHost = masterHost;
        this.masterPort = masterPort;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        IotcMaster.ask(masterHost, masterPort, "REGISTER " + uid + " " + host + " " + server.getLocalPort());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    sessions.add(socket);
                    Thread session = new Thread(() -> new Session(socket).serve(), "IpCamera " + uid);
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "IpCamera accept " + uid);
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() {
        try {
            IotcMaster.ask(masterHost, masterPort, "UNREGISTER " + uid);
        } catch (IOException e) {
            // the master is gone already
        }
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (sessions) {
            for (Socket socket : sessions) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    public String firmwareName() {
        return String.format("%s-FV0%d", model, version[3]);
    }

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] fixed(String text, int size) {
        byte[] out = new byte[size];
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, size));
        return out;
    }

    static String text(byte[] data, int offset, int size) {
        int end = offset;
        while (end < Math.min(data.length, offset + size) && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.US_ASCII).trim();
    }

    static long timeOf(byte[] day) {
        ByteBuffer in = le(day);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        int year = in.getShort();
        int month = in.get();
        int date = in.get();
        in.get();
        calendar.set(year, month - 1, date, in.get(), in.get(), in.get());
        return calendar.getTimeInMillis();
    }

    static byte[] dayOf(long millis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        return le(8).putShort((short) calendar.get(Calendar.YEAR)).put((byte) (calendar.get(Calendar.MONTH) + 1))
                .put((byte) calendar.get(Calendar.DAY_OF_MONTH)).put((byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1))
                .put((byte) calendar.get(Calendar.HOUR_OF_DAY)).put((byte) calendar.get(Calendar.MINUTE))
                .put((byte) calendar.get(Calendar.SECOND)).array();
    }

    /**
     * One IOTC session: its signed-in channels and the channels being streamed.
     */
    public class Session {
        final Socket socket;
        DataOutputStream out;
        final Map<Integer, Boolean> channels = new ConcurrentHashMap<>();
        final Map<Integer, Thread> streams = new ConcurrentHashMap<>();
        final Map<Integer, Event> playback = new ConcurrentHashMap<>();

        Session(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    DataInputStream body = new DataInputStream(new ByteArrayInputStream(frame));
                    char kind = (char) body.readByte();
                    int channel = body.readInt();
                    if (kind == 'A') {
                        body.readUTF();
                        String given = body.readUTF();
                        signIns.add(given);
                        boolean ok = given.equals(password);
                        if (ok) {
                            channels.put(channel, true);
                        }
                        send('a', channel, ByteBuffer.allocate(4).putInt(ok ? 0 : -20009).array());
                    } else if (kind == 'C') {
                        channels.remove(channel);
                        stopStream(channel);
                    } else if (kind == 'I' && channels.containsKey(channel)) {
                        int type = body.readInt();
                        byte[] data = new byte[frame.length - 9];
                        body.readFully(data);
                        received.add(type);
                        answer(channel, type, data);
                    }
                }
            } catch (IOException e) {
                // the app closed the session
            } finally {
                for (Integer channel : streams.keySet()) {
                    stopStream(channel);
                }
                sessions.remove(socket);
            }
        }

        void send(char kind, int channel, byte[] body) {
            try {
                synchronized (this) {
                    out.writeInt(5 + body.length);
                    out.writeByte(kind);
                    out.writeInt(channel);
                    out.write(body);
                    out.flush();
                }
            } catch (IOException e) {
                // the app went away
            }
        }

        void reply(int channel, int type, byte[] data) {
            byte[] body = new byte[4 + data.length];
            ByteBuffer.wrap(body).putInt(type).put(data);
            send('i', channel, body);
        }

        void answer(int channel, int type, byte[] data) {
            switch (type) {
                case 0x01FF:
                    startStream(channel);
                    break;
                case 0x02FF:
                    stopStream(channel);
                    break;
                case 882:
                    reply(channel, 883, le(8).putInt(channel).put((byte) videoMode).array());
                    break;
                case 880:
                    videoMode = data[4];
                    reply(channel, 881, le(8).putInt(channel).array());
                    break;
                case 806:
                    reply(channel, 807, le(8).putInt(channel).putInt(motionSensitivity).array());
                    break;
                case 804:
                    motionSensitivity = le(data).getInt(4);
                    reply(channel, 805, new byte[8]);
                    break;
                case 816:
                    reply(channel, 817, le(56).put(fixed(model, 16)).put(fixed(vendor, 16))
                            .put((byte) version[3]).put((byte) version[2]).put((byte) version[1]).put((byte) version[0])
                            .putInt(1).putInt(8192).putInt(4096).array());
                    break;
                case 818:
                    if (text(data, 0, 32).equals(password)) {
                        password = text(data, 32, 32);
                        reply(channel, 819, new byte[8]);
                    } else {
                        reply(channel, 819, le(8).putInt(-1).array());
                    }
                    break;
                case 832:
                    ByteBuffer list = le(4 + 36 * apList.size()).putInt(apList.size());
                    for (String ssid : apList) {
                        list.put(fixed(ssid, 32)).put((byte) 1).put((byte) 4).put((byte) 80).put((byte) (ssid.equals(wifiSsid) ? 1 : 0));
                    }
                    reply(channel, 833, list.array());
                    break;
                case 834:
                    wifiSsid = text(data, 0, 32);
                    wifiPassword = text(data, 32, 32);
                    reply(channel, 835, new byte[4]);
                    break;
                case 784:
                    recordMode = le(data).getInt(4);
                    reply(channel, 785, new byte[8]);
                    break;
                case 792:
                    listEvents(channel, data);
                    break;
                case 794:
                    playControl(channel, data);
                    break;
                case 928:
                    byte[] name = timeZoneName.getBytes(StandardCharsets.US_ASCII);
                    reply(channel, 929, le(12 + name.length + 1).putInt(12 + name.length + 1).putInt(1).putInt(gmtDiff).put(name).array());
                    break;
                case 944:
                    ByteBuffer zone = le(data);
                    int size = zone.getInt();
                    zone.getInt();
                    gmtDiff = zone.getInt();
                    timeZoneName = text(data, 12, Math.max(0, size - 12));
                    reply(channel, 945, new byte[4]);
                    break;
                case 1113:
                    reply(channel, 1114, le(8).putLong(System.currentTimeMillis() / 1000).array());
                    break;
                case 20480:
                    reply(channel, 20482, timeInfo());
                    break;
                case 20481:
                    ByteBuffer info = le(data);
                    ntpServer = text(data, 4, 32);
                    zoneIndex = info.getInt(60);
                    zoneId = text(data, 72, 60);
                    reply(channel, 20483, new byte[4]);
                    break;
                case 1129:
                    reply(channel, 1130, masks.clone());
                    break;
                case 1131:
                    masks = java.util.Arrays.copyOf(data, 96);
                    reply(channel, 1132, new byte[4]);
                    break;
                case 1824:
                    String command = new String(data, StandardCharsets.UTF_8).trim();
                    String response = command.equals("READ DEVINFO") ? "DEVINFO:" + model : "ERROR:" + command;
                    reply(channel, 1825, (response + "\r\n").getBytes(StandardCharsets.UTF_8));
                    break;
                case 61866:
                    reply(channel, 61867, fixed(firmwareName(), 128));
                    break;
                case 61864:
                    upgrade(channel, text(data, 4, 128));
                    break;
                default:
                    break;
            }
        }

        /**
         * The vendor time record: mode, NTP server, the camera's local time, zone index (offset +
         * 13), daylight saving, half-hour flag, zone name and date format.
         */
        byte[] timeInfo() {
            Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            local.setTimeInMillis(System.currentTimeMillis() + (zoneIndex - 13) * 3600000L);
            return le(136).putInt(ntpServer.isEmpty() ? 0 : 1).put(fixed(ntpServer, 32))
                    .putInt(local.get(Calendar.YEAR)).putInt(local.get(Calendar.MONTH) + 1).putInt(local.get(Calendar.DAY_OF_MONTH))
                    .putInt(local.get(Calendar.HOUR_OF_DAY)).putInt(local.get(Calendar.MINUTE)).putInt(local.get(Calendar.SECOND))
                    .putInt(zoneIndex).putInt(0).putInt(0).put(fixed(zoneId, 60)).putInt(0).array();
        }

        /**
         * The events between the asked times, in one reply: channel, count, index, end flag,
         * count, then 12 bytes an event (time, type, status).
         */
        void listEvents(int channel, byte[] data) {
            long start = timeOf(java.util.Arrays.copyOfRange(data, 4, 12));
            long end = timeOf(java.util.Arrays.copyOfRange(data, 12, 20));
            List<Event> found = new ArrayList<>();
            synchronized (events) {
                for (Event event : events) {
                    if (event.time >= start && event.time <= end) {
                        found.add(event);
                    }
                }
            }
            ByteBuffer reply = le(12 + 12 * found.size()).putInt(channel).putInt(found.size())
                    .put((byte) 0).put((byte) 1).put((byte) found.size()).put((byte) 0);
            for (Event event : found) {
                reply.put(dayOf(event.time)).put((byte) event.type).put((byte) 0).putShort((short) 0);
            }
            reply(channel, 793, reply.array());
        }

        /**
         * 16 opens a playback channel for the event at the given time and answers with it; 1
         * stops; 0 pauses or resumes.
         */
        void playControl(int channel, byte[] data) {
            ByteBuffer in = le(data);
            in.getInt();
            int command = in.getInt();
            long time = timeOf(java.util.Arrays.copyOfRange(data, 12, 20));
            if (command == 16) {
                Event chosen = null;
                synchronized (events) {
                    for (Event event : events) {
                        if (event.time == time) {
                            chosen = event;
                        }
                    }
                }
                if (chosen == null) {
                    reply(channel, 795, le(8).putInt(0).putInt(0).array());
                    return;
                }
                int playChannel = nextChannel++;
                playback.put(playChannel, chosen);
                reply(channel, 795, le(8).putInt(16).putInt(playChannel).array());
            } else {
                for (Integer playChannel : playback.keySet()) {
                    stopStream(playChannel);
                }
                reply(channel, 795, le(8).putInt(command == 1 ? 1 : 0).putInt(0).array());
            }
        }

        void startStream(int channel) {
            stopStream(channel);
            Thread stream = new Thread(() -> stream(channel), "IpCamera stream " + uid + "/" + channel);
            stream.setDaemon(true);
            streams.put(channel, stream);
            stream.start();
        }

        void stopStream(int channel) {
            Thread stream = streams.remove(channel);
            if (stream != null) {
                stream.interrupt();
            }
        }

        void stream(int channel) {
            Event event = playback.get(channel);
            int frames = 0;
            try {
                while (streams.get(channel) == Thread.currentThread() && !socket.isClosed()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream body = new DataOutputStream(bytes);
                    body.writeInt(WIDTH);
                    body.writeInt(HEIGHT);
                    body.writeLong(event == null ? System.currentTimeMillis() : event.time + frames * FRAME_MILLIS);
                    body.write(picture(event));
                    send('v', channel, bytes.toByteArray());
                    frames++;
                    if (event != null && frames >= PLAYBACK_FRAMES) {
                        streams.remove(channel);
                        playback.remove(channel);
                        reply(0, 795, le(8).putInt(7).putInt(0).array());
                        return;
                    }
                    Thread.sleep(FRAME_MILLIS);
                }
            } catch (InterruptedException | IOException e) {
                // stopped
            }
        }

        byte[] picture(Event event) {
            byte[] rgb = new byte[WIDTH * HEIGHT * 3];
            boolean flipped = (videoMode & 1) != 0;
            for (int y = 0; y < HEIGHT; y++) {
                int color = event != null ? event.color : (y < HEIGHT / 2) != flipped ? LIVE_TOP : LIVE_BOTTOM;
                for (int x = 0; x < WIDTH; x++) {
                    int i = (y * WIDTH + x) * 3;
                    rgb[i] = (byte) (color >> 16);
                    rgb[i + 1] = (byte) (color >> 8);
                    rgb[i + 2] = (byte) color;
                }
            }
            return rgb;
        }

        /**
         * Downloads the firmware at url; its text names the new version ("HC1-FV06"). Reports 1
         * when it is installed, 2 when the download failed.
         */
        void upgrade(int channel, String url) {
            Thread thread = new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    String image;
                    try (InputStream in = connection.getInputStream()) {
                        image = new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
                    }
                    int at = image.lastIndexOf("FV0");
                    if (connection.getResponseCode() != 200 || !image.startsWith(model + "-") || at < 0) {
                        throw new IOException("not a firmware of " + model);
                    }
                    version[3] = Integer.parseInt(image.substring(at + 3));
                    reply(channel, 61865, le(4).putInt(1).array());
                } catch (IOException | RuntimeException e) {
                    reply(channel, 61865, le(4).putInt(2).array());
                }
            }, "IpCamera upgrade " + uid);
            thread.setDaemon(true);
            thread.start();
        }
    }
}
