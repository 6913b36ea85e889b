package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the dash camera, a device: one small HTTP server that serves a folder as the
 * camera's SD card and answers the app's Hi, Nova and Mstar calls. The app reaches it through the
 * JVM's HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the requests
 * arrive with the camera's absolute address.
 *
 * Run alone: java stubs/camera/CameraStandIn.java FOLDER PORT
 */
public class CameraStandIn {
    private final File sd;
    private final HttpServer server;
    /** Settings the camera holds; a type it does not know is not supported. */
    private final Map<String, String> hiSettings = new ConcurrentHashMap<>();
    private volatile String registeredIp;
    /** Nova values the camera was told, by cmd. */
    private final Map<String, String> novaSettings = new ConcurrentHashMap<>();
    /** Mstar menu values, by property. */
    private final Map<String, String> mstarSettings = new ConcurrentHashMap<>();

    public CameraStandIn(File sd, int port) throws IOException {
        this.sd = sd;
        hiSettings.put("CAR_NUM", "");
        hiSettings.put("APP_SET_PAGE", "0");
        hiSettings.put("USB_MODE", "OFF");
        for (String[] group : HI_MENU) {
            for (int i = 1; i < group.length; i++) {
                String[] item = group[i].split(";", -1);
                hiSettings.put(item[2], item[3]);
            }
        }
        novaSettings.put("3012", "STANDIN_V1.0");
        mstarSettings.put("VideoRes", "1080P30fps");
        mstarSettings.put("EV", "EV0");
        mstarSettings.put("SSID", "CARDV");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        new CameraStandIn(new File(args[0]), Integer.parseInt(args[1])).start();
        System.out.println("camera stand-in serving " + args[0] + " on 127.0.0.1:" + args[1]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath();
            Map<String, String> query = query(uri.getRawQuery());
            if (path.startsWith("/cgi-bin/hisnet/")) {
                reply(exchange, 200, hi(path.substring("/cgi-bin/hisnet/".length()), query));
            } else if (path.endsWith("/Config.cgi")) {
                reply(exchange, 200, mstar(query));
            } else if (query.containsKey("custom")) {
                reply(exchange, 200, nova(query));
            } else {
                file(exchange, URLDecoder.decode(path, "UTF-8"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /* ---------------- Hi: text replies ---------------- */

    private String hi(String cgi, Map<String, String> q) {
        switch (cgi) {
            case "command.cgi":
                return hiCommand(q.get("-cmd"), q.get("-arg"));
            case "setcommparam.cgi": {
                String type = q.get("-type");
                if (type == null || !hiSettings.containsKey(type)) return "5555";
                hiSettings.put(type, q.containsKey("-value") ? q.get("-value") : "");
                return "Success";
            }
            case "getcommparam.cgi": {
                String value = hiSettings.get(q.get("-type"));
                return value == null ? "5555" : "var value=\"" + value + "\";\n";
            }
            case "getdirfilecount.cgi":
                return "var count=\"" + hiFiles(q.get("-dir")).size() + "\";\n";
            case "getdirfilelist.cgi": {
                List<String> names = hiFiles(q.get("-dir"));
                int start = Integer.parseInt(q.get("-start"));
                int end = Math.min(Integer.parseInt(q.get("-end")), names.size() - 1);
                StringBuilder list = new StringBuilder();
                for (int i = start; i <= end; i++) {
                    list.append("sd//").append(q.get("-dir")).append('/').append(names.get(i)).append(";\n");
                }
                return list.toString();
            }
            case "getsetting.cgi":
                return hiSettingMenu();
            case "deletefile.cgi": {
                File file = inSd(q.get("-name").replaceFirst("^sd/+", ""));
                if (!file.isFile() || !file.delete()) return "Failure";
                new File(file.getParentFile(), thumbName(file.getName())).delete();
                return "Success";
            }
            default:
                return "Failure";
        }
    }

    private String hiCommand(String cmd, String arg) {
        if (cmd == null) return "Failure";
        switch (cmd) {
            case "register":
                if (arg == null || arg.isEmpty()) return "Failure";
                if ("ON".equals(hiSettings.get("USB_MODE"))) return "6666";
                if (registeredIp != null && !registeredIp.equals(arg)) return "7777";
                registeredIp = arg;
                return "Success";
            case "NORM_REC":
            case "start":
                return "Success";
            default:
                return "Failure";
        }
    }

    /**
     * The Hi settings menu: each heading, then its settings as "cmd;name;type;value at start;values"
     * (values split by |). Each setting's value is kept in hiSettings under its type.
     */
    private static final String[][] HI_MENU = {
            {"Video", "1001;Resolution;MEDIAMODE;1080P30;1440P30|1080P30|720P30", "1005;LoopRecord;LOOP_TIME;3MINS;1MIN|3MINS|5MINS",
                    "1017;LapseInterval;LAPSE_INTERVAL;1/5S;OFF|1/5S|1/2S|1S", "1027;RecordType;RECORD_TYPE;NORMAL;NORMAL|TIMELAPSE"},
            {"Voice", "1009;Audio;AUDIO;ON;ON|OFF", "1010;Volume;VOLUME;MIDDLE;MUTE|LOW|MIDDLE|HIGH"},
            {"Parking monitoring", "1013;G-Sensor;GSR_SENSITIVITY;LOW;OFF|LOW|MIDDLE|HIGH", "1014;ParkingMonitor;PARKING_MONITOR;OFF;ON|OFF"},
            {"Administration", "1030;PlateNumber;CAR_NUM;;"}};

    /** {"menu":[{"title","items":[{"cmd","name","type","values"}]}],"currentValues":[{"cmd","id"}]} */
    private String hiSettingMenu() {
        StringJoiner menu = new StringJoiner(",", "{\"menu\":[", "]");
        StringJoiner current = new StringJoiner(",", ",\"currentValues\":[", "]}");
        for (String[] group : HI_MENU) {
            StringJoiner items = new StringJoiner(",");
            for (int i = 1; i < group.length; i++) {
                String[] item = group[i].split(";", -1);
                String values = item[4].isEmpty() ? "[]" : "[\"" + item[4].replace("|", "\",\"") + "\"]";
                items.add("{\"cmd\":" + item[0] + ",\"name\":\"" + item[1] + "\",\"type\":\"" + item[2] + "\",\"values\":" + values + "}");
                current.add("{\"cmd\":" + item[0] + ",\"id\":\"" + hiSettings.get(item[2]) + "\"}");
            }
            menu.add("{\"title\":\"" + group[0] + "\",\"items\":[" + items + "]}");
        }
        return menu + current.toString();
    }

    /** The files of one Hi folder by name, thumbnails left out. */
    private List<String> hiFiles(String dir) {
        List<String> names = new ArrayList<>();
        String[] all = inSd(dir).list();
        if (all != null) {
            for (String name : all) if (!name.toUpperCase().endsWith(".THM")) names.add(name);
        }
        names.sort(null);
        return names;
    }

    /* ---------------- Nova: JSON replies ---------------- */

    private static final String[][] NOVA_FOLDERS = {{"CARDV/MOVIE", "video"}, {"CARDV/PHOTO", "photo"}, {"CARDV/EMR", "event"}};

    private String nova(Map<String, String> q) {
        String cmd = q.get("cmd");
        switch (cmd) {
            case "3015": {
                List<String[]> files = novaFiles();
                int start = Integer.parseInt(q.get("start"));
                int end = Math.min(files.size(), start + Integer.parseInt(q.get("pagesize")));
                StringBuilder list = new StringBuilder();
                for (int i = start; i < end; i++) {
                    String[] f = files.get(i);
                    File file = inSd(f[0]);
                    list.append(list.length() == 0 ? "" : ",").append("{\"name\":\"").append(file.getName())
                            .append("\",\"fpath\":\"/").append(f[0]).append("\",\"size\":").append(file.length())
                            .append(",\"time\":\"").append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
                                    .format(new Date(file.lastModified()))).append("\",\"type\":\"").append(f[1]).append("\"}");
                }
                return "{\"amount\":" + files.size() + ",\"list\":[" + list + "]}";
            }
            case "3016": {
                String kind = NOVA_FOLDERS[Integer.parseInt(q.get("pagetype"))][1];
                String day = q.containsKey("sdate") ? q.get("sdate") : "";
                int count = 0;
                for (String[] f : novaFiles()) {
                    String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(inSd(f[0]).lastModified()));
                    if (f[1].equals(kind) && date.startsWith(day)) count++;
                }
                return novaReply(cmd, 0, String.valueOf(count));
            }
            case "4003": {
                File file = inSd(q.get("par"));
                return novaReply(cmd, file.isFile() && file.delete() ? 0 : -1, null);
            }
            case "3010": {
                for (String[] f : novaFiles()) inSd(f[0]).delete();
                return novaReply(cmd, 0, null);
            }
            case "3017": {
                long used = 0;
                for (String[] f : novaFiles()) used += inSd(f[0]).length();
                return novaReply(cmd, 0, String.valueOf(NOVA_CARD_SIZE - used));
            }
            case "3031": {
                StringJoiner menus = new StringJoiner(",", "[", "]");
                for (String[] setting : NOVA_MENUS) {
                    StringJoiner entries = new StringJoiner(",");
                    for (String entry : setting[2].split(";")) {
                        StringJoiner options = new StringJoiner(",");
                        String[] names = entry.split("\\|");
                        for (int i = 0; i < names.length; i++) options.add("{\"index\":" + i + ",\"name\":\"" + names[i] + "\"}");
                        entries.add("{\"option\":[" + options + "]}");
                    }
                    menus.add("{\"cmd\":" + setting[0] + ",\"name\":\"" + setting[1] + "\",\"menu\":[" + entries + "]}");
                }
                return menus.toString();
            }
            default: {
                // a value given (par or str) is kept; the cmd alone asks for it
                String told = q.containsKey("par") ? q.get("par") : q.get("str");
                if (told != null) novaSettings.put(cmd, told);
                return novaReply(cmd, 0, novaSettings.get(cmd));
            }
        }
    }

    private static final long NOVA_CARD_SIZE = 32L << 30;

    /** The settings menus: cmd, name, option names split by |, each menu entry's split by ;. */
    private static final String[][] NOVA_MENUS = {{"2002", "Resolution", "1080P|720P;720P|480P"},
            {"2003", "Loop recording", "Off|3 min|5 min"}, {"2011", "G-sensor", "Off|Low|Medium|High"}};

    private static String novaReply(String cmd, int status, String value) {
        return "{\"cmd\":\"" + cmd + "\",\"status\":" + status + (value == null ? "" : ",\"value\":\"" + value + "\"") + "}";
    }

    /** Every file of the Nova card as {path, kind}, newest first. */
    private List<String[]> novaFiles() {
        List<String[]> files = new ArrayList<>();
        for (String[] folder : NOVA_FOLDERS) {
            String[] names = inSd(folder[0]).list();
            if (names != null) for (String name : names) files.add(new String[]{folder[0] + "/" + name, folder[1]});
        }
        files.sort((a, b) -> Long.compare(inSd(b[0]).lastModified(), inSd(a[0]).lastModified()));
        return files;
    }

    /* ---------------- Mstar: text replies ---------------- */

    private String mstar(Map<String, String> q) {
        switch (String.valueOf(q.get("action"))) {
            case "dir":
            case "reardir":
                return mstarDir(q);
            case "del":
                return mstarDelete(q.get("property"));
            case "get": {
                // Camera.Menu.* lists every menu value as Camera.Menu.KEY=value
                StringBuilder lines = new StringBuilder("0\nOK\n");
                for (Map.Entry<String, String> e : mstarSettings.entrySet()) {
                    lines.append("Camera.Menu.").append(e.getKey()).append('=').append(e.getValue()).append('\n');
                }
                return lines.toString();
            }
            case "set": {
                String property = q.get("property");
                if ("SD0".equals(property) && "format".equals(q.get("value"))) {
                    deleteContents(sd);
                } else if (mstarSettings.containsKey(property)) {
                    mstarSettings.put(property, q.get("value"));
                } else {
                    return "709\n?\n";
                }
                return "0\nOK\n";
            }
            default:
                return "709\n?\n";
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    /**
     * A page of a folder's files as JSON, newest name first: "dir" lists PROPERTY/F (front camera),
     * "reardir" PROPERTY/R (rear); amount is how many this page holds.
     */
    private String mstarDir(Map<String, String> q) {
        String folder = q.get("property") + ("dir".equals(q.get("action")) ? "/F" : "/R");
        String[] names = inSd(folder).list();
        List<String> all = new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
        all.sort(Collections.reverseOrder());
        int from = Integer.parseInt(q.get("from"));
        int end = Math.min(all.size(), from + Integer.parseInt(q.get("count")));
        StringBuilder list = new StringBuilder();
        for (int i = from; i < end; i++) {
            File file = inSd(folder + "/" + all.get(i));
            list.append(list.length() == 0 ? "" : ",").append("{\"name\":\"/").append(folder).append('/').append(file.getName())
                    .append("\",\"size\":").append(file.length()).append(",\"time\":\"").append(new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(file.lastModified()))).append("\"}");
        }
        return "{\"amount\":" + Math.max(0, end - from) + ",\"file\":[" + list + "]}";
    }

    /** Deletes the file at the listed path. */
    private String mstarDelete(String path) {
        File file = inSd(path);
        return file.isFile() && file.delete() ? "0\nOK\n" : "-1\nFAIL\n";
    }

    /* ---------------- files ---------------- */

    private void file(HttpExchange exchange, String path) throws IOException {
        File file = inSd(path.replaceFirst("^/sd/", "/"));
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else if (file.getName().toUpperCase().endsWith(".THM")) {
            send(exchange, 200, thumbnail());
        } else {
            reply(exchange, 404, "Not Found");
        }
    }

    private File inSd(String relative) {
        File file = new File(sd, relative);
        try {
            if (!file.getCanonicalPath().startsWith(sd.getCanonicalPath())) throw new IllegalArgumentException(relative);
            return file;
        } catch (IOException e) {
            throw new IllegalArgumentException(relative, e);
        }
    }

    private static String thumbName(String name) {
        int dot = name.lastIndexOf('.');
        return (dot < 0 ? name : name.substring(0, dot)) + ".THM";
    }

    /** A plain grey 32x18 PNG, what the camera gives as a video's thumbnail when it has none. */
    private static byte[] thumbnail() throws IOException {
        int width = 32, height = 18;
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i % (width * 3 + 1) == 0 ? 0 : 0x80);
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        byte[] idat = Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /* ---------------- HTTP ---------------- */

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(exchange, status, text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
