// Stand-in for the chat webhook: on 127.0.0.1 at the given port, prints and keeps each body
// posted to it and answers 204.
package webhook;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.*;

import com.sun.net.httpserver.HttpServer;

public class WebhookReceiver {
    public final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    public final HttpServer server;

    public WebhookReceiver(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            bodies.add(body);
            System.out.println(body);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new WebhookReceiver(Integer.parseInt(args[0]));
    }
}
