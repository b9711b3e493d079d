package pe.gardano.printerserverapp.util;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pe.gardano.printerserverapp.BuildConfig;
import pe.gardano.printerserverapp.entity.PrinterOptions;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;

/**
 * Reads and writes the app's stored data in Paper's default book. The keys "printers",
 * "printer_selected", "groups", "log_size", "first_time", "mac_suscribed" and "config_mode" are
 * also written directly by the presenters and screens, so they keep the same names and types here.
 * Lists are returned as new mutable copies: callers add or remove on them and then save them back.
 */
public class NOSQLManager {

    private static final String KEY_PRINTERS = "printers";
    private static final String KEY_PRINTER_SELECTED = "printer_selected";
    private static final String KEY_GROUPS = "groups";
    private static final String KEY_LOG_SIZE = "log_size";
    private static final String KEY_FIRST_TIME = "first_time";
    private static final String KEY_MAC_SUSCRIBED = "mac_suscribed";
    /**
     * true = activation mode (licence server, menu_mode_paypal), false = store billing mode
     * (menu_mode_email).
     */
    private static final String KEY_CONFIG_MODE = "config_mode";
    private static final String KEY_SUSCRIBED = "suscribed";
    private static final String KEY_ID_SUSCRIBED = "id_suscribed";
    private static final String KEY_PRINTER_OPTIONS = "printer_options";
    private static final String KEY_LOG = "log";

    public static List<PrinterPOSEntity> getPrinterList() {
        List<PrinterPOSEntity> printers = Paper.book().read(KEY_PRINTERS, new ArrayList<PrinterPOSEntity>());
        return new ArrayList<>(printers);
    }

    /**
     * Null when no printer has been selected yet.
     */
    public static PrinterPOSEntity getPrinterSelected() {
        return Paper.book().read(KEY_PRINTER_SELECTED);
    }

    /**
     * Printers whose group equals the given name ignoring case, in stored order. Empty when none
     * match.
     */
    public static List<PrinterPOSEntity> getPrintersByGroup(String group) {
        List<PrinterPOSEntity> found = new ArrayList<>();
        for (PrinterPOSEntity printer : getPrinterList()) {
            if (printer.getGroup() != null && printer.getGroup().equalsIgnoreCase(group)) {
                found.add(printer);
            }
        }
        return found;
    }

    /**
     * Id of the first printer whose alias equals the given one ignoring case (printing matches
     * aliases ignoring case too), or 0 when no printer uses it.
     */
    public static long getPrinterIdByAlias(String alias) {
        for (PrinterPOSEntity printer : getPrinterList()) {
            if (printer.getAlias() != null && printer.getAlias().equalsIgnoreCase(alias)) {
                return printer.getId();
            }
        }
        return 0;
    }

    public static List<String> getGroupList() {
        List<String> groups = Paper.book().read(KEY_GROUPS, new ArrayList<String>());
        return new ArrayList<>(groups);
    }

    /**
     * Never null: unset options come back as a new PrinterOptions with its default values.
     */
    public static PrinterOptions getPrinterOptions() {
        return Paper.book().read(KEY_PRINTER_OPTIONS, new PrinterOptions());
    }

    public static void savePrinterOptions(PrinterOptions printerOptions) {
        Paper.book().write(KEY_PRINTER_OPTIONS, printerOptions);
    }

    public static boolean isSuscribed() {
        return Paper.book().read(KEY_SUSCRIBED, false);
    }

    public static void setSubscribed(boolean subscribed) {
        Paper.book().write(KEY_SUSCRIBED, subscribed);
    }

    /**
     * Device id given by the activation server; null or "" when there is none.
     */
    public static String getIdSubscribed() {
        return Paper.book().read(KEY_ID_SUSCRIBED);
    }

    public static void saveSubscriptionId(String id) {
        Paper.book().write(KEY_ID_SUSCRIBED, id);
    }

    /**
     * MAC address the device was activated with, or null.
     */
    public static String getMacSubscribed() {
        return Paper.book().read(KEY_MAC_SUSCRIBED);
    }

    /**
     * Until the hidden mode menu writes "config_mode", the mode comes from BuildConfig.DEFAULT_MODE
     * (0 = store billing).
     */
    public static boolean isActivationMode() {
        return Paper.book().read(KEY_CONFIG_MODE, BuildConfig.DEFAULT_MODE != 0);
    }

    public static boolean isFirstTime() {
        return Paper.book().read(KEY_FIRST_TIME, true);
    }

    /**
     * Spinner position 0 (SMALL), 1 (MEDIUM) or 2 (LARGE); 0 when unset or out of range.
     */
    public static int getLogSize() {
        int logSize = Paper.book().read(KEY_LOG_SIZE, 0);
        return logSize >= 0 && logSize <= 2 ? logSize : 0;
    }

    public static String getLog() {
        return Paper.book().read(KEY_LOG, "");
    }

    /**
     * Appends one time-stamped line. Synchronized because the log is written from worker threads
     * and each append reads and rewrites the whole text.
     */
    public static synchronized void appendLog(String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Paper.book().write(KEY_LOG, getLog() + time + " " + message + "\n");
    }

    public static synchronized void clearLog() {
        Paper.book().delete(KEY_LOG);
    }
}
