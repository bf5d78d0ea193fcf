package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The app's own servers (the links file and what it links to, the browser's pages, the screen
 * adaptation list): each path is a file of the host's data folder, served as it is.
 */
final class Content {

    static void register(Map<String, Site> sites) {
        for (String host : new String[]{"content.example", "links.example", "viewer.example", "host.example", "adapt.example"}) {
            sites.put(host, Content::serve);
        }
    }

    private static void serve(Req req) throws IOException {
        Path root = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), req.host).normalize();
        Path file = root.resolve(req.path.substring(1)).normalize();
        if (file.startsWith(root) && Files.isRegularFile(file)) {
            String body = Files.readString(file);
            String type = body.startsWith("{") || body.startsWith("[") ? "application/json"
                    : body.startsWith("<") ? "text/html" : "text/plain";
            req.send(200, type, body);
        }
    }
}
