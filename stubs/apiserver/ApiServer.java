// Stand-in for the app's API server: a small working server on the JDK's HttpServer that answers
// every call of the app's DAOs, and the files they point at, from the data in stubs/api-data.json.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    // ad clicks reported, by position
    public static final Map<Integer, Integer> clicks = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static JsonObject data;

    /**
     * Serves the data at baseUrl, such as http://127.0.0.1:18931/, which the data's urls
     * name as ${base}.
     */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) {
            return;
        }
        String text = new String(Files.readAllBytes(Paths.get("stubs/api-data.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("${base}", baseUrl)).getAsJsonObject();
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                JsonElement reply = reply(path.substring(1), query(exchange.getRequestURI().getRawQuery()));
                boolean file = path.startsWith("/files/");
                byte[] body = reply == null ? new byte[0] : (file ? reply.getAsString() : reply.toString()).getBytes(StandardCharsets.UTF_8);
                String type = file ? URLConnection.guessContentTypeFromName(path) : "application/json";
                exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
                exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static JsonObject find(String list, String field, int value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(field).getAsInt() == value) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int number(Map<String, String> query, String name) {
        return Integer.parseInt(query.get(name));
    }

    /**
     * The reply to a call, or null where there is nothing at that path.
     */
    private static JsonElement reply(String path, Map<String, String> query) {
        JsonObject reply = new JsonObject();
        switch (path) {
            case "album/list":
                return data.get("albums");
            case "audio/list":
                // the album's audios, without their lyrics, one page of them
                int albumId = number(query, "albumId");
                int size = number(query, "size");
                int from = (number(query, "page") - 1) * size;
                JsonArray audios = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("audios")) {
                    JsonObject audio = element.getAsJsonObject();
                    if (audio.get("albumId").getAsInt() == albumId && from-- <= 0 && audios.size() < size) {
                        JsonObject copy = audio.deepCopy();
                        copy.remove("lyric");
                        audios.add(copy);
                    }
                }
                reply.add("album", find("albums", "id", albumId));
                reply.add("audioList", audios);
                return reply;
            case "audio/detail":
                return find("audios", "id", number(query, "id"));
            case "ad/list":
                return data.get("ads");
            case "ad/click":
                int position = number(query, "position");
                reply.addProperty("position", position);
                reply.addProperty("clicks", clicks.merge(position, 1, Integer::sum));
                return reply;
            case "version/latest":
                return data.get("version");
            case "app/list":
                reply.add("appList", data.get("apps"));
                return reply;
            case "youzan/initToken":
                // a fresh guest token on each call
                JsonObject token = new JsonObject();
                token.addProperty("access_token", UUID.randomUUID().toString());
                token.addProperty("cookie_key", data.getAsJsonObject("shop").get("cookieKey").getAsString());
                token.addProperty("cookie_value", UUID.randomUUID().toString());
                reply.addProperty("code", "0000");
                reply.addProperty("message", "ok");
                reply.add("data", token);
                return reply;
            case "youzan/loginToken":
                // a login token needs a signed-in user, and this server has no sign-in
                reply.addProperty("code", "1001");
                reply.addProperty("message", "请先登录");
                return reply;
            default:
                return data.getAsJsonObject("files").get(path);
        }
    }
}
