package pe.gardano.printerserverapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import pe.gardano.printerserverapp.PrinterConfigApp;

/**
 * Static helpers for logging, device information and short UI messages. Debug output goes to
 * logcat only; writeLog and logInfo also append to the app's own log (NOSQLManager.getLog), which
 * the log screen shows and the options screen sends by e-mail.
 */
public class Helper {

    private static final String TAG = "PrinterServerApp";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void printDebug(String message) {
        Log.d(TAG, message + "");
    }

    public static void logDebug(String message) {
        Log.d(TAG, message + "");
    }

    public static void logInfo(String message) {
        Log.i(TAG, message + "");
        NOSQLManager.appendLog(message);
    }

    public static void writeLog(String message) {
        Log.i(TAG, message + "");
        NOSQLManager.appendLog(message);
    }

    /**
     * versionName of the installed app, or "" when it cannot be read.
     */
    public static String getVersionApp() {
        Context context = PrinterConfigApp.getAppContext();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hardware address of the Wi-Fi interface (wlan0) as "AA:BB:CC:DD:EE:FF". When the system does
     * not expose it (apps targeting Android 11+ get none), "02:00:00:00:00:00", the address Android
     * itself reports to apps in that case.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null || mac.length == 0) break;
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) builder.append(':');
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Manufacturer and model, e.g. "samsung SM-T295", sent as the device name on activation.
     */
    public static String getDeviceDescription() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showAlertDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showShortSnackbar(String message, View view) {
        showSnackbar(message, view, Snackbar.LENGTH_SHORT);
    }

    public static void showLongSnackbar(String message, View view) {
        showSnackbar(message, view, Snackbar.LENGTH_LONG);
    }

    /**
     * Some callers run on worker threads, so the snackbar is then posted to the main thread.
     */
    private static void showSnackbar(final String message, final View view, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Snackbar.make(view, message, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }
}
