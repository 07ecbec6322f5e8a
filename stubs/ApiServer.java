// Stand-in for the app's API server, which can't be had: serves the decor and answers password
// recovery from the data folder. Run: java stubs/ApiServer.java PORT DATA_DIR (port 0: any free one).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern EMAIL = Pattern.compile("\"email\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/meetandmatch.svc/decor", exchange -> {
            String name = exchange.getRequestURI().getPath().replaceFirst("^/meetandmatch.svc/decor/?", "");
            Path file = name.isEmpty() ? data.resolve("decor.json") : data.resolve("files").resolve(Paths.get(name).getFileName());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, error("No such file: " + name));
            }
        });
        server.createContext("/meetandmatch.svc/users/password/recover", exchange -> {
            Matcher asked = EMAIL.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"POST".equals(exchange.getRequestMethod()) || !asked.find() || asked.group(1).isEmpty()) {
                send(exchange, 400, error("An email address is required."));
                return;
            }
            Matcher known = EMAIL.matcher(Files.readString(data.resolve("users.json")));
            while (known.find()) {
                if (known.group(1).equalsIgnoreCase(asked.group(1))) {
                    send(exchange, 200, "{\"sent\":true}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(exchange, 404, error("There is no account for " + asked.group(1) + "."));
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    private static byte[] error(String message) {
        return ("{\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", code == 200 && exchange.getRequestURI().getPath().endsWith(".png") ? "image/png" : "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
