// Stand-in for the TCP control server and the devices behind it (STAND-INS.md section 2).
package standins;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One simulated device per GID, three channels each, one unit per cascade device. Replies are
 * built from that state on each request; controls change it.
 *
 * Trend numbers (k = 10 * (channel - 1) + device number, so channel 1 device 1 gives k = 1):
 * - TREND_SAMPLE: operating time 1000+k, gas 50000+k (0.1 m3), hot water 200000+k (0.1 L),
 *   CH time 600+k, DHW time 400+k; model info {sorting, channel, device}.
 * - TREND_MONTH record i (day d = i+1, 31 records): sequence d, gas 100+10d+k, hot water
 *   1000+50d+k, hot-water count 5+d, on-demand count d%4, heat use 30+2d+k, outdoor max 20+d%5,
 *   outdoor min 5+d%5, DHW use 20+d+k.
 * - TREND_YEAR record i (m = i+1, 24 records, oldest first): sequence m, gas 3000+100m+k, hot
 *   water 30000+1000m+k, hot-water count 150+m, on-demand count 10+m, heat use 900+10m+k,
 *   outdoor max 20+m%5, outdoor min 5+m%5, DHW use 600+10m+k.
 */
public class ControlServerStandIn {

    public interface ErrorListener {
        void onError(String gid, int channel, int deviceNumber, int deviceCount, int sorting, int errorCode);
    }

    private static final byte[] HEADER = {7, (byte) 0x99, 0, (byte) 0xA6, 0x37, 0};
    private static final int FRAME = 53;
    // Non-zero and byte 3 is not 0xE1, so the app never reads a login return or a duplicate login.
    private static final byte[] DEVICE_ID = {1, 2, 3, 4, 5, 6, 7, 8};
    // Wire temperatures are half degrees (Celsius channels).
    private static final int INLET = 30;
    // An on-demand run started by ON_DEMAND is reported ON in this many STATE replies, then OFF.
    private static final int ON_DEMAND_REPLIES = 3;
    // Least time between two frames on one connection, so the app never reads two in one read().
    private static final long GAP_MS = 150;

    private ServerSocket serverSocket;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Connection> connections = new HashMap<>();
    private final List<Socket> sockets = new ArrayList<>();
    private Predicate<String> known = gid -> true;
    private ErrorListener errorListener;
    private volatile String lastLogin;

