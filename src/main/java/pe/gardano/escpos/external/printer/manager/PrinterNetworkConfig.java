package pe.gardano.escpos.external.printer.manager;

/**
 * Which sub-nets a network search covers: with subNetRequired, the third octet runs from
 * subNetStart to subNetEnd; otherwise only the device's own /24 is searched.
 */
public class PrinterNetworkConfig {

    private final boolean subNetRequired;
    public int subNetStart;
    public int subNetEnd;

    public PrinterNetworkConfig(boolean subNetRequired, int subNetStart, int subNetEnd) {
        this.subNetRequired = subNetRequired;
        this.subNetStart = subNetStart;
        this.subNetEnd = subNetEnd;
    }

    public boolean isSubNetRequired() {
        return subNetRequired;
    }
}
