package pe.gardano.printerserverapp.util;

/**
 * Per-message print settings taken from the <PRINTER .../> header tag: how many times the body
 * is printed, and fast mode, which skips the extra end-of-job call after each <BR>.
 */
public class PrinterParameters {

    private short repeat = 1;

    private boolean fastMode;

    public short getRepeat() {
        return repeat;
    }

    public void setRepeat(short repeat) {
        this.repeat = repeat;
    }

    public boolean isFastMode() {
        return fastMode;
    }

    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
    }
}
