// Stand-in's port 80 in front of its HTTP server: the JDK server reads a request path that starts
// with "//" as an authority and answers 404 before any handler, while a site's own addresses may
// hold such paths (2animx's chapter pages). The front hands each request on to the HTTP server, a
// path starting with "//" in absolute form (http://host//path), so it reaches the handler intact.
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** One request a connection: the request and its answer both say "Connection: close". */
final class Front {

    /** Accepts on the socket for good, handing each connection on to the HTTP server's port. */
    static void start(ServerSocket socket, int port) {
        daemon(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> relay(client, port));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stubserver-front");
        thread.setDaemon(true);
        thread.start();
    }

    private static void relay(Socket client, int port) {
        try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), port)) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] request = line(in).split(" ");
            if (request.length != 3) {
                return;
            }
            StringBuilder head = new StringBuilder();
            String host = "";
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                if (header.regionMatches(true, 0, "Host:", 0, 5)) {
                    host = header.substring(5).trim();
                }
                if (!header.regionMatches(true, 0, "Connection:", 0, 11)) {
                    head.append(header).append("\r\n");
                }
            }
            if (request[1].startsWith("//")) {
                request[1] = "http://" + host + request[1];
            }
            OutputStream up = server.getOutputStream();
            up.write((String.join(" ", request) + "\r\n" + head + "Connection: close\r\n\r\n").getBytes(ISO_8859_1));
            up.flush();
            daemon(() -> {
                try {
                    in.transferTo(up);
                } catch (IOException e) {
                    // the connection is closed once the answer is through
                }
            });
            InputStream answer = new BufferedInputStream(server.getInputStream());
            OutputStream down = client.getOutputStream();
            down.write((line(answer) + "\r\nConnection: close\r\n").getBytes(ISO_8859_1));
            answer.transferTo(down);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** A line of a message head, without its line end. */
    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
