/*
 * Stand-in for the guide's REST server, which is not here: a small working replacement that serves
 * the requests the app makes from the sample content in stubs/server/content, on 127.0.0.1.
 *   GET  <base><path>              the entries of content/<path>.json as {"payload":{"resultList":[...]}}
 *   GET  <base>infographics|maps/x the file names of content/.../x.json as {"payload":[{"fileName"}]}
 *   GET  <base>phrases             content/phrases.tsv (Spanish, tab, Bulgarian) as phrase pairs
 *   GET  <base>file/<name>         the bytes of content/files/<name>
 *   POST <base>notify/             appends the contact message to the messages file
 * Start it by itself: mvn -B -q test-compile exec:java -Dexec.mainClass=guide.GuideServer -Dexec.classpathScope=test
 */
package guide;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class GuideServer {
    static final String BASE = "/tourist_rest/tourist/madrid/";
    private static final String[] MESSAGE_FIELDS = {"userName", "phoneNumber", "email", "text"};

    private final Path content;
    private final Path messages;
    private final HttpServer server;

    public GuideServer(Path content, Path messages, int port) throws IOException {
        this.content = content;
        this.messages = messages;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length()).replaceAll("/+", "/").replaceAll("^/|/$", "");
        Path file = content.resolve("files").resolve(path.substring(path.indexOf('/') + 1));
        Path json = content.resolve(path + ".json");
        try (InputStream body = exchange.getRequestBody()) {
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("notify")) {
                answer(exchange, 200, payload(new JsonPrimitive(keep(body.readAllBytes()))));
            } else if (path.startsWith("file/") && Files.isRegularFile(file)) {
                answer(exchange, 200, "image/png", Files.readAllBytes(file));
            } else if (path.equals("phrases")) {
                answer(exchange, 200, payload(resultList(phrases())));
            } else if (Files.isRegularFile(json)) {
                JsonArray items = JsonParser.parseString(Files.readString(json)).getAsJsonArray();
                boolean isFiles = path.startsWith("infographics/") || path.startsWith("maps/");
                JsonObject answer = payload(isFiles ? files(items) : resultList(entries(items)));
                if (path.equals("page/locked")) {
                    answer.addProperty("serviceName", "get_locked_page_info");
                }
                answer(exchange, 200, answer);
            } else {
                answer(exchange, 404, "text/plain", ("No content for " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void answer(HttpExchange exchange, int status, JsonObject json) throws IOException {
        answer(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps a contact message that has every field, one JSON line a message; says "success" or why not. */
    private synchronized String keep(byte[] body) throws IOException {
        JsonObject message;
        try {
            message = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return "unreadable";
        }
        for (String field : MESSAGE_FIELDS) {
            if (!message.has(field)) {
                return "missing " + field;
            }
        }
        Files.write(messages, (message + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return "success";
    }

    private static JsonObject payload(JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add("payload", value);
        return answer;
    }

    private static JsonObject resultList(JsonArray list) {
        JsonObject object = new JsonObject();
        object.add("resultList", list);
        return object;
    }

    /** The content's entries as the app reads them: the image names become lstImages of fileName. */
    private static JsonArray entries(JsonArray items) {
        for (JsonElement item : items) {
            JsonObject entry = item.getAsJsonObject();
            if (entry.has("images")) {
                entry.add("lstImages", files(entry.remove("images").getAsJsonArray()));
            }
        }
        return items;
    }

    private static JsonArray files(JsonArray names) {
        JsonArray files = new JsonArray();
        for (JsonElement name : names) {
            JsonObject file = new JsonObject();
            file.add("fileName", name);
            files.add(file);
        }
        return files;
    }

    private JsonArray phrases() throws IOException {
        JsonArray list = new JsonArray();
        for (String line : Files.readAllLines(content.resolve("phrases.tsv"))) {
            String[] pair = line.split("\t");
            JsonObject phrase = new JsonObject();
            phrase.addProperty("phrase", pair[0]);
            phrase.addProperty("translatedPhrase", pair[1]);
            list.add(phrase);
        }
        return list;
    }

    public static void main(String[] args) throws IOException {
        Path content = Paths.get("stubs/server/content");
        new GuideServer(content, content.resolveSibling("messages.txt"), 8080);
        System.out.println("Guide server stand-in on http://127.0.0.1:8080" + BASE);
    }
}
