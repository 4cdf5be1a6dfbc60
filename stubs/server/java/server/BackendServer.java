/*
 * Stand-in for the app's REST backend: an HTTP server (JDK com.sun.net.httpserver) that answers every
 * path under /directory/ the app calls, with form and multipart bodies, the JSON envelope
 * {statuscode, message, data, total_count}, the payment pages (asking the Billing stand-in) and the
 * uploaded files under /uploads/. The state and operations live in Store.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class that serves the backend replacement over HTTP
 */
public class BackendServer {

    private static final String API = "/directory/";
    private static final String BUY = "payment/buy_app/";
    private final Store store;
    private Billing billing = Billing.UNPAID;
    private HttpServer http;

    /**
     * Loads the state from a seed file
     *
     * @param seed path of seed.json
     */
    public BackendServer(Path seed) throws IOException {
        store = new Store(Files.readString(seed));
    }

    /** Loads the state from stubs/server/seed.json under the working directory. */
    public BackendServer() throws IOException {
        this(Path.of("stubs/server/seed.json"));
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free port) and answers the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return port();
    }

    /** Stops the server. */
    public void stop() {
        http.stop(0);
    }

    /** The bound port. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's address, e.g. http://127.0.0.1:8080, the value for the findurbizness.server property. */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    /** Billing stand-in hook: a test may pass a Billing that answers paid. */
    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    /** The state, for tests that look at it. */
    public Store store() {
        return store;
    }

    /** SMS stand-in: the last OTP made for a mobile number. */
    public String otpFor(String mobile) {
        return store.otpFor(mobile);
    }

    /**
     * Starts the server: args[0] port (default 8080), args[1] seed path (default stubs/server/seed.json)
     */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Path.of(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement listening on " + server.address() + API);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            System.out.println(ex.getRequestMethod() + " " + path);
            if (path.startsWith("/uploads/")) {
                byte[] bytes = store.file(path.substring("/uploads/".length()));
                String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                send(ex, bytes == null ? 404 : 200, bytes == null ? "text/plain" : type, bytes == null ? "Not found".getBytes() : bytes);
                return;
            }
            String api = path.startsWith(API) ? path.substring(API.length()) : "";
            if (api.startsWith(BUY)) {
                pay(ex, base, api.substring(BUY.length()).split("/", -1));
                return;
            }
            switch (api) {
                case "payment/success" -> html(ex, 200, "Payment successful", "Your membership plan is active.");
                case "paypal/cancel", "Paypal/cancel" -> html(ex, 200, "Payment cancelled", "No payment was taken.");
                default -> {
                    Map<String, String> params = new HashMap<>();
                    List<Store.Upload> uploads = new ArrayList<>();
                    readBody(ex, params, uploads);
                    JsonObject out = api.isEmpty() ? null : store.call(api, params, uploads, base);
                    if (out == null) {
                        out = new JsonObject();
                        out.addProperty("statuscode", 404);
                        out.addProperty("message", "No such path: " + path);
                        send(ex, 404, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** payment/buy_app/{plan}/{user}/{promo}: asks Billing, then redirects to the success or cancel page. */
    private void pay(HttpExchange ex, String base, String[] parts) throws IOException {
        String plan = parts[0], user = parts.length > 1 ? parts[1] : "", promo = parts.length > 2 ? parts[2] : "";
        boolean paid;
        try {
            paid = billing.paid(user, plan, store.checkout(plan, user, promo));
        } catch (Store.Refusal e) {
            System.out.println("[billing] refused: " + e.getMessage());
            paid = false;
        }
        if (paid) {
            store.activatePlan(user, plan);
        }
        ex.getResponseHeaders().set("Location", base + API + (paid ? "payment/success" : "paypal/cancel"));
        html(ex, 302, paid ? "Paid" : "Not paid", "Redirecting...");
    }

    private static void html(HttpExchange ex, int code, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        send(ex, code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the query string and a form-urlencoded or multipart body into fields and file parts. */
    private static void readBody(HttpExchange ex, Map<String, String> params, List<Store.Upload> uploads) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), params, uploads);
            }
        }
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Store.Upload> uploads) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            int headersEnd = indexOf(body, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
            if (next < 0) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + blank.length, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                uploads.add(new Store.Upload(name, fileName, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
