package pe.gardano.printerserverapp.util;

/**
 * Constants for the activation server calls.
 */
public class PrinterConstants {

    /**
     * Value of the "x-api-key" header sent to the activation server. No key is shipped with the
     * app, so this is empty and the server refuses the calls.
     */
    private static final String API_KEY = "";

    public static String getKey() {
        return API_KEY;
    }
}