    public int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptThread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    synchronized (sockets) {
                        sockets.add(socket);
                    }
                    Thread connThread = new Thread(() -> serve(socket), "control-standin-conn");
                    connThread.setDaemon(true);
                    connThread.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "control-standin-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return port();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (Exception e) {
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void setKnownDevice(Predicate<String> known) {
        this.known = known;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public String lastLogin() {
        return lastLogin;
    }

    /** Channel setup of a GID: channel 1..3, sorting id (0 = none), cascade size (0 = unused). */
    public void configure(String gid, int channel, int sorting, int deviceCount) {
        Device device = device(gid);
        synchronized (device) {
            device.channels[channel - 1] = new Channel(channel, sorting, deviceCount);
        }
    }

    public void configure(String gid, int sorting, int deviceCount) {
        configure(gid, 1, sorting, deviceCount);
    }

    /** CHANNEL_INFOMATION block byte +10 of a channel: b0 WWSD fail, b1 commercial lock, b2 hot water, b3 recirculation. */
    public void setChannelFlags(String gid, int channel, int flags) {
        Device device = device(gid);
        synchronized (device) {
            device.channels[channel - 1].flags = flags;
        }
    }

    /** Error code carried at STATE [20..21] from now on (0 clears it). */
    public void setStateErrorCode(String gid, int code) {
        Device device = device(gid);
        synchronized (device) {
            device.errorCode = code;
        }
    }

    /** The byte at that offset of the STATE frame for (channel, device 1) as the device would send it now. */
    public int stateByte(String gid, int channel, int offset) {
        Device device = device(gid);
        synchronized (device) {
            return state(device, channel, 1)[offset] & 0xFF;
        }
    }

    /** The device faults: ERROR_CODE for its first used channel, device 1, pushed if it is online. */
    public void sendError(String gid, int errorCode) {
        Device device = device(gid);
        Channel ch;
        byte[] frame;
        synchronized (device) {
            ch = device.channels[0];
            for (Channel c : device.channels) {
                if (c.count > 0) {
                    ch = c;
                    break;
                }
            }
            // KDErrorCode.setValue rejects frames shorter than 267 bytes; the rest stays zero.
            frame = header(6, 267);
            trendHeader(frame, ch, ch.number, 1);
            frame[20] = (byte) (errorCode != 0 ? 1 : 0);
            putInt(frame, 21, errorCode, 2);
        }
        if (errorListener != null) {
            errorListener.onError(gid, ch.number, 1, ch.count, ch.sorting, errorCode);
        }
        Connection c;
        synchronized (connections) {
            c = connections.get(gid);
        }
        if (c != null) {
            c.push(frame);
        }
    }

    private Device device(String gid) {
        synchronized (devices) {
            return devices.computeIfAbsent(gid, g -> new Device());
        }
    }

    private void serve(Socket socket) {
        Connection conn = new Connection(socket);
        String gid = null;
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n = in.read(buf);
            if (n <= 0) {
                return;
            }
            pending.write(buf, 0, n);
            // The login has no terminator: take what arrives together, then cut at the first header.
            Thread.sleep(50);
            while (in.available() > 0 && (n = in.read(buf)) > 0) {
                pending.write(buf, 0, n);
            }
            byte[] data = pending.toByteArray();
            int h = indexOf(data);
            String login = new String(data, 0, h < 0 ? data.length : h, StandardCharsets.UTF_8);
            lastLogin = login;
            gid = login.substring(login.lastIndexOf('$') + 1);
            if (!known.test(gid)) {
                return;
            }
            Device device = device(gid);
            synchronized (connections) {
                connections.put(gid, conn);
            }
            byte[] info;
            synchronized (device) {
                info = channelInfo(device);
            }
            conn.write(info);
            data = h < 0 ? new byte[0] : Arrays.copyOfRange(data, h, data.length);
            while (true) {
                int start;
                while ((start = indexOf(data)) >= 0 && data.length - start >= FRAME) {
                    byte[] request = Arrays.copyOfRange(data, start, start + FRAME);
                    data = Arrays.copyOfRange(data, start + FRAME, data.length);
                    byte[] reply;
                    synchronized (device) {
                        reply = reply(device, request);
                    }
                    conn.write(reply);
                }
                n = in.read(buf);
                if (n <= 0) {
                    return;
                }
                byte[] more = Arrays.copyOf(data, data.length + n);
                System.arraycopy(buf, 0, more, data.length, n);
                data = more;
            }
        } catch (IOException | InterruptedException e) {
        } finally {
            conn.close();
            synchronized (sockets) {
                sockets.remove(socket);
            }
            if (gid != null) {
                synchronized (connections) {
                    connections.remove(gid, conn);
                }
            }
        }
    }

    private static int indexOf(byte[] data) {
        for (int i = 0; i + HEADER.length <= data.length; i++) {
            int j = 0;
            while (j < HEADER.length && data[i + j] == HEADER[j]) {
                j++;
            }
            if (j == HEADER.length) {
                return i;
            }
        }
        return -1;
    }

    private byte[] reply(Device device, byte[] r) {
        int channel = r[15];
        int number = r[16];
        if (r[17] == 2) {
            control(channelOf(device, channel), r);
            number = 1;
        } else if (r[18] == 1) {
            return channelInfo(device);
        } else if (r[18] >= 3 && r[18] <= 5) {
            return trend(channelOf(device, channel), r[18], channel, number);
        }
        byte[] frame = state(device, channel, number);
        Unit unit = unitOf(channelOf(device, channel), number);
        if (unit.onDemand == 1 && --unit.onDemandLeft <= 0) {
            unit.onDemand = 2;
        }
        return frame;
    }

