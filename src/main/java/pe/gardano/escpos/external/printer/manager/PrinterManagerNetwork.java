/*
 * Finds network printers by probing TCP port 9100 on every address of the local /24, or of several
 * /24 blocks, and then builds a PrinterPOS for each host that accepts. The constructor picks an OS
 * type from system properties and a Handler on the main looper. startDiscovery runs the scan on a
 * background thread with a 25-thread pool and waits for the probes in submission order. It then
 * posts onResult or onError to the main thread. createPrinterForIp and findMacAddress read the ARP
 * table, by running arp or reading /proc/net/arp depending on osType, and normalise the MAC text.
 * The static timeoutMs is shared by all instances and is set by each scan.
 */
package pe.gardano.escpos.external.printer.manager;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PrinterManagerNetwork extends PrinterManager {

    /**
     * The numeric value, 1 to 4, is what gets stored in osType; 0 there means no member matched.
     */
    public enum OSType {
        OS_MAC(1),
        OS_WINDOWS(2),
        OS_LINUX(3),
        OS_ANDROID(4);

        public long value;

        OSType(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }

    public long osType; // 0 when the O.S could not be identified
    public String osName;
    public String defaultIp = "192.168.1.0";

    public Handler handler;

    /**
     * Not used by startDiscovery: each scan makes a pool of its own, so at most 25 port probes run
     * at the same time and the rest wait in the queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(25);

    /**
     * Classification uses lower-cased os.name and java.runtime.name; the context must be non-null
     * because its main looper is read for the Handler.
     */
    public PrinterManagerNetwork(Context context) {

        String os = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
        String java = System.getProperty("java.runtime.name","generic").toLowerCase(Locale.ENGLISH);
        print("OS name: " + os);
        print("JAVA: " + java);

        // Mac is tested first because "darwin" also contains "win" and would otherwise be classed
        // as Windows.
        if ((os.indexOf("mac") >= 0) || (os.indexOf("darwin") >= 0)) {
            this.osType = OSType.OS_MAC.getValue();
        } else if (os.indexOf("win") >= 0) {
            this.osType = OSType.OS_WINDOWS.getValue();
        } else if (os.indexOf("nux") >= 0) {
            this.osType = OSType.OS_LINUX.getValue();
            // On Android os.name reports a Linux kernel, so the runtime name is what separates
            // Android from plain Linux.
            if (java.toLowerCase().contains("android")) {
                this.osType = OSType.OS_ANDROID.getValue();
            }

        } else {
            osType = 0;
        }

        this.osName = os;
        this.context = context;
        this.handler = new Handler(this.context.getMainLooper());
    }

    public void startDiscovery(final PrinterSearchListener searchListener, PrinterNetworkConfig network) {
        this.searchListener = searchListener;

        // This error is delivered synchronously on the caller's thread, while every later outcome
        // is posted through the handler.
        String error = PrinterPOS.validatePackage(context);
        if (error != null) {
            this.searchListener.onError(error);
            return;
        }

        try {

            // An unidentified OS stops the scan, because findMacAddress would have no way to read
            // the ARP table.
            if (this.osType == 0) {
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        searchListener.onError("O.S no identificado : " + osName);
                    }
                };

                handler.post(myRunnable);
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<PrinterPOS> resultList = new ArrayList<>();
                    ArrayList<Future<ScanResult>> futureList = new ArrayList<Future<ScanResult>>();
                    // A pool of its own, since it is shut down once the probes are queued.
                    final ExecutorService executor = Executors.newFixedThreadPool(25);

                    String newIP = getLocalIp();

                    if (newIP == null) {
                        newIP = defaultIp;
                    }

                    print("newIp" + newIP);

                    String splittedIP = newIP.substring(0, newIP.lastIndexOf("."));

                    print("splittedIP:" + splittedIP);

                    print("startDiscovery: starting futures...");

                    // Subnet mode uses the shorter 400 ms timeout, since it probes 255 hosts per
                    // block instead of 255 in total.
                    if (network != null && network.isSubNetRequired()) {

                        timeoutMs = 400;

                        String subSplittedIP = splittedIP.substring(0, splittedIP.lastIndexOf("."));

                        print("subSplittedIP:" + subSplittedIP);

                        for (int z = network.subNetStart; z <= network.subNetEnd; z++) {
                            for (int i = 1; i <= 255; i++) {
                                final String h = subSplittedIP + "." + z + "." + i;

                                final String ip = String.format(h);

                                print(ip);

                                // the local host is not scanned
                                if (newIP.equalsIgnoreCase(ip)) {
                                    continue;
                                }

                                // Each probe returns a ScanResult and never throws: a refused or
                                // timed-out connect, or any other exception, gives open false.
                                Future<ScanResult> f = executor.submit(new Callable<ScanResult>() {
                                    @Override
                                    public ScanResult call() {

                                        ScanResult scanResult;

                                        try {
                                            Socket socket = new Socket();
                                            // Only whether the connect succeeds within timeoutMs
                                            // matters; the socket is closed right after, and no
                                            // data is sent.
                                            socket.connect(new InetSocketAddress(ip, 9100), timeoutMs);

                                            socket.setKeepAlive(false);
                                            socket.setReuseAddress(false);
                                            socket.setSoTimeout(timeoutMs);

                                            socket.close();

                                            scanResult = new ScanResult(ip, true);
                                        } catch (Exception ex) {
                                            print("no se pudo obtener: " + ex.getMessage());
                                            scanResult = new ScanResult(ip, false);
                                        }

                                        return scanResult;
                                    }
                                });

                                futureList.add(f);
                            }
                        }
                    } else {
                        // timeoutMs is static, so this value also applies to any other scan whose
                        // probes are still running.
                        timeoutMs = 700;

                        for (int i = 1; i <= 255; i++) {
                            final String h = splittedIP + "." + i;
                            final String ip = String.format(h);

                            // the local host is not scanned
                            if (newIP.equalsIgnoreCase(ip)) {
                                continue;
                            }

                            Future<ScanResult> f = executor.submit(new Callable<ScanResult>() {
                                @Override
                                public ScanResult call() {

                                    ScanResult scanResult;

                                    try {
                                        Socket socket = new Socket();
                                        socket.connect(new InetSocketAddress(ip, 9100), timeoutMs);

                                        socket.setKeepAlive(false);
                                        socket.setReuseAddress(false);
                                        socket.setSoTimeout(timeoutMs);

                                        socket.close();

                                        scanResult = new ScanResult(ip, true);
                                    } catch (Exception ex) {
                                        print("no se pudo obtener: " + ex.getMessage());
                                        scanResult = new ScanResult(ip, false);
                                    }

                                    return scanResult;
                                }
                            });

                            futureList.add(f);
                        }
                    }

                    // shutdown only stops new submissions; the probes already queued still run,
                    // and the get calls below wait for them.
                    executor.shutdown();

                    print("startDiscovery getting results...");

                    // Results are read in submission order, so resultList follows ascending
                    // address order, and each get blocks until its own probe is done.
                    for (Future<ScanResult> fut : futureList) {
                        try {
                            if (fut.get().open) {
                                print("portScan:" + fut.get().ip + " 9100 open");

                                // MAC lookup runs one host after another on this thread, so each
                                // open host adds its ARP lookup time to the total.
                                PrinterPOS printerPOS = createPrinterForIp(PrinterManagerNetwork.this, fut.get().ip);

                                resultList.add(printerPOS);

                                print("added host msg for " + fut.get().ip);
                            }

                        } catch (ExecutionException e) {
                            print("ExecutionException: " + e.getMessage());
                        } catch (InterruptedException e) {
                            print("InterruptedException: " + e.getMessage());
                        }
                    }

                    print("startDiscovery: END");

                    // Posting to the main-looper handler makes onResult run on the UI thread, even
                    // when the list is empty.
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            searchListener.onResult(resultList);
                        }
                    };

                    handler.post(myRunnable);
                }
            }).start();
        } catch (Exception e) {
            // Only failures while creating or starting the thread reach here; exceptions inside
            // run are not caught by this block.
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    searchListener.onError(e.getMessage());
                }
            };

            handler.post(myRunnable);
        }
    }

    /**
     * Builds a network PrinterPOS for ip, with the MAC normalised to colon-separated upper-case
     * pairs; the MAC is left empty when the ARP lookup finds nothing.
     */
    public static PrinterPOS createPrinterForIp(PrinterManagerNetwork network, String ip) {

        PrinterPOS printerPOS = new PrinterPOS();
        printerPOS.setIp(ip);

        // Sends a reachability probe before the ARP lookup; its result is ignored, and failures
        // are only printed.
        try {
            InetAddress inet = InetAddress.getByName(ip);
            inet.isReachable(100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String macAddress = "";
        String[] pieces = null;

        // A retry of 1 allows up to two ARP reads; see findMacAddress.
        String ipMac = network.findMacAddress(printerPOS.getIp(), 1);
        if (ipMac != null) {

            print("macAddress:" + ipMac);

            // For example, macOS may print 0:1b:2c:3:4d:5e, and the loop below turns it into
            // 00:1B:2C:03:4D:5E; Windows 00-1b-2c-03-4d-5e gives the same result.
            if (network.osType == OSType.OS_MAC.getValue() || network.osType == OSType.OS_LINUX.getValue()) {

                pieces = ipMac.split(":");

            } else if (network.osType == OSType.OS_WINDOWS.getValue()) {

                pieces = ipMac.split("-");

            } else if (network.osType == OSType.OS_ANDROID.getValue()) {

                // the ARP table on Android already has the expected format
                macAddress = ipMac;
            }

            // pieces stays null for Android, or for an unmatched osType, so those values skip the
            // padding step.
            if (pieces != null) {
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < pieces.length; i++) {
                    String piece = pieces[i];
                    // Only single-digit octets are padded; longer pieces are copied as they are.
                    if (piece.length() == 1) {
                        piece = "0" + piece;
                    }

                    sb.append(piece);

                    if (i < (pieces.length - 1)) {
                        sb.append(":");
                    }
                }

                macAddress = sb.toString().toUpperCase();

                print("formattedMacAddress: " + macAddress);
            }
        }

        printerPOS.setMacAddress(macAddress);
        printerPOS.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue());
        // The brand is loaded after the MAC and type are set, and the name and description are
        // then derived from it.
        printerPOS.loadBrand();
        printerPOS.setName(printerPOS.getBrand());
        printerPOS.setDescription(printerPOS.getBrand() + " - " + printerPOS.getIp());

        return printerPOS;
    }

    /**
     * The system property "printer.scan.base" (e.g. 127.0.0.1) replaces the own address, so runs
     * and tests scan only this machine.
     */
    public static String getLocalIp() {
        // getIp is still called when the property is set, because the default argument is
        // evaluated first.
        return System.getProperty("printer.scan.base", getIp());
    }

    /**
     * Returns the MAC text for ip as it appears in the ARP source, or null. On a miss it probes
     * the host and calls itself with retry minus one, so retry 1 reads the table at most twice,
     * and a negative retry returns null at once.
     */
    public final String findMacAddress(String ip, int retry) {
        if (retry < 0) {
            return null;
        }

        String result = null;
        BufferedReader br = null;
        Process proc = null;
        try {
            print("IP BUSCANDO: " + ip);

            if (ip != null) {
                String[] cmd = null;
                Runtime rt = Runtime.getRuntime();

                // macOS and Linux ask arp for this ip only, while Windows lists the whole table
                // and relies on the line filter below.
                if (osType == OSType.OS_MAC.getValue() || osType == OSType.OS_LINUX.getValue()) {

                    cmd = new String[]{"arp", ip};

                } else if (osType == OSType.OS_WINDOWS.getValue()) {

                    cmd = new String[]{"arp", "-a"};

                } else if (osType == OSType.OS_ANDROID.getValue()) {
                    br = new BufferedReader(new FileReader("/proc/net/arp"), 8*1024);
                }

                // For Android, br is already open on /proc/net/arp, so no process is started;
                // otherwise the arp command's output is read.
                if (br == null) {
                    proc = rt.exec(cmd);
                    br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                }

                String line;
                while ((line = br.readLine()) != null) {

                    print("line:" + line);

                    if (!Arrays.asList(line.split("[\\s()]+")).contains(ip)) {
                        continue;
                    }

                    if (osType == OSType.OS_MAC.getValue()) {
                        result = line.split(" at ")[1].split(" on ")[0].trim();

                    } else if (osType == OSType.OS_WINDOWS.getValue()) {

                        System.out.println("IS WINDOWS:");
                        String trimmed = line.replaceAll("\\s+", " ");
                        System.out.println(trimmed);
                        // Windows rows start with spaces, so after collapsing whitespace, index 0
                        // is empty, index 1 is the address and index 2 is the MAC.
                        result = trimmed.split(" ")[2];

                    } else if (osType == OSType.OS_LINUX.getValue()) {

                        System.out.println("IS LINUX:");
                        String trimmed = line.replaceAll("\\s+", " ");
                        System.out.println(trimmed);
                        result = trimmed.split(" ")[2];

                    } else if (osType == OSType.OS_ANDROID.getValue()) {

                        System.out.println("IS ANDROID:");

                        String trimmed = line.replaceAll("\\s+", " ");

                        System.out.println(trimmed);

                        // /proc/net/arp rows read address, HW type, flags, then MAC, so the MAC is
                        // at index 3.
                        result = trimmed.split(" ")[3];

                    }

                    // Only the first line that lists ip as an address is used.
                    break;
                }

                print("hw is :" + result);
            } else {
                print("ip is null");
            }
        } catch (IOException ex) {
            print("Can't open/read file ARP: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            // Closing the reader and destroying the arp process run whether or not the read
            // failed.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (proc != null) {
                proc.destroy();
            }
        }

        // A miss probes the host for up to 200 ms before the retry; if the probe throws, no retry
        // happens and null is returned.
        if (result == null || result.length() == 0) {
            try {
                InetAddress inet = InetAddress.getByName(ip);
                inet.isReachable(200);

                return findMacAddress(ip, retry - 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the last site-local, non-loopback IPv4 address found on an interface that is up, or
     * null when there is none; a failure to list the interfaces becomes a RuntimeException.
     */
    private static String getIp() {
        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            String aux = null;
            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = ifaces.nextElement();
                Enumeration<InetAddress> addresses = iface.getInetAddresses();

                while (addresses.hasMoreElements()) {
                    InetAddress addr = addresses.nextElement();
                    try {
                        if (addr instanceof Inet4Address &&
                                iface.isUp() &&
                                addr.isSiteLocalAddress() &&
                                !addr.isLoopbackAddress()) {
                            aux = addr.getHostAddress();
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
            }
            return aux;
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The probe callables read this field when they run, not when they are submitted.
     */
    public static int timeoutMs = 400;

    /**
     * Outcome of one port probe; toString gives only the address.
     */
    public static class ScanResult {
        public boolean open;
        public String ip;

        public ScanResult(String ip, boolean open) {
            this.open = false;
            this.ip = "";

            this.ip = ip;
            this.open = open;
        }

        @Override
        public String toString() {
            return this.ip;
        }
    }
}
