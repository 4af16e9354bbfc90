/*
 * Binds one server to a free loopback port on the first start and routes each path prefix to a
 * handler; the two POST handlers first read the body through form, answer {"response":-2} when
 * salt, package or os is missing, and otherwise answer from the data files, where data replaces
 * {base} with the address start chose and start.json's {package} with the sent package name.
 */
package host;

/*
 * Stand-in for the app maker's web API (POST api/v1/start.php, api/v1/getAppRecommended.php, the
 * app icons it links to and the website its start answer names) and, through CoverSearchHandler,
 * for the album-cover search. One plain com.sun.net.httpserver server on 127.0.0.1, free port,
 * answering from the small data files in stubs/host/data/.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer {

    private static final File DATA = new File(System.getProperty("project.dir", "."), "stubs/host/data");

    private static HttpServer server;
    private static ExecutorService executor;
    private static String base;

    /** Starts the server once (later calls return the running one); returns "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/api/v1/start.php", StandInServer::handleStart);
        server.createContext("/api/v1/getAppRecommended.php", StandInServer::handleApps);
        server.createContext("/icons/", StandInServer::handleIcon);
        server.createContext("/site/", exchange -> send(exchange, 200, "text/html",
                "<html><body><h1>Ringtone Manager</h1></body></html>".getBytes(StandardCharsets.UTF_8)));
        CoverSearchHandler covers = new CoverSearchHandler();
        server.createContext("/search", covers);
        server.createContext("/artwork/", covers);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private static void handleStart(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (form == null) {
            return;
        }
        String pkg = form.get("package");
        if (isEmpty(pkg) || isEmpty(form.get("salt"))) {
            json(exchange, "{\"response\":-2}");
            return;
        }
        json(exchange, data("start.json").replace("{package}", pkg));
    }

    private static void handleApps(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (form == null) {
            return;
        }
        if (isEmpty(form.get("salt")) || isEmpty(form.get("os"))) {
            json(exchange, "{\"response\":-2}");
            return;
        }
        JsonArray apps = new JsonArray();
        for (JsonElement element : JsonParser.parseString(data("apps.json")).getAsJsonArray()) {
            JsonObject app = element.getAsJsonObject();
            if (app.remove("os").getAsString().equals(form.get("os"))) {
                apps.add(app);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("response", 0);
        answer.add("apps", apps);
        json(exchange, answer.toString());
    }

    /** A square PNG of one colour, picked from the name. */
    private static void handleIcon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icons/".length());
        if (!name.endsWith(".png")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        image(exchange, name, 96, 96, "png");
    }

    /** Answers with a width x height image of one colour picked from the name, as png or jpg. */
    static void image(HttpExchange exchange, String name, int width, int height, String format) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        send(exchange, 200, format.equals("png") ? "image/png" : "image/jpeg", bytes.toByteArray());
    }

    /**
     * Reads the multipart body as HttpRequest.POST writes it: parts split by "--" + the boundary
     * of the Content-Type header, text parts URL-encoded. File parts are left out. Answers 405 or
     * 400 itself and returns null when the request is not such a form.
     */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "text/plain", new byte[0]);
            return null;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            send(exchange, 400, "text/plain", new byte[0]);
            return null;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).trim();
        Map<String, String> form = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            if (headers.contains("filename=")) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            form.put(name, URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8)
                .replace("{base}", base);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
