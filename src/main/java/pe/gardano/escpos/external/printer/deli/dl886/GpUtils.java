package pe.gardano.escpos.external.printer.deli.dl886;

/**
 * Shared value the DL-886 driver reads before scaling a bitmap; nothing sets it.
 */
public class GpUtils {

    public static int value;
}
