/*
 * Holds one printer's settings (address, USB vendor id, connection type, print mode, encoding) and
 * turns them into a display brand name and a live ESCPOSPrinterInterface driver. Three static
 * tables, filled once in the static block and shared by every instance, map identifier fragments
 * to a brand name and a driver class for network, USB and Bluetooth printers. Callers fill an
 * instance through its setters first. loadBrand then resolves the brand name from those tables.
 * loadImplementation checks the host package, then picks a driver by fixed printer type, then by
 * mode and connection, then by table lookup, and falls back to a generic driver.
 */
package pe.gardano.escpos.external.printer.manager;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;
import pe.gardano.escpos.external.printer.PrinterEncoding;
import pe.gardano.escpos.external.printer.deli.ESCPOSPrinterInterfaceDELIDL885Bluetooth;
import pe.gardano.escpos.external.printer.deli.ESCPOSPrinterInterfaceDELIDL886Bluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterface3nStartPPT300Bluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterface5802DDBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceAibecyBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBIXOLON;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBellaVisionBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBematechMP4200Ethernet;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBematechMPUSBAndroid;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBlueBambooP25Bluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceCASHINOBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceCITIZENCMP10Bluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceECLINEPOS;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceEPSON;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceEthernet;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceIMP001Bluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceIposBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceOCOMBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceOCOMUSBAndroid;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfacePOSIFLEX6900;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceRAWBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceRAWEthernet;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceRAWUSB;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceRasterModeBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceRasterModeEthernet;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceRasterModeUSB;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceSTARBSC10;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceSTARSP700;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceSTARSP700Bluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceSTARSP700USBAndroid;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceSTARTSP100Bluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceSUP58M2USBAndroid;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceStarL200Bluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceStarMPOPBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceStarS230Bluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceSunmiV2;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceTest;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceUSBAndroid;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceWoosimBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceZKC5804Bluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceZPLBluetooth;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceZPLEthernet;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceZPLUSB;

/**
 * Implementing Serializable covers only the instance fields; the static brand tables and generic
 * brands belong to the class and are never part of a serialized instance.
 */
public class PrinterPOS implements Serializable {

    public static final String PRINTER_USB = "USB";
    /**
     * Used as the identifier of genericAndroid, which is never placed in a brand list, so this
     * string is never matched against a vendor id.
     */
    public static final String PRINTER_USB_ANDROID = "USB_ANDROID";

    /**
     * The three generic brands are not in any list, so lookups never match them. loadBrand and
     * loadImplementation fall back to them directly when no list entry matches.
     */
    public static PrinterBrand genericNetwork = new PrinterBrand(" ", "GENERIC",
            ESCPOSPrinterInterfaceEthernet.class);
    public static PrinterBrand genericAndroid = new PrinterBrand(PRINTER_USB_ANDROID, "GENERIC USB",
            ESCPOSPrinterInterfaceUSBAndroid.class);
    public static PrinterBrand genericBluetooth = new PrinterBrand(" ", "GENERIC BLUETOOTH",
            ESCPOSPrinterInterfaceBluetooth.class);


    private String ip;
    /**
     * Matched against printerBluetoothBrands for Bluetooth printers and against
     * printerNetworkBrands for network printers.
     */
    private String macAddress;
    private String name;
    private String description;
    /**
     * Display name written by loadBrand; a null value here is what makes loadBrand fall back to a
     * generic name.
     */
    private String brand;
    /**
     * Matched against printerUsbBrands only when printerType is PRINTER_TYPE_USB_ANDROID.
     */
    private String vendorIdUSB;
    private PrinterEncoding printerEncoding;
    /**
     * When true, getCurrentMode overwrites currentMode with the raster value before returning it.
     */
    private boolean rasterMode;
    /**
     * Stores a PrinterType value; it defaults to 0, which is PRINTER_TYPE_NETWORK.
     */
    private long printerType;
    /**
     * Stores a PrinterMode value and defaults to 0, which matches no PrinterMode.
     * loadImplementation reads this field directly, so rasterMode only affects driver choice if
     * getCurrentMode or setCurrentMode has copied the raster value in first.
     */
    private long currentMode;

