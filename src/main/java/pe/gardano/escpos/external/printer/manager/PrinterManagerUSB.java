/*
 * Finds hosts on the local IPv4 /24 network that accept TCP connections on the port field, and
 * turns each one into a PrinterPOS that carries its hardware address. The constructor sets the
 * defaults and reads the OS from os.name. getPrinters takes a prefix from getIp, or from baseIp
 * when getIp finds nothing, and probes hosts 1 to 254 in parallel. It then calls createPrinter in
 * order for each open host. createPrinter pings the host and asks lookupMacAddress, which runs arp
 * and parses its output by OS. It then reformats the address as uppercase colon-separated pairs.
 */
package pe.gardano.escpos.external.printer.manager;

import java.io.BufferedReader;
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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PrinterManagerUSB {

    /**
     * Fallback when getIp finds no site-local address; getPrinters uses only the text before its
     * last dot, so its last octet has no effect.
     */
    public String baseIp;
    /**
     * Port that getPrinters probes on every host, 9100 unless the caller changes it.
     */
    public int port;
    /**
     * The constructor sets at most one of these three flags; lookupMacAddress picks the arp
     * command and its parsing from them, and createPrinter picks the separator.
     */
    public boolean isMac;
    public boolean isLinux;
    public boolean isWindows;
    /**
     * Not used by getPrinters, which makes a pool of its own for each scan and shuts it down.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(20);
    public PrinterManagerUSB() {
        this.baseIp = "192.168.1.0";
        this.port = 9100;
        // Lowercasing with Locale.ENGLISH keeps the matching independent of the default locale; a
        // missing property gives "generic", which matches none of the checks.
        String OS = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
        log("OS name: " + OS);
        // Mac must be tested first because "darwin" contains "win" and would otherwise set
        // isWindows.
        if ((OS.indexOf("mac") >= 0) || (OS.indexOf("darwin") >= 0)) {
            this.isMac = true;
        } else if (OS.indexOf("win") >= 0) {
            this.isWindows = true;
        } else if (OS.indexOf("nux") >= 0) {
            this.isLinux = true;
        }

    }



    /**
     * Scans every address of every interface and overwrites the result on each site-local IPv4
     * match, so the last one enumerated wins; returns null when there is none.
     */
    public static String getIp() {
        Enumeration<NetworkInterface> niEs = null;
        try {
            niEs = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }
        String resultIP = null;
        while (niEs.hasMoreElements()) {
            NetworkInterface ni = niEs.nextElement();
            Enumeration<InetAddress> iAs = ni.getInetAddresses();
            while (iAs.hasMoreElements()) {
                InetAddress ia = iAs.nextElement();
                if (ia instanceof Inet4Address) {
                    if (ia.isSiteLocalAddress()) {
                        resultIP = ia.getHostAddress();
                    }
                }
            }
        }
        return resultIP;
    }

    /**
     * Calls lookupMacAddress with count 1, so arp runs at most twice; a failed lookup leaves an
     * empty MAC on the printer.
     */
    public PrinterPOS createPrinter(String ip) {
        PrinterPOS printer = new PrinterPOS();
        printer.setIp(ip);
        try {
            InetAddress address = InetAddress.getByName(ip);
            // The reachability result is ignored; the call only sends traffic to the host before
            // the arp table is read.
            address.isReachable(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String newMacAddress = lookupMacAddress(printer.getIp(),1);
        // With "" the split below yields a single empty part, so the formatted MAC is also "".
        if(newMacAddress == null){
            newMacAddress = "";
        }
        String[] macAddressParts = null;
        if(isMac|| isLinux){
            macAddressParts = newMacAddress.split(":");
        }
        else if(isWindows){
            macAddressParts = newMacAddress.split("-");
        }
        StringBuilder formattedMacAddress = new StringBuilder();
        for (int i = 0; i < macAddressParts.length; i++) {
            String macAddressPart = macAddressParts[i];
            // Pads one-character groups, so "0:1a:2b:3c:4d:5e" becomes "00:1A:2B:3C:4D:5E", and
            // the Windows form "00-1a-2b-3c-4d-5e" gives the same result.
            if(macAddressPart.length() == 1){
                macAddressPart = "0" + macAddressPart;
            }
            formattedMacAddress.append(macAddressPart);
            if(i<macAddressParts.length - 1){
                formattedMacAddress.append(":");
            }
        }
        String formattedString = formattedMacAddress.toString().toUpperCase();
        System.out.println("formattedMacAddress: " + formattedString);
        printer.setMacAddress(formattedString);
        return printer;
    }



    /**
     * Each call makes its own 20-thread pool. With a 500 ms connect timeout, the 254 probes run in
     * about 13 rounds, so a scan with no answers takes roughly 6.5 seconds before any MAC lookup
     * starts.
     */
    public List<PrinterPOS> getPrinters(){
        List<PrinterPOS> discoverablePrintersList = new ArrayList<>();
        ArrayList<Future<ScanResult>> futures = new ArrayList<>();
        final ExecutorService executor = Executors.newFixedThreadPool(20);
        String newIp = getIp();
        if(newIp == null) {
            newIp = baseIp;
        }
        log("newIp" + newIp);
        String splittedIP = newIp.substring(0, newIp.lastIndexOf("."));
        log("splittedIP:" + splittedIP);
        int timeout = 500;
        log("startDiscovery1: starting futures...");
        for (int i=1;i<=254;i++){
            final String host=String.format(splittedIP + "." + i);
            Future<ScanResult> result = executor.submit(new Callable<ScanResult>() {

                // A host counts as open only if connect succeeds within the timeout; a refusal, a
                // timeout or any other exception marks it closed.
                @Override public ScanResult call() {
                    ScanResult portScan;
                    try {
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress(host, port), timeout);
                        socket.setKeepAlive(false);
                        socket.setReuseAddress(false);
                        socket.setSoTimeout(timeout);
                        socket.close();

                        portScan = new ScanResult(host, true);
                    } catch (Exception ex) {
                        portScan = new ScanResult(host, false);
                    }
                    return portScan;
                }
            });
            futures.add(result);

        }//end for
        log("startDiscovery1: es.shutdown()");
        // shutdown accepts no new tasks but lets queued probes finish; the code waits on the
        // futures below instead of awaitTermination.
        executor.shutdown();

        log("startDiscovery1 getting results...");
        // get() blocks on each future in the order they were submitted, so the list is ordered by
        // last octet; the MAC lookups then run one after another on the calling thread.
        for(Future<ScanResult> finished: futures) {
            try {
                if(finished.get().open ){
                    log("portScan:" + finished.get().ip + " 9100 open");
                    PrinterPOS printer = createPrinter(finished.get().ip );
                    discoverablePrintersList.add( printer );
                    log("added host msg for "+ finished.get().ip);
                }
            } catch (ExecutionException e) {
                log("ExecutionException: "+e.getMessage());
            } catch (InterruptedException e) {
                log("InterruptedException: "+e.getMessage());
            }
        }


        log("startDiscovery1: END");

        return  discoverablePrintersList;
    }
    /**
     * count is the number of retries left, and a negative count returns null at once. macOS and
     * Linux query the one ip with "arp <ip>"; Windows reads the whole table with "arp -a".
     */
    public String lookupMacAddress(String ip, int count) {
        if(count < 0){
            return null;
        }
        BufferedReader reader = null;
        Process p = null;
        String mac = null;
        try {
            log("IP BUSCANDO: " + ip);

            if (ip != null) {
                String exec[] = null;
                if (isMac || isLinux) {
                    exec = new String[]{"arp", ip};
                } else if (isWindows) {
                    exec = new String[]{"arp", "-a"};
                }
                String line;
                p = Runtime.getRuntime().exec(exec);
                reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    log("line:" + line);
                    // The ip must be a whole address on the line, and the first matching line wins.
                    if (Arrays.asList(line.split("[\\s()]+")).contains(ip)){
                        if (isMac) {
                            String[] splittedLine = line.split(" at ");
                            splittedLine = splittedLine[1].split(" on ");
                            mac = splittedLine[0].trim();
                        } else if (isWindows) {
                            System.out.println("IS WINDOWS:");
                            line = line.replaceAll("\\s+", " ");
                            System.out.println(line);
                            String[] splittedLine = line.split(" ");
                            mac = splittedLine[2];
                        } else if (isLinux) {
                            System.out.println("IS LINUX:");
                            line = line.replaceAll("\\s+", " ");
                            System.out.println(line);
                            String[] splittedLine = line.split(" ");
                            mac = splittedLine[2];
                        }
                        break;
                    }
                }
                log("hw is :" + mac);
            } else {
                log("ip is null");
            }

        } catch (IOException e) {
            log("Can't open/read file ARP: " + e.getMessage());
            e.printStackTrace();
        } finally {

            // Runs on success and on failure, closing the reader and ending the arp process.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        // With count 1 the lookup runs at count 1, then at 0, and stops at -1, so there are at
        // most two arp runs; if name resolution throws, the current mac, null or empty, is
        // returned.
        if(mac ==null || mac.length() == 0){
            // ping the host, then look it up again with one retry less
            try {
                InetAddress address = InetAddress.getByName(ip);
                address.isReachable(200);
                return lookupMacAddress(ip, count - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mac;
    }

    /**
     * Prints to standard output; the concatenation with "" prints a null argument as "null".
     */
    public final void log(Object o){
        System.out.println(""+o);
    }

    /**
     * Result of one probe: the host address and whether the connect succeeded; toString returns
     * only the address.
     */
    public static class ScanResult{
        public boolean open = false;
        public String ip = "";
        public ScanResult(String ip,boolean open){
            this.ip = ip;
            this.open = open;
        }

        @Override
        public String toString() {
            return this.ip;
        }
    }

}