    private static void control(Channel ch, byte[] r) {
        int item = r[19];
        int value = r[20] & 0xFF;
        for (Unit u : ch.units) {
            if (item == 1 && (value == 1 || value == 2)) {
                u.power = value;
            } else if (item == 2 && (value == 1 || value == 2)) {
                u.heat = value;
            } else if (item == 3) {
                u.dhwSet = clamp(value, ch.dhwMin, ch.dhwMax);
            } else if (item == 4) {
                u.chSet = clamp(value, ch.chMin, ch.chMax);
            } else if (item == 5 && (value == 1 || value == 2)) {
                u.onDemand = value;
                u.onDemandLeft = ON_DEMAND_REPLIES;
            } else if (item == 7) {
                u.recircSet = clamp(value, ch.recircMin, ch.recircMax);
            } else if (item == 6 && r[21] == 0 && (value == 1 || value == 2)) {
                u.weekly = value;
            } else if (item == 6 && r[21] >= 1 && r[21] <= 7) {
                // Day upload: [20] is always 1 here and does not touch [41].
                int count = Math.min(r[22] & 0xFF, 10);
                List<byte[]> day = new ArrayList<>();
                for (int k = 0; k < count; k++) {
                    day.add(Arrays.copyOfRange(r, 23 + 3 * k, 26 + 3 * k));
                }
                u.days.set(r[21] - 1, day);
            }
        }
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static Channel channelOf(Device device, int channel) {
        if (channel >= 1 && channel <= 3) {
            return device.channels[channel - 1];
        }
        return new Channel(channel, 0, 0);
    }

    private static Unit unitOf(Channel ch, int number) {
        return ch.units[clamp(number, 1, ch.units.length) - 1];
    }

    private static byte[] header(int type, int length) {
        byte[] f = new byte[length];
        System.arraycopy(DEVICE_ID, 0, f, 0, 8);
        f[8] = 1;
        f[9] = (byte) type;
        // Firmware 15.0: channel blocks are 15 bytes.
        f[10] = 15;
        f[11] = 0;
        return f;
    }

    private static void trendHeader(byte[] f, Channel ch, int channel, int number) {
        f[12] = 3;
        f[13] = 1;
        f[14] = 2;
        f[15] = 0;
        f[16] = (byte) ch.sorting;
        f[17] = (byte) ch.count;
        f[18] = (byte) channel;
        f[19] = (byte) number;
    }

    private static void putInt(byte[] f, int pos, int value, int size) {
        for (int i = 0; i < size; i++) {
            f[pos + i] = (byte) (value >> (8 * i));
        }
    }

    private static byte[] channelInfo(Device device) {
        byte[] f = header(1, 58);
        int use = 0;
        for (int i = 0; i < 3; i++) {
            Channel ch = device.channels[i];
            int p = 13 + 15 * i;
            f[p] = (byte) ch.number;
            if (ch.count == 0) {
                continue;
            }
            use |= 1 << i;
            f[p + 1] = (byte) ch.sorting;
            f[p + 2] = (byte) ch.count;
            f[p + 3] = 1;
            f[p + 4] = (byte) ch.dhwMin;
            f[p + 5] = (byte) ch.dhwMax;
            f[p + 6] = (byte) ch.chMin;
            f[p + 7] = (byte) ch.chMax;
            f[p + 8] = 1;
            f[p + 9] = 1;
            f[p + 10] = (byte) ch.flags;
            f[p + 11] = 0;
            f[p + 12] = 2;
            f[p + 13] = (byte) ch.recircMin;
            f[p + 14] = (byte) ch.recircMax;
        }
        // ChannelUse ids are this bit set: 1 ch1, 2 ch2, 4 ch3 and their sums.
        f[12] = (byte) use;
        return f;
    }

    /** Live readings follow the settings: with power on the water is at its set point, else at inlet. */
    private static byte[] state(Device device, int channel, int number) {
        Channel ch = channelOf(device, channel);
        Unit u = unitOf(ch, number);
        boolean on = u.power == 1;
        boolean heating = on && u.heat == 1;
        int supply = heating ? u.chSet : INLET;
        int ret = heating ? u.chSet - 20 : INLET;
        byte[] f = header(2, 273);
        trendHeader(f, ch, channel, number);
        putInt(f, 20, device.errorCode, 2);
        int operating = 0;
        for (Unit x : ch.units) {
            operating += x.power == 1 ? 1 : 0;
        }
        f[22] = (byte) Math.min(operating, ch.count);
        f[23] = (byte) (on ? 60 : 0);
        putInt(f, 24, on ? 1200 + 100 * number : 0, 2);
        putInt(f, 26, 12345 + 1000 * number, 4);
        f[30] = (byte) u.dhwSet;
        f[31] = (byte) (on ? u.dhwSet : INLET);
        putInt(f, 32, on ? 25 + number : 0, 2);
        f[34] = INLET;
        f[35] = (byte) u.chSet;
        f[36] = (byte) supply;
        f[37] = (byte) ret;
        f[38] = (byte) u.power;
        f[39] = (byte) u.heat;
        f[40] = (byte) u.onDemand;
        f[41] = (byte) u.weekly;
        f[42] = 7;
        for (int d = 0; d < 7; d++) {
            int p = 43 + 32 * d;
            List<byte[]> day = u.days.get(d);
            f[p] = (byte) (d + 1);
            f[p + 1] = (byte) day.size();
            for (int k = 0; k < day.size(); k++) {
                System.arraycopy(day.get(k), 0, f, p + 2 + 3 * k, 3);
            }
        }
        f[267] = (byte) u.dhwSet;
        f[268] = INLET;
        f[269] = (byte) supply;
        f[270] = (byte) ret;
        f[271] = (byte) u.recircSet;
        f[272] = (byte) (on ? u.recircSet : INLET);
        return f;
    }

    private static byte[] trend(Channel ch, int type, int channel, int number) {
        int k = 10 * (channel - 1) + number;
        if (type == 3) {
            byte[] f = header(3, 43);
            trendHeader(f, ch, channel, number);
            f[20] = (byte) ch.sorting;
            f[21] = (byte) channel;
            f[22] = (byte) number;
            putInt(f, 23, 1000 + k, 4);
            putInt(f, 27, 50000 + k, 4);
            putInt(f, 31, 200000 + k, 4);
            putInt(f, 35, 600 + k, 4);
            putInt(f, 39, 400 + k, 4);
            return f;
        }
        boolean month = type == 4;
        int records = month ? 31 : 24;
        byte[] f = header(type, 21 + 22 * records);
        trendHeader(f, ch, channel, number);
        f[20] = (byte) records;
        for (int i = 0; i < records; i++) {
            int n = i + 1;
            int p = 21 + 22 * i;
            f[p] = (byte) n;
            f[p + 1] = (byte) ch.sorting;
            f[p + 2] = (byte) channel;
            f[p + 3] = (byte) number;
            putInt(f, p + 4, month ? 100 + 10 * n + k : 3000 + 100 * n + k, 4);
            putInt(f, p + 8, month ? 1000 + 50 * n + k : 30000 + 1000 * n + k, 4);
            putInt(f, p + 12, month ? 5 + n : 150 + n, 2);
            putInt(f, p + 14, month ? n % 4 : 10 + n, 2);
            putInt(f, p + 16, month ? 30 + 2 * n + k : 900 + 10 * n + k, 2);
            f[p + 18] = (byte) (20 + n % 5);
            f[p + 19] = (byte) (5 + n % 5);
            putInt(f, p + 20, month ? 20 + n + k : 600 + 10 * n + k, 2);
        }
        return f;
    }

    private static class Device {
        final Channel[] channels = {new Channel(1, 1, 1), new Channel(2, 0, 0), new Channel(3, 0, 0)};
        int errorCode;
    }

    private static class Channel {
        final int number;
        final int sorting;
        final int count;
        final int dhwMin = 70;
        final int dhwMax = 120;
        final int chMin = 80;
        final int chMax = 160;
        final int recircMin = 70;
        final int recircMax = 120;
        int flags = 0b0100;
        final Unit[] units;

        Channel(int number, int sorting, int count) {
            this.number = number;
            this.sorting = count > 0 ? sorting : 0;
            this.count = count;
            units = new Unit[Math.max(count, 1)];
            for (int i = 0; i < units.length; i++) {
                units[i] = new Unit();
            }
        }
    }

    private static class Unit {
        int power = 1;
        int heat = 2;
        int onDemand = 2;
        int onDemandLeft;
        int weekly = 2;
        int dhwSet = 90;
        int chSet = 120;
        int recircSet = 90;
        final List<List<byte[]>> days = new ArrayList<>();

        Unit() {
            for (int d = 0; d < 7; d++) {
                days.add(new ArrayList<>());
            }
        }
    }

    /** One client socket; every write is a single frame, at least GAP_MS after the previous one. */
    private static class Connection {
        private final Socket socket;
        private long lastWrite;

        Connection(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(byte[] frame) throws IOException {
            try {
                Thread.sleep(Math.max(0, lastWrite + GAP_MS - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
            lastWrite = System.currentTimeMillis();
        }

        void push(byte[] frame) {
            try {
                write(frame);
            } catch (IOException e) {
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