    /**
     * Public, mutable and shared by all instances; any change made at runtime affects every later
     * lookup from any PrinterPOS.
     */
    public static ArrayList<PrinterBrand> printerNetworkBrands;

    public static ArrayList<PrinterBrand> printerUsbBrands;
    public static ArrayList<PrinterBrand> printerBluetoothBrands;

    /**
     * Pairs an identifier fragment with a display name and a driver class. newESCPOSInstance
     * creates the class by reflection, so it must implement ESCPOSPrinterInterface and have an
     * accessible no-argument constructor, or loadImplementation returns null.
     */
    public static class PrinterBrand{
        public String brandIdentifier;
        public String brand;
        /**
         * Raw Class type, so nothing checks at compile time that it is a driver; a wrong class
         * shows up only as the cast failure caught in newESCPOSInstance.
         */
        public Class printerClass;

        public PrinterBrand(String identifier, String brand, Class printerClass) {
            this.brandIdentifier = identifier;
            this.brand = brand;
            this.printerClass = printerClass;
        }

        public String getBrand() {
            return brand;
        }

        public String getBrandIdentifier() {
            return brandIdentifier;
        }

        public Class getPrinterClass() {
            return printerClass;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setBrandIdentifier(String brandIdentifier) {
            this.brandIdentifier = brandIdentifier;
        }

        public void setPrinterClass(Class printerClass) {
            this.printerClass = printerClass;
        }
    }

