package portal;

import com.alibaba.fastjson.JSON;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the volunteer portal: its web API (webapi/*.asmx/* and WebApi/Statistics.asmx/*,
 * GET and POST alike, form or multipart, with any number of leading slashes; a small HTTP/1.1
 * loop of its own, as the JDK's server refuses "//webapi/..." targets), its pictures (/img/NAME.png
 * generated placeholders, /upload/* as uploaded) and its line-protocol socket servers (main and
 * spare scan/face ports, push login port), all on 127.0.0.1 over one in-memory Store.
 */
public final class PortalServer {
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "portal");
        t.setDaemon(true);
        return t;
    });
    private final Store store;
    private final ServerSocket http, main, spare, push;

    private PortalServer(int port) throws Exception {
        store = new Store(seedFile());
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = new ServerSocket(port, 50, lo);
        main = new ServerSocket(0, 50, lo);
        spare = new ServerSocket(0, 50, lo);
        push = new ServerSocket(0, 50, lo);
        store.base = "http://127.0.0.1:" + port();
        store.mainPort = main.getLocalPort();
        store.sparePort = spare.getLocalPort();
        accept(http, this::serveHttp);
        for (ServerSocket ss : new ServerSocket[]{main, spare, push}) accept(ss, this::serveLines);
    }

    /** Drops every write: the store holds the seed again. */
    public void reset() throws Exception {
        synchronized (store) {
            store.reset();
        }
    }

    /** Starts the web API and the three socket servers on 127.0.0.1; port 0 takes any free port. */
    public static PortalServer start(int port) throws Exception {
        return new PortalServer(port);
    }

    public int port() {
        return http.getLocalPort();
    }

    /** "http://127.0.0.1:PORT/", the base URL the app's HTTP client is pointed at. */
    public String baseUrl() {
        return store.base + "/";
    }

    /** The scan/face socket server named as server:port in the app config. */
    public int socketPort() {
        return main.getLocalPort();
    }

    /** The spare scan/face socket server named as spare_server:spare_port in the app config. */
    public int spareSocketPort() {
        return spare.getLocalPort();
    }

    /** The port that takes the push login line ("PushIntent {...}"). */
    public int pushPort() {
        return push.getLocalPort();
    }

    /** The push client id the push login line registered for this user, "" when none. */
    public String pushClientOf(String idcard) {
        synchronized (store) {
            return Store.str(store.user(idcard), "clientid");
        }
    }

    public void stop() {
        for (ServerSocket s : new ServerSocket[]{http, main, spare, push}) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
    }

    /** -Dportal.seed, else stubs/portal/seed.json under the working directory (the project root). */
    static Path seedFile() {
        return Path.of(System.getProperty("portal.seed", "stubs/portal/seed.json"));
    }

    private void accept(ServerSocket ss, Consumer<Socket> serve) {
        pool.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    pool.execute(() -> serve.accept(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Answers each line ("Command {json}") with one line until the client closes. */
    private void serveLines(Socket c) {
        try (c; BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), UTF_8));
             Writer out = new OutputStreamWriter(c.getOutputStream(), UTF_8)) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank()) continue;
                String reply;
                synchronized (store) {
                    reply = Lines.answer(store, line.trim());
                }
                out.write(reply + "\r\n");
                out.flush();
            }
        } catch (Exception ignored) {
        }
    }

    /** One request per connection: request line, headers, a Content-Length body, then the answer. */
    private void serveHttp(Socket c) {
        try (c; InputStream in = new BufferedInputStream(c.getInputStream())) {
            String[] request = String.valueOf(readLine(in)).split(" ");
            Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String l; (l = readLine(in)) != null && !l.isEmpty(); )
                if (l.indexOf(':') > 0) h.put(l.substring(0, l.indexOf(':')).trim(), l.substring(l.indexOf(':') + 1).trim());
            byte[] body = in.readNBytes(Store.intOf(String.valueOf(h.get("Content-Length")), 0));
            if (request.length < 2) return;
            // An absolute target (through a proxy) loses its scheme and host; the query is split off.
            String target = request[1].replaceFirst("(?i)^https?://[^/]*", ""), query = null;
            if (target.contains("?")) {
                query = target.substring(target.indexOf('?') + 1);
                target = target.substring(0, target.indexOf('?'));
            }
            Object[] r = answer(target, query, String.valueOf(h.get("Content-Type")), body);
            OutputStream out = c.getOutputStream();
            byte[] data = (byte[]) r[2];
            out.write(("HTTP/1.1 " + r[0] + (r[0].equals(200) ? " OK" : " Error") + "\r\nContent-Type: " + r[1]
                    + "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
            if (!"HEAD".equals(request[0])) out.write(data);
            out.flush();
        } catch (Exception ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) >= 0 && ch != '\n') if (ch != '\r') b.write(ch);
        return ch < 0 && b.size() == 0 ? null : b.toString(UTF_8);
    }

    /** Status, content type and bytes for a request; GET and POST alike. */
    private Object[] answer(String rawPath, String query, String type, byte[] body) {
        try {
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            form(query, p);
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) multipart(body, b.group(1), p);
            else form(new String(body, UTF_8), p);
            // Any run of slashes counts as one, so "//webapi/..." and "/webapi/..." are the same.
            String path = rawPath.replaceAll("/+", "/"), lower = path.toLowerCase(Locale.ROOT);
            if (lower.startsWith("/img/")) return new Object[]{200, "image/png", png(path)};
            synchronized (store) {
                byte[] upload = store.uploads.get(path);
                if (upload != null)
                    return new Object[]{200, upload.length > 1 && upload[0] == (byte) 0x89 ? "image/png" : "image/jpeg", upload};
                String[] seg = lower.split("/");
                Api.Handler h = seg.length < 2 ? null : Api.ALL.get(seg[seg.length - 2] + "/" + seg[seg.length - 1]);
                if (h == null) return new Object[]{404, "text/plain; charset=utf-8", ("no such method: " + path).getBytes(UTF_8)};
                Object r = h.run(store, p);
                return r instanceof String ? new Object[]{200, "text/plain; charset=utf-8", ((String) r).getBytes(UTF_8)}
                        : new Object[]{200, "application/json; charset=utf-8", JSON.toJSONString(r).getBytes(UTF_8)};
            }
        } catch (Exception e) {
            return new Object[]{500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8)};
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            p.putIfAbsent(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    /** Text parts become parameters; a file part is kept as an upload and its parameter is the upload's path. */
    private void multipart(byte[] body, String boundary, Map<String, String> p) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            synchronized (store) {
                p.putIfAbsent(name.group(1), file.find() ? store.saveUpload(content.getBytes(ISO_8859_1), file.group(1))
                        : new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    /** A small solid-colour PNG, its colour taken from the picture's name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Runs the stand-in until killed: java portal.PortalServer [port]. */
    public static void main(String[] args) throws Exception {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("portal " + s.baseUrl() + " socket " + s.socketPort() + " spare " + s.spareSocketPort()
                + " push " + s.pushPort());
        Thread.currentThread().join();
    }
}
