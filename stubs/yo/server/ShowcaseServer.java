package yo.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the landscape server, which is not rebuilt: a small local HTTP server on the loopback
 * address that answers every request with the showcase file it was given, read anew each time.
 * Run: java stubs/yo/server/ShowcaseServer.java FILE [PORT]; it prints the URL to give the app.
 */
public class ShowcaseServer {
    private final HttpServer myServer;

    public ShowcaseServer(Path file, int port) throws IOException {
        myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        myServer.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        myServer.start();
    }

    public String getUrl() {
        InetSocketAddress address = myServer.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/showcase";
    }

    public void stop() {
        myServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ShowcaseServer server = new ShowcaseServer(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.getUrl());
    }
}
