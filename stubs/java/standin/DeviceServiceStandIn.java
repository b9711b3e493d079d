/*
 * Stand-in for the device (licence) service that PrinterActivationActivityPresenter calls, for runs
 * and tests on this machine: an HTTP server on a local address that refuses every call, in the
 * form the presenter reads ({"success":false,"message":...}). Ping (GET /api/device) and activate
 * (POST /api/device) get HTTP 200 with the refusal; register and unregister
 * (PUT /api/device/{id}/register|unregister) get HTTP 404, since it never activated any device.
 * It records each request as "METHOD /path?query x-api-key=<header> body". Point the app at it with
 * PrinterActivationActivityPresenter.deviceServiceUrl = url(). Run alone with
 * {@code java standin.DeviceServiceStandIn [address] [port]}; it prints what it receives.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DeviceServiceStandIn implements AutoCloseable {

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    public DeviceServiceStandIn(String address, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
        server.createContext("/api/device", this::refuse);
        server.start();
    }

    private void refuse(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " x-api-key=" + exchange.getRequestHeaders().getFirst("x-api-key") + " " + body.toString("UTF-8");
        synchronized (this) {
            requests.add(request);
        }
        boolean deviceCall = exchange.getRequestURI().getPath().matches("/api/device/[^/]+/(register|unregister)");
        byte[] answer = ("{\"success\":false,\"message\":\""
                + (deviceCall ? "Device not found" : "The activation code is not valid") + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(deviceCall ? 404 : 200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Base address to put in PrinterActivationActivityPresenter.deviceServiceUrl. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** Every request received so far, as "METHOD /path?query x-api-key=<header> body". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8099;
        DeviceServiceStandIn service = new DeviceServiceStandIn(address, port);
        System.out.println("stand-in device service at " + service.url());
        for (int seen = 0; ; Thread.sleep(500)) {
            List<String> all = service.requests();
            for (; seen < all.size(); seen++) {
                System.out.println(all.get(seen));
            }
        }
    }
}
