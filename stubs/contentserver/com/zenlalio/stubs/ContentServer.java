/*
 * Stand-in for TTService's content server (the real one is not known and cannot be had).
 * A small HTTP server on 127.0.0.1, JDK only. It serves, from the data file stubs/contentserver/items.txt:
 *   GET  page?types=<cat1,cat2,..>&page=<n from 1>&size=<per page>[&latitude=..&longitude=..&location=..&province=..&city=..&street=..]
 *        -> {"page":n,"more":bool,"items":[{TTDataItem fields}, ..]}   (items of the given categories; none given = all)
 *   GET  types          -> {"types":[category names]}
 *   GET  version        -> {"version","releaseDate","describes":[..],"downloadUrl"}
 *   GET  apk/<name>     -> generated package bytes for the APKs the data names, with Range support (206, Content-Range)
 *   GET  image/<id>_<w>x<h>.png -> a generated solid-colour PNG of that size
 *   GET  web/<name>.html -> a tiny HTML page
 *   POST/GET report?type=<n> -> "ok"; the report (type, body, query) is recorded and printed
 *   GET  reports        -> the recorded reports as JSON
 * "{B}" in the data file stands for the base URL http://<Host header>/ of each request.
 * Start: java stubs/contentserver/com/zenlalio/stubs/ContentServer.java [port] [data file]
 */
