package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for a network (raw TCP, "port 9100") receipt printer, for runs and tests on this
 * machine: it listens on the given local address and port and records every byte each client
 * sends until that client closes. Run alone with
 * {@code java standin.NetworkPrinter [address] [port]}; it prints what it receives.
 */
public class NetworkPrinter implements AutoCloseable {

    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int jobs;

    public NetworkPrinter(String address, int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName(address), port));
        Thread thread = new Thread(this::acceptLoop, "network-printer-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    job.write(buffer, 0, n);
                }
                synchronized (this) {
                    received.write(job.toByteArray());
                    jobs++;
                    notifyAll();
                }
            } catch (IOException e) {
                // closed while waiting, or a client went away: keep what arrived
            }
        }
    }

    /** All bytes received so far, over every connection. */
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    /** Waits until at least the given number of jobs (closed connections) arrived. */
    public synchronized boolean awaitJobs(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (jobs < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 9100;
        try (NetworkPrinter printer = new NetworkPrinter(address, port)) {
            System.out.println("stand-in printer listening on " + address + ":" + port);
            for (int seen = 0; ; ) {
                printer.awaitJobs(seen + 1, Long.MAX_VALUE);
                seen++;
                System.out.println("job " + seen + ": " + new String(printer.received(), "ISO-8859-1"));
            }
        }
    }
}
