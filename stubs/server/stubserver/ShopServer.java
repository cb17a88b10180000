// Stand-in for the shop's server, written for this project: serves /api/<name> from the Api registry,
// the pages under /supplyapp/, placeholder pictures under /upload/ and the app download under /download/, on
// 127.0.0.1:8765.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {

    public static final int PORT = 8765;

    private static ShopServer running;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Map<String, Api> apis = new HashMap<>();
    public final Store store;
    private final HttpServer server;

    ShopServer() throws IOException {
        store = new Store(Store.locate());
        LoginApi.register(apis);
        RegisterApi.register(apis);
        OrderApi.register(apis);
        GoodsApi.register(apis);
        IntegralApi.register(apis);
        HomeApi.register(apis);
        CouponApi.register(apis);
        PayApi.register(apis);
        SettleApi.register(apis);
        AccountApi.register(apis);
        CartApi.register(apis);
        CollectApi.register(apis);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/api/", this::api);
        server.createContext("/supplyapp/", this::page);
        server.createContext("/download/", this::download);
        server.createContext("/upload/", this::picture);
    }

    /** Starts the server once per JVM and returns the running one. */
    public static synchronized ShopServer start() {
        if (running == null) {
            try {
                ShopServer s = new ShopServer();
                s.server.start();
                running = s;
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in server cannot listen on 127.0.0.1:" + PORT, e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        ShopServer s = start();
        System.out.println("stand-in shop server on http://127.0.0.1:" + PORT + "/ (data " + s.store.dir.getAbsolutePath() + ")");
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String name = ex.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> p = params(ex);
            Api api = apis.get(name);
            if (api == null) {
                reply.addProperty("code", 404);
                reply.addProperty("msg", "unknown api");
                reply.add("data", null);
            } else {
                Object data;
                synchronized (store) {
                    data = api.handle(p, store);
                }
                String msg = "";
                if (data instanceof Reply) {
                    msg = ((Reply) data).msg;
                    data = ((Reply) data).data;
                }
                reply.addProperty("code", 0);
                reply.addProperty("msg", msg);
                reply.add("data", gson.toJsonTree(data));
            }
        } catch (Refused r) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", r.getMessage());
            reply.add("data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("code", 500);
            reply.addProperty("msg", String.valueOf(e));
            reply.add("data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The query string's and (for POST) the form body's parameters. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** /supplyapp/<path> -> stubs/data/pages/<path>. */
    private void page(HttpExchange ex) throws IOException {
        File root = new File(store.dir, "pages").getCanonicalFile();
        String path = ex.getRequestURI().getPath().substring("/supplyapp/".length());
        File f = new File(root, path).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
    }

    /** The download address named in version.json: a few bytes standing for the app package. */
    private void download(HttpExchange ex) throws IOException {
        JsonObject v = store.data("version");
        String wanted = URI.create(Store.str(v, "shanghuDownload")).getPath();
        if (!ex.getRequestURI().getPath().equals(wanted)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = "stand-in app package, version " + Store.str(v, "shanghuVersion") + "\n";
        send(ex, 200, "application/vnd.android.package-archive", body.getBytes(StandardCharsets.UTF_8));
    }

    /** /upload/images/<kind>/...: a plain placeholder picture, a disc in a colour worked out from the file name. */
    private void picture(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
        g.fillOval(10, 10, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (n.endsWith(".css")) return "text/css; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