package com.zenlalio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ContentServer {

    /** TTDataItem fields sent for every item, with "" / 0 where the data file gives none. */
    static final List<String> STRING_FIELDS = Arrays.asList("itemId", "itemType", "realId", "recoId", "subType",
            "source", "category", "title", "summary", "imageUrl", "mediaType", "favCount", "displayMode", "type",
            "linkUrl", "telNumber", "dataDetail", "adTrackInfo", "time", "content", "contentJson", "contentType",
            "adTitle", "appName", "description", "downloadCount", "downloadSize", "packageName", "downloadUrl",
            "tuneType", "openUrl", "displayType");
    static final List<String> INT_FIELDS = Arrays.asList("actionType", "openMode", "detailType", "buttonType",
            "imageCount", "imageWidth", "imageHeight");
    static final int APK_SIZE = 64 * 1024;
    static final Pattern IMAGE_NAME = Pattern.compile("([A-Za-z0-9]+)_(\\d{1,4})x(\\d{1,4})\\.png");

    /** One report received on report?type=n. */
    public static class Report {
        public final int type;
        public final String body;
        public final String query;

        Report(int type, String body, String query) {
            this.type = type;
            this.body = body;
            this.query = query;
        }
    }

    private final List<Map<String, String>> items = new ArrayList<>();
    private final List<String> types = new ArrayList<>();
    private final Map<String, String> version = new LinkedHashMap<>();
    private final Set<String> apkNames = new HashSet<>();
    private final List<Report> reports = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public ContentServer() throws IOException {
        this(new File("stubs/contentserver/items.txt"));
    }

    public ContentServer(File dataFile) throws IOException {
        Map<String, String> block = null;
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("[item]")) {
                block = new LinkedHashMap<>();
                items.add(block);
            } else if (line.equals("[version]")) {
                block = version;
            } else {
                int eq = line.indexOf('=');
                String key = eq > 0 ? line.substring(0, eq) : "";
                String value = line.substring(eq + 1);
                if (key.equals("types") && block == null) {
                    for (String t : value.split(",")) {
                        types.add(t.trim());
                    }
                } else if (block == null) {
                    throw new IOException("bad line in " + dataFile + ": " + line);
                } else if (block == version || STRING_FIELDS.contains(key) || INT_FIELDS.contains(key)) {
                    if (INT_FIELDS.contains(key) && block != version) {
                        Integer.parseInt(value);
                    }
                    block.put(key, value);
                    if (key.equals("downloadUrl") && value.startsWith("{B}apk/")) {
                        apkNames.add(value.substring("{B}apk/".length()));
                    }
                } else {
                    throw new IOException("unknown key in " + dataFile + ": " + key);
                }
            }
        }
    }

    /** Starts listening on 127.0.0.1; port 0 takes any free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The reports received so far, oldest first. */
    public List<Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + server.getAddress().getPort();
            }
            String base = "http://" + host + "/";
            System.out.println("content server: " + ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.equals("/page")) {
                page(ex, base);
            } else if (path.equals("/types")) {
                StringBuilder sb = new StringBuilder("{\"types\":");
                jsonStrings(sb, types);
                send(ex, 200, "application/json; charset=utf-8", sb.append('}').toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/version")) {
                versionInfo(ex, base);
            } else if (path.startsWith("/apk/")) {
                apk(ex, URLDecoder.decode(path.substring(5), "UTF-8"));
            } else if (path.startsWith("/image/")) {
                image(ex, path.substring(7));
            } else if (path.startsWith("/web/") && path.endsWith(".html")) {
                String name = path.substring(5);
                String html = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                        + "<body><h1>" + name + "</h1><p>Page of the content server stand-in.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/report")) {
                report(ex);
            } else if (path.equals("/reports")) {
                reportList(ex);
            } else {
                sendText(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            sendText(ex, 400, "bad request: " + e.getMessage());
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private void page(HttpExchange ex, String base) throws IOException {
        Map<String, String> params = query(ex);
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int size = Integer.parseInt(params.getOrDefault("size", "10"));
        if (page < 1 || size < 1) {
            throw new IllegalArgumentException("page and size must be at least 1");
        }
        Set<String> wanted = new HashSet<>();
        for (String t : params.getOrDefault("types", "").split(",")) {
            if (!t.trim().isEmpty()) {
                wanted.add(t.trim());
            }
        }
        List<Map<String, String>> chosen = new ArrayList<>();
        for (Map<String, String> item : items) {
            if (wanted.isEmpty() || wanted.contains(item.get("category"))) {
                chosen.add(item);
            }
        }
        long from = (long) (page - 1) * size;
        StringBuilder sb = new StringBuilder("{\"page\":").append(page)
                .append(",\"more\":").append(from + size < chosen.size()).append(",\"items\":[");
        for (long i = from; i < Math.min(from + size, chosen.size()); i++) {
            Map<String, String> item = chosen.get((int) i);
            sb.append(i > from ? "," : "");
            char sep = '{';
            for (String key : STRING_FIELDS) {
                jsonString(sb.append(sep), key);
                jsonString(sb.append(':'), item.getOrDefault(key, "").replace("{B}", base));
                sep = ',';
            }
            for (String key : INT_FIELDS) {
                jsonString(sb.append(','), key);
                sb.append(':').append(item.getOrDefault(key, "0"));
            }
            sb.append('}');
        }
        send(ex, 200, "application/json; charset=utf-8", sb.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void versionInfo(HttpExchange ex, String base) throws IOException {
        StringBuilder sb = new StringBuilder("{\"version\":");
        jsonString(sb, version.getOrDefault("version", ""));
        sb.append(",\"releaseDate\":");
        jsonString(sb, version.getOrDefault("releaseDate", ""));
        sb.append(",\"describes\":");
        jsonStrings(sb, Arrays.asList(version.getOrDefault("describes", "").split("\\|")));
        sb.append(",\"downloadUrl\":");
        jsonString(sb, version.getOrDefault("downloadUrl", "").replace("{B}", base));
        send(ex, 200, "application/json; charset=utf-8", sb.append('}').toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Serves the generated bytes of a named APK, whole or one byte range. */
    private void apk(HttpExchange ex, String name) throws IOException {
        if (!apkNames.contains(name)) {
            sendText(ex, 404, "no such package");
            return;
        }
        byte[] data = apkBytes(name);
        String range = ex.getRequestHeaders().getFirst("Range");
        String type = "application/vnd.android.package-archive";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null) {
            send(ex, 200, type, data);
            return;
        }
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        long start = -1;
        long end = data.length - 1;
        if (m.matches() && !m.group(1).isEmpty()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
        } else if (m.matches() && !m.group(2).isEmpty()) {
            start = Math.max(0, data.length - Long.parseLong(m.group(2)));
        }
        if (start < 0 || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            sendText(ex, 416, "range not satisfiable");
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        send(ex, 206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1));
    }

    /** Deterministic package content for a name: a short text header, then pseudo-random bytes. */
    static byte[] apkBytes(String name) {
        byte[] data = new byte[APK_SIZE];
        byte[] head = ("content server stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, data, 0, Math.min(head.length, data.length));
        int x = name.hashCode();
        for (int i = head.length; i < data.length; i++) {
            x = x * 1103515245 + 12345;
            data[i] = (byte) (x >>> 16);
        }
        return data;
    }

    private void image(HttpExchange ex, String name) throws IOException {
        int amp = name.indexOf('&');
        if (amp != -1) {
            name = name.substring(0, amp);
        }
        Matcher m = IMAGE_NAME.matcher(name);
        int w = m.matches() ? Integer.parseInt(m.group(2)) : 0;
        int h = m.matches() ? Integer.parseInt(m.group(3)) : 0;
        if (w == 0 || h == 0) {
            sendText(ex, 404, "no such image");
            return;
        }
        send(ex, 200, "image/png", png(w, h, m.group(1).hashCode()));
    }

    /** A w x h PNG filled with one colour (truecolour, 8 bits). */
    static byte[] png(int w, int h, int seed) {
        int rgb = (seed * 0x9E3779B1) >>> 8 | 0x404040;
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        Deflater deflater = new Deflater();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int y = 0; y < h; y++) {
            deflater.setInput(row);
            while (!deflater.needsInput()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
        }
        deflater.finish();
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private void report(HttpExchange ex) throws IOException {
        int type = Integer.parseInt(query(ex).get("type"));
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String rawQuery = ex.getRequestURI().getRawQuery();
        synchronized (reports) {
            reports.add(new Report(type, body, rawQuery));
        }
        System.out.println("content server: report type=" + type + " query=" + rawQuery + " body=" + body);
        sendText(ex, 200, "ok");
    }

    private void reportList(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (Report r : getReports()) {
            sb.append(sb.length() > 1 ? ",{\"type\":" : "{\"type\":").append(r.type).append(",\"body\":");
            jsonString(sb, r.body);
            sb.append(",\"query\":");
            jsonString(sb, r.query == null ? "" : r.query);
            sb.append('}');
        }
        send(ex, 200, "application/json; charset=utf-8", sb.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void jsonStrings(StringBuilder sb, List<String> list) {
        sb.append('[');
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            jsonString(sb, list.get(i));
        }
        sb.append(']');
    }

    static void jsonString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer cs = args.length > 1 ? new ContentServer(new File(args[1])) : new ContentServer();
        int port = cs.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("content server stand-in on http://127.0.0.1:" + port + "/ (" + cs.items.size() + " items)");
    }
}
