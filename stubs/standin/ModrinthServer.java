// Stand-in for Modrinth's version API, written for this project: there is no internet here.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Args: port, slug, versions newest first. Anything but GET /v2/project/&lt;slug&gt;/version is a 404.
 */
public final class ModrinthServer {
    private ModrinthServer() {
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], Arrays.asList(args).subList(2, args.length));
    }

    public static HttpServer start(int port, String slug, List<String> versions) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String path = "/v2/project/" + slug + "/version";
        // Only version_number is sent, unlike Modrinth, whose version objects hold many more
        // fields.
        String json = versions.stream()
            .map(version -> "{\"version_number\":\"" + version + "\"}")
            .collect(Collectors.joining(",", "[", "]"));
        server.createContext("/", exchange -> {
            // Query filters such as loaders are ignored here, unlike Modrinth, which applies them.
            boolean found = "GET".equals(exchange.getRequestMethod()) && path.equals(exchange.getRequestURI().getPath());
            byte[] body = (found ? json : "{\"error\":\"not_found\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(body);
            }
        });
        server.start();
        return server;
    }
}
