// Stands in for the app's backend: an HTTP server on this machine answering from a JSON file that
// maps "path?query" (a request holding those parameters) or a bare path (the rest) to the answer.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BackendServer {
    private final HttpServer server;
    private final File dataFile;

    private BackendServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static BackendServer start(int port, File dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    /** The base URL to give the app (system property backend.url). */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Set<String> params = params(exchange.getRequestURI().getQuery());
        JsonObject routes;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            routes = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonElement answer = routes.get(path);
        for (Map.Entry<String, JsonElement> route : routes.entrySet()) {
            String[] parts = route.getKey().split("\\?", 2);
            if (parts[0].equals(path) && parts.length == 2 && params.containsAll(params(parts[1]))) {
                answer = route.getValue();
                break;
            }
        }
        byte[] body = (answer == null ? "{\"code\":404,\"msg\":\"not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Set<String> params(String query) {
        return query == null ? new HashSet<>() : new HashSet<>(Arrays.asList(query.split("&")));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/backend/backend.json");
        System.out.println("backend on " + start(port, data).url());
    }
}
