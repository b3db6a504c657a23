/*
 * Stand-in plumbing for the lender's API server (the server behind the app's
 * core/network/RxApiInterface): a tiny router over the JDK's com.sun.net.httpserver, with JSON
 * in and out through Gson. It holds no lender logic; LenderServer registers the routes.
 */
package au.com.dravalix.stubs.lender;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Routes requests on a loopback HttpServer to handlers; paths match case-insensitively. */
class StubHttp {

    /** One request as a handler sees it. */
    static final class Call {
        final String method;
        final Map<String, String> path = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final JsonElement body;
        final String bearer;

        Call(String method, JsonElement body, String bearer) {
            this.method = method;
            this.body = body;
            this.bearer = bearer;
        }

        String path(String name) {
            return path.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        /** The body as a JSON object, empty when there is none. */
        JsonObject json() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    /** A handler answers with a JSON value, a String (sent as HTML), PNG bytes or null (empty 200). */
    interface Handler {
        Object handle(Call call);
    }

    /** Thrown by a handler to answer with another status. */
    static final class Status extends RuntimeException {
        final int code;
        final JsonElement body;

        /** An error status answers with a plain MmeError body, as ErrorHelper reads it. */
        Status(int code, String message) {
            this(code, error(message).get("ErrorResult"));
        }

        Status(int code, JsonElement body) {
            super(body.toString());
            this.code = code;
            this.body = body;
        }
    }

    /** The app's MmeError shape, wrapped in ErrorResult. */
    static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Title", "Something went wrong");
        error.addProperty("ErrorType", 0);
        error.addProperty("UserErrorMessage", message);
        error.addProperty("SystemErrorMessage", message);
        error.addProperty("Message", message);
        JsonObject wrapper = new JsonObject();
        wrapper.add("ErrorResult", error);
        return wrapper;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /** Binds to loopback (port 0: a free port) and returns the base URL, ending in "/". */
    String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void stop() {
        if (server != null) server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String raw = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean isForm = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
            JsonElement body = raw.isEmpty() || isForm ? null : JsonParser.parseString(raw);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            Call call = new Call(exchange.getRequestMethod(), body, bearer);
            if (isForm) parseParams(raw, call.form);
            parseParams(exchange.getRequestURI().getRawQuery(), call.query);
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Route route = match(call, path);
            if (route == null) throw new Status(404, "No such path in the lender stand-in: "
                    + call.method + " /" + path);
            Object result = route.handler.handle(call);
            if (result instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof byte[]) {
                type = "image/png";
                out = (byte[]) result;
            } else {
                out = result == null ? new byte[0] : GSON.toJson(result instanceof JsonElement
                        ? (JsonElement) result : GSON.toJsonTree(result)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Status s) {
            code = s.code;
            out = GSON.toJson(s.body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            out = GSON.toJson(error("Lender stand-in failed: " + e)).getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Route match(Call call, String path) {
        for (Route route : routes) {
            if (!route.method.equalsIgnoreCase(call.method)) continue;
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            for (int i = 0; i < route.names.size(); i++) {
                call.path.put(route.names.get(i), decode(m.group(i + 1)));
            }
            return route;
        }
        return null;
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }
}