    static {
        // The lists must exist before the registrations below, which receive them as the target
        // list.
        printerNetworkBrands = new ArrayList<>();
        printerUsbBrands = new ArrayList<>();
        printerBluetoothBrands = new ArrayList<>();

        // getBrandFromList and setBrandFromList stop at the first entry, in list order, whose
        // identifier occurs anywhere in the upper-cased address. Where identifiers overlap, their
        // place in the list decides which driver wins.
        PrinterBrandRegistry.addBrand("00:07:25:28", "Bematech MP4200", ESCPOSPrinterInterfaceBematechMP4200Ethernet.class, printerNetworkBrands);

        PrinterBrandRegistry.addBrand("64:EB:8C", "EPSON", ESCPOSPrinterInterfaceEPSON.class, printerNetworkBrands);
        PrinterBrandRegistry.addBrand("B0:E8:92", "EPSON", ESCPOSPrinterInterfaceEPSON.class, printerNetworkBrands);
        PrinterBrandRegistry.addBrand("9C:AE:D3", "EPSON", ESCPOSPrinterInterfaceEPSON.class, printerNetworkBrands);

        // Star
        PrinterBrandRegistry.addBrand("00:11:62:18", "Star Micronics TSP100", ESCPOSPrinterInterfaceSTARSP700.class, printerNetworkBrands);
        // Comes before the shorter "00:11:62:06" entry below, so an address containing
        // "00:11:62:06:F0" resolves here and not to that later entry.
        PrinterBrandRegistry.addBrand("00:11:62:06:F0", "Star Micronics TSP100", ESCPOSPrinterInterfaceSTARSP700.class, printerNetworkBrands);
        PrinterBrandRegistry.addBrand("00:11:62:04", "Star Micronics TSP100", ESCPOSPrinterInterfaceSTARSP700.class, printerNetworkBrands);
        PrinterBrandRegistry.addBrand("00:11:62:08", "Star Micronics BSC10", ESCPOSPrinterInterfaceSTARBSC10.class, printerNetworkBrands);
        // Worked match: an address "00:11:62:0a:12:34" becomes "00:11:62:0A:12:34" after
        // upper-casing. It fails 00:11:62:18, 00:11:62:06:F0, 00:11:62:04 and 00:11:62:08, then
        // matches here, so the bare "00:11:62" entry below is never reached for it.
        PrinterBrandRegistry.addBrand("00:11:62:0A", "Star Micronics SP700", ESCPOSPrinterInterfaceSTARSP700.class, printerNetworkBrands);
        PrinterBrandRegistry.addBrand("00:11:62:06", "Star Micronics SP700", ESCPOSPrinterInterfaceSTARSP700.class, printerNetworkBrands);
        // Catch-all for the shared three-part prefix. It must stay after the longer entries above
        // that start with it, or it would shadow every one of them.
        PrinterBrandRegistry.addBrand("00:11:62", "Star Micronics TSP100", ESCPOSPrinterInterfaceSTARSP700.class, printerNetworkBrands);

        // posiflex
        PrinterBrandRegistry.addBrand("00:0D:F0:BF:1D", "POSIFLEX 6900", ESCPOSPrinterInterfacePOSIFLEX6900.class, printerNetworkBrands);

        // Bixolon
        PrinterBrandRegistry.addBrand("00:15:94", "BIXOLON", ESCPOSPrinterInterfaceBIXOLON.class, printerNetworkBrands);

        // Xerox
        PrinterBrandRegistry.addBrand("00:00:AA:CC", "XEROX", ESCPOSPrinterInterfaceEthernet.class, printerNetworkBrands);
        // Citizen
        printerNetworkBrands.add(new PrinterPOS.PrinterBrand("00:0D:AC", "CITIZEN", ESCPOSPrinterInterfaceEthernet.class));




        // USB identifiers are vendor id strings compared by substring against vendorIdUSB.
        // Upper-casing leaves digits unchanged, so these compare exactly as written.
        PrinterBrandRegistry.addBrand("1046", "HABPOS", ESCPOSPrinterInterfaceOCOMUSBAndroid.class, printerUsbBrands);
        // Bixolon
        PrinterBrandRegistry.addBrand("1049", "BIXOLON", ESCPOSPrinterInterfaceUSBAndroid.class, printerUsbBrands);
        // Epson
        PrinterBrandRegistry.addBrand("1208", "EPSON", ESCPOSPrinterInterfaceUSBAndroid.class, printerUsbBrands);
        // Star
        PrinterBrandRegistry.addBrand("1305", "STAR", ESCPOSPrinterInterfaceSTARSP700USBAndroid.class, printerUsbBrands);
        // SUP58M2-U
        PrinterBrandRegistry.addBrand("1171", "SUP58M2-U", ESCPOSPrinterInterfaceSUP58M2USBAndroid.class, printerUsbBrands);
        // Bematech
        printerUsbBrands.add(new PrinterPOS.PrinterBrand("2843", "BEMATECH MP", ESCPOSPrinterInterfaceBematechMPUSBAndroid.class));

        // Listed first in the Bluetooth table, so it is tried before every other Bluetooth entry.
        PrinterBrandRegistry.addBrand("00:11:22:33:44:55", "Sunmi", ESCPOSPrinterInterfaceCASHINOBluetooth.class, printerBluetoothBrands);


        PrinterBrandRegistry.addBrand("00:11:62:18", "Star Micronics TSP100", ESCPOSPrinterInterfaceSTARSP700Bluetooth.class, printerNetworkBrands);

        // Bluetooth entries are only consulted when printerType is PRINTER_TYPE_BLUETOOTH; network
        // and USB printers never reach this list.
        PrinterBrandRegistry.addBrand("00:11:62", "Star Micronics SP700/TSP100", ESCPOSPrinterInterfaceSTARTSP100Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("00:08:1B", "Blue Bamboo p25 Printer", ESCPOSPrinterInterfaceBlueBambooP25Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("00:19:5D", "OCOM Printer", ESCPOSPrinterInterfaceOCOMBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("00:19:56", "HABPOS Printer", ESCPOSPrinterInterfaceOCOMBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("0F:02:17", "POS5802DD Printer", ESCPOSPrinterInterface5802DDBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("0F:02:18", "POS5802DD Printer", ESCPOSPrinterInterface5802DDBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("02:0A:93", "CASHINO PTP-III", ESCPOSPrinterInterfaceCASHINOBluetooth.class, printerBluetoothBrands);
        // The entries for longer "DC:0D:30:…" identifiers sit before the bare "DC:0D:30" entry
        // further down. For example, "DC:0D:30:03:AA:BB" matches the four-part "DC:0D:30:03" entry
        // and gets the generic Bluetooth driver. "DC:0D:30:55:AA:BB" matches none of them and
        // falls to the bare prefix with its own driver class.
        PrinterBrandRegistry.addBrand("DC:0D:30:D4", "IMP001 Printer", ESCPOSPrinterInterface3nStartPPT300Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("DC:0D:30:93", "IMP001 Printer", ESCPOSPrinterInterface3nStartPPT300Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("DC:0D:30:8D", "IMP001 Printer", ESCPOSPrinterInterface3nStartPPT300Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("DC:0D:30:87", "3nStar Printer", ESCPOSPrinterInterface3nStartPPT300Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("DC:0D:30:87", "3nStar Printer", ESCPOSPrinterInterface3nStartPPT300Bluetooth.class, printerBluetoothBrands);
        // Must stay ahead of the shorter "34:81:F4" entry below, which would otherwise match first
        // and pick a different driver class.
        PrinterBrandRegistry.addBrand("34:81:F4:2D", "3nStar Printer", ESCPOSPrinterInterface3nStartPPT300Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("DC:0D:30:29", "Unknown printer", ESCPOSPrinterInterfaceBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("DC:0D:30:03", "YOKO Mini", ESCPOSPrinterInterfaceBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("DC:0D:30:3F", "XP 810 BLUE", ESCPOSPrinterInterfaceBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("DC:0D:30:C6", "ATPOS - AT402", ESCPOSPrinterInterfaceBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("DC:0D:30", "IMP001 Printer", ESCPOSPrinterInterfaceIMP001Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("51:36:38", "ZKC5804 Printer", ESCPOSPrinterInterfaceZKC5804Bluetooth.class, printerBluetoothBrands);
        // Longer identifier placed before the three-part "00:AA:11" entry so that it can win; the
        // same ordering holds for the "00:15:0E" pair below.
        PrinterBrandRegistry.addBrand("00:AA:11:BB", "IPOS CL", ESCPOSPrinterInterfaceBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("00:AA:11", "IPOS", ESCPOSPrinterInterfaceIposBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("66:12:22", "Aibecy", ESCPOSPrinterInterfaceAibecyBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("66:12:42", "Aibecy", ESCPOSPrinterInterfaceAibecyBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("00:15:0E:E5", "SM-S230", ESCPOSPrinterInterfaceStarS230Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("00:15:0E", "Woosim", ESCPOSPrinterInterfaceWoosimBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("00:12:F3", "MPOP", ESCPOSPrinterInterfaceStarMPOPBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("8C:DE:52:C0", "Star L200", ESCPOSPrinterInterfaceStarMPOPBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("34:81:F4", "Star L200", ESCPOSPrinterInterfaceStarL200Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("00:01:90", "CITIZEN CMP-10", ESCPOSPrinterInterfaceCITIZENCMP10Bluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("00:0C:BF", "BELLA VISION", ESCPOSPrinterInterfaceBellaVisionBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("74:F0:7D:E2", "BIXOLON SPP R310", ESCPOSPrinterInterfaceBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("74:F0:7D:E3", "BIXOLON SPP R200II", ESCPOSPrinterInterfaceBluetooth.class, printerBluetoothBrands);
        PrinterBrandRegistry.addBrand("8C:DE:52:DA", "ELIO PRINTER", ESCPOSPrinterInterfaceBluetooth.class, printerBluetoothBrands);
    }

    /**
     * All fields start at their defaults (null, false, 0). Until setters run, the printer counts
     * as a network printer with no mode and no address, so both lookups fall to the generic
     * network brand.
     */
    public PrinterPOS() {
    }

    /**
     * Fixed-type printers get a constant name without any lookup. Every other type is resolved by
     * matching its address or vendor id against the matching table.
     */
    public void loadBrand() {
        String macOrUsb = null;
        if(printerType == PrinterType.PRINTER_TYPE_ECLINE_POS.getValue()) {
            setBrand("ECLINE POS");
        }
        else if(printerType == PrinterType.PRINTER_TYPE_SUNMIV2.getValue()) {
            setBrand("Sunmiv2");
        }
        else if(printerType == PrinterType.PRINTER_TYPE_TEST.getValue()) {
            setBrand("Test Mode");
        }
        else if(printerType == PrinterType.PRINTER_TYPE_DL885.getValue()) {
            setBrand("Deli DL-885");
        }
        else if(printerType == PrinterType.PRINTER_TYPE_DL886.getValue()) {
            setBrand("Deli DL-886");
        }
        else {

            // USB Android printers match by vendor id; all remaining types use the MAC address,
            // split between the Bluetooth table and the network table.
            if (printerType == PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
                macOrUsb = vendorIdUSB;
                setBrandFromList(macOrUsb, PrinterPOS.printerUsbBrands);
            } else {
                macOrUsb = macAddress;
                if (printerType == PrinterType.PRINTER_TYPE_BLUETOOTH.getValue()) {
                    setBrandFromList(macOrUsb, PrinterPOS.printerBluetoothBrands);
                } else {
                    setBrandFromList(macOrUsb, PrinterPOS.printerNetworkBrands);
                }
            }
            // only falls back to a generic brand when no brand has been set yet
            if (brand == null) {
                // Bluetooth and network printers both receive the network generic name here; only
                // USB Android gets the USB one. If brand already held a name from an earlier call
                // and no entry matches now, that earlier name is kept.
                PrinterPOS.PrinterBrand genericBrand = genericNetwork;
                if (printerType == PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
                    genericBrand = genericAndroid;
                }
                setBrand(genericBrand.getBrand());
            }
        }
    }

    /**
     * Returns a driver already attached to this printer and context. It returns null when the
     * package check fails or when the chosen driver class cannot be created. Each branch returns,
     * so the first matching rule decides.
     */
    public ESCPOSPrinterInterface loadImplementation(Context context) {
        ESCPOSPrinterInterface printerImpl = null;

        // validatePackage returns null only for the allowed package; any message instead skips the
        // whole selection and leads to the final null return.
        if(validatePackage(context)==null){

            // The fixed printer types are checked before the mode, so their drivers are chosen
            // whatever currentMode holds.
            if(this.printerType == PrinterType.PRINTER_TYPE_ECLINE_POS.getValue()) {
                printerImpl = new ESCPOSPrinterInterfaceECLINEPOS();
                ((ESCPOSPrinterInterfaceECLINEPOS)printerImpl).attachPrinter(this, context);
                System.out.println("ESCPOSPrinterInterfaceECLINEPOS : " + ESCPOSPrinterInterfaceECLINEPOS.class.getName());
                return printerImpl;
            }
            else if(this.printerType == PrinterType.PRINTER_TYPE_SUNMIV2.getValue()) {
                printerImpl = new ESCPOSPrinterInterfaceSunmiV2();
                ((ESCPOSPrinterInterfaceSunmiV2)printerImpl).attachPrinter(this, context);
                System.out.println("ESCPOSPrinterInterfaceSunmiV2 : " + ESCPOSPrinterInterfaceSunmiV2.class.getName());
                return printerImpl;
            }
            else if(this.printerType == PrinterType.PRINTER_TYPE_TEST.getValue()) {
                // The test driver only gets a fresh StringBuffer and, unlike the other branches,
                // is not attached to this printer or context.
                printerImpl = new ESCPOSPrinterInterfaceTest();
                ((ESCPOSPrinterInterfaceTest) printerImpl).buffer = new StringBuffer();
                System.out.println("ESCPOSPrinterInterfaceTest : " + ESCPOSPrinterInterfaceTest.class.getName());
                return printerImpl;
            }
            else if(this.printerType == PrinterType.PRINTER_TYPE_DL885.getValue()) {
                printerImpl = new ESCPOSPrinterInterfaceDELIDL885Bluetooth();
                ((ESCPOSPrinterInterfaceDELIDL885Bluetooth)printerImpl).attachPrinter(this, context);
                System.out.println("ESCPOSPrinterInterfaceDELIDL885Bluetooth : " + ESCPOSPrinterInterfaceDELIDL885Bluetooth.class.getName());
                return printerImpl;
            }
            else if(this.printerType == PrinterType.PRINTER_TYPE_DL886.getValue()) {
                printerImpl = new ESCPOSPrinterInterfaceDELIDL886Bluetooth();
                ((ESCPOSPrinterInterfaceDELIDL886Bluetooth)printerImpl).attachPrinter(this, context);
                System.out.println("ESCPOSPrinterInterfaceDELIDL886Bluetooth : " + ESCPOSPrinterInterfaceDELIDL886Bluetooth.class.getName());
                return printerImpl;
            }

            // Worked choice: printerType 1 (Bluetooth) with currentMode 4 (raw) reaches the raw
            // block and returns ESCPOSPrinterInterfaceRAWBluetooth. With currentMode 1 or the
            // default 0, all three mode blocks are skipped and the brand lookup below decides.
            if(currentMode == PrinterMode.PRINTER_MODE_RASTER.getValue()){
                if (this.printerType == PrinterType.PRINTER_TYPE_NETWORK.getValue()) {
                    printerImpl = new ESCPOSPrinterInterfaceRasterModeEthernet();
                    printerImpl.attachPrinter(this, context);
                    System.out.println("RasterEther Clase seleccionada: " + ESCPOSPrinterInterfaceRasterModeEthernet.class.getName());
                    return printerImpl;
                }
                if (this.printerType == PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
                    printerImpl = new ESCPOSPrinterInterfaceRasterModeUSB();
                    printerImpl.attachPrinter(this, context);
                    System.out.println("RasterUSB Clase seleccionada: " + ESCPOSPrinterInterfaceRasterModeUSB.class.getName());
                    return printerImpl;
                }
                if(this.printerType == PrinterType.PRINTER_TYPE_BLUETOOTH.getValue()){
                    printerImpl = new ESCPOSPrinterInterfaceRasterModeBluetooth();
                    printerImpl.attachPrinter(this, context);
                    System.out.println("Raster Bluetooth Clase seleccionada: " + ESCPOSPrinterInterfaceRasterModeBluetooth.class.getName());
                    return printerImpl;
                }
            }
            else if(currentMode == PrinterMode.PRINTER_MODE_ZPL.getValue()){
                if (this.printerType == PrinterType.PRINTER_TYPE_NETWORK.getValue()) {
                    printerImpl = new ESCPOSPrinterInterfaceZPLEthernet();
                    printerImpl.attachPrinter(this, context);
                    System.out.println("ZPL Clase seleccionada: " + ESCPOSPrinterInterfaceZPLEthernet.class.getName());
                    return printerImpl;
                }
                if (this.printerType == PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
                    printerImpl = new ESCPOSPrinterInterfaceZPLUSB();
                    printerImpl.attachPrinter(this, context);
                    System.out.println("ZPL Clase seleccionada: " + ESCPOSPrinterInterfaceZPLUSB.class.getName());
                    return printerImpl;
                }
                if (this.printerType == PrinterType.PRINTER_TYPE_BLUETOOTH.getValue()) {
                    printerImpl = new ESCPOSPrinterInterfaceZPLBluetooth();
                    printerImpl.attachPrinter(this, context);
                    System.out.println("ZPL Bluetooth Clase seleccionada: " + ESCPOSPrinterInterfaceZPLBluetooth.class.getName());
                    return printerImpl;
                }
            }
            else if(currentMode == PrinterMode.PRINTER_MODE_RAW.getValue()){
                if (this.printerType == PrinterType.PRINTER_TYPE_NETWORK.getValue()) {
                    printerImpl = new ESCPOSPrinterInterfaceRAWEthernet();
                    printerImpl.attachPrinter(this, context);
                    System.out.println("RAW Clase seleccionada: " + ESCPOSPrinterInterfaceRAWEthernet.class.getName());
                    return printerImpl;
                }
                if (this.printerType == PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
                    printerImpl = new ESCPOSPrinterInterfaceRAWUSB();
                    printerImpl.attachPrinter(this, context);
                    System.out.println("RAW Clase seleccionada: " + ESCPOSPrinterInterfaceRAWUSB.class.getName());
                    return printerImpl;
                }
                if (this.printerType == PrinterType.PRINTER_TYPE_BLUETOOTH.getValue()) {
                    printerImpl = new ESCPOSPrinterInterfaceRAWBluetooth();
                    printerImpl.attachPrinter(this, context);
                    System.out.println("RAW Clase seleccionada: " + ESCPOSPrinterInterfaceRAWBluetooth.class.getName());
                    return printerImpl;
                }
            }

            // This identifier and list choice mirrors loadBrand, so both methods resolve the same
            // table entry for the same settings.
            String identifier = null;
            ArrayList<PrinterBrand> brandList = null;

            if (printerType == PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
                identifier = vendorIdUSB;
                brandList = PrinterPOS.printerUsbBrands;
            } else if (printerType == PrinterType.PRINTER_TYPE_BLUETOOTH.getValue()) {
                identifier = macAddress;
                brandList = PrinterPOS.printerBluetoothBrands;
            }
            else {
                identifier = macAddress;
                brandList = PrinterPOS.printerNetworkBrands;
            }

            // This local PrinterBrand shadows the brand name field. Driver selection here never
            // reads or updates the display name set by loadBrand.
            PrinterPOS.PrinterBrand brand = getBrandFromList(identifier, brandList);

            if (brand != null) {
                return getGenericPrinter(brand, context);
            } else {
                //usar entonces el default network, o android...
                PrinterPOS.PrinterBrand genericBrand = genericNetwork;
                // Unlike loadBrand, the fallback here has a separate generic driver for Bluetooth;
                // network and any other type get the generic Ethernet driver.
                if (printerType == PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
                    genericBrand = genericAndroid;
                    return getGenericPrinter(genericBrand, context);
                } else if (printerType == PrinterType.PRINTER_TYPE_BLUETOOTH.getValue()) {
                    genericBrand = genericBluetooth;
                    return getGenericPrinter(genericBrand, context);
                }
                else
                {
                    return getGenericPrinter(genericBrand, context);
                }
            }
        }
        // Reached only when the package check fails, because every path inside the check returns.
        return null;
    }

    /**
     * Returns the first entry whose identifier is a substring of the upper-cased identifier. It
     * returns null for a null identifier, an empty list or no match.
     */
    private PrinterBrand getBrandFromList(String identifier, ArrayList<PrinterBrand> brandList) {
        PrinterBrand foundBrand = null;

        for (PrinterBrand b : brandList) {
            if ((identifier != null) && (identifier.toUpperCase()).contains(b.getBrandIdentifier())) {
                foundBrand = b;
                break;
            }
        }
        return foundBrand;
    }

    /**
     * Thin pass-through; both matched and generic brands are created the same way.
     */
    private ESCPOSPrinterInterface getGenericPrinter(PrinterBrand brand, Context context) {
        return newESCPOSInstance(brand, context);
    }

    /**
     * Creates the driver by reflection and attaches it. Any failure, including a missing
     * no-argument constructor or a class that does not implement the interface, is printed and
     * turned into null, so loadImplementation callers must handle null even for an allowed
     * package.
     */
    private ESCPOSPrinterInterface newESCPOSInstance(PrinterBrand brand, Context context) {
        ESCPOSPrinterInterface printerESCPOS = null;

        try {
            printerESCPOS = (ESCPOSPrinterInterface) brand.getPrinterClass().newInstance();
            printerESCPOS.attachPrinter(this, context);
            System.out.println("Clase seleccionada: " + printerESCPOS.getClass().getName());
            return printerESCPOS;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same first-substring-match rule as getBrandFromList but writes the display name.
     * loadBrand ignores the returned flag and checks the brand field instead.
     */
    private boolean setBrandFromList(String macOrUsb, ArrayList<PrinterBrand> brandList) {
        boolean foundBrand = false;

        for (PrinterBrand b : brandList) {
            if (macOrUsb != null && macOrUsb.toUpperCase().contains(b.getBrandIdentifier())) {
                this.setBrand(b.getBrand());
                foundBrand = true;
                break;
            }
        }
        return foundBrand;
    }

    /**
     * Requires a non-null context, since it reads the package name directly. It compares
     * case-insensitively against one fixed package name and returns null on a match, or an error
     * message otherwise. loadImplementation tests only for null.
     */
    public static String validatePackage(Context context){
        String realPackage = context.getPackageName();

        if (realPackage.equalsIgnoreCase("pe.gardano.printerserverapp")) {
            return null;
        }
        else {
            System.out.println("license not valid : " + realPackage);
            return "Your license is not valid";
        }
    }
    public String getBrand() {
        return brand;
    }

    /**
     * Not a plain getter: when rasterMode is true it writes the raster value into currentMode, so
     * later loadImplementation calls take the raster branch. When rasterMode is false, currentMode
     * is returned unchanged.
     */
    public long getCurrentMode() {
        if(isRasterMode())
            currentMode = PrinterMode.PRINTER_MODE_RASTER.getValue();
        else
            setRasterMode(false);
        return currentMode;
    }

    public String getDescription() {
        return description;
    }

    public String getIp() {
        return ip;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    public PrinterEncoding getPrinterEncoding() {
        return printerEncoding;
    }

    public long getPrinterType() {
        return printerType;
    }

    public String getVendorIdUSB() {
        return vendorIdUSB;
    }

    public boolean isRasterMode() {
        return rasterMode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCurrentMode(long currentMode) {
        this.currentMode = currentMode;
    }

    /**
     * Picks the entry at index 1 of the shared PrinterEncoding.encodings list. Nothing changes
     * when that list is null or empty.
     */
    public void setDefaultPrinterEncoding() {
        List<PrinterEncoding> encodeList = PrinterEncoding.encodings;
        if (encodeList != null)
            if (encodeList.size() > 0) {
                setPrinterEncoding(encodeList.get(1));
            }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrinterEncoding(PrinterEncoding printerEncoding) {
        this.printerEncoding = printerEncoding;
    }

    public void setPrinterType(long printerType) {
        this.printerType = printerType;
    }

    public void setRasterMode(boolean rasterMode) {
        this.rasterMode = rasterMode;
    }

    public void setVendorIdUSB(String vendorIdUSB) {
        this.vendorIdUSB = vendorIdUSB;
    }

    /**
     * Values run from 1 to 4 with no 0, so a currentMode left at its default matches none of them.
     * setValue changes the shared constant, and with it every comparison made through getValue.
     */
    public enum PrinterMode {
        PRINTER_MODEL_ESCPOS(1),
        PRINTER_MODE_RASTER(2),
        PRINTER_MODE_ZPL(3),
        PRINTER_MODE_RAW(4);
        public long value;

        PrinterMode(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }

    /**
     * These numbers are what printerType stores and what every check in this class compares
     * against. Changing one through setValue changes the meaning of stored printerType values for
     * all instances.
     */
    public enum PrinterType {
        PRINTER_TYPE_NETWORK(0),
        PRINTER_TYPE_BLUETOOTH(1),
        PRINTER_TYPE_USB_ANDROID(2),
        PRINTER_TYPE_ECLINE_POS(3),
        PRINTER_TYPE_SUNMIV2(4),
        PRINTER_TYPE_TEST(5),
        PRINTER_TYPE_DL885(6),
        PRINTER_TYPE_DL886(7);
        public long value;

        PrinterType(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }
}
