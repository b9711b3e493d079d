/*
 * Takes a print message that may carry a <PRINTER .../> header tag, works out which stored
 * printers should receive it, and prints it on them one at a time off the main thread.
 * handleMessage strips the tag and reads its attributes into locals and the shared parameters
 * object. It then picks printers by group, then by the alias used as a group name, then by
 * separate comma-split aliases, and finally falls back to the given or stored selected printer.
 * callPrinter prints on the first printer in the list and reports start, error or success to the
 * webhook. It then removes that printer and calls itself for the rest. After the last printer it
 * posts the outcome to the view on the main thread and calls the fallback URL.
 */
package pe.gardano.printerserverapp.ui.presenter;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;
import pe.gardano.escpos.external.printer.PrinterEncoding;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import pe.gardano.printerserverapp.PrinterConfigApp;
import pe.gardano.printerserverapp.entity.PrinterOptions;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;
import pe.gardano.printerserverapp.ui.view.PrinterDialogPrintingView;
import pe.gardano.printerserverapp.util.ESCPOSMessageBuilder;
import pe.gardano.printerserverapp.util.Helper;
import pe.gardano.printerserverapp.util.NOSQLManager;
import pe.gardano.printerserverapp.util.PrinterParameters;

public class PrinterDialogPrintingPresenter {

    /**
     * Shared across calls and threads: handleMessage resets and overrides it, and each printing
     * thread passes the same object to ESCPOSMessageBuilder.
     */
    public PrinterParameters parameters = new PrinterParameters();
    public PrinterDialogPrintingView view;
    /**
     * Written on the printing thread and read later inside the runnable posted to the main thread,
     * so it carries the last printer's result across threads.
     */
    public String errorMessage;
    public final String fallbackURL;
    public final PrinterOptions options;
    /**
     * Bound to the main looper so that view callbacks triggered from printing threads run on the
     * UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sends an asynchronous GET through Android Networking and returns at once; the response or
     * error is only logged, so callers never learn the outcome.
     */
    public void callURL(final String url) {
        ANRequest request= new ANRequest.GetRequestBuilder(url).setPriority(Priority.MEDIUM).build();
        request.getAsOkHttpResponse(new OkHttpResponseListener() {
            @Override
            public void onResponse(Response response) {
                Helper.logDebug(response.message());
            }

            @Override
            public void onError(ANError anError) {
                Helper.logDebug(anError.getMessage());
            }
        });
    }
    /**
     * Calls view.showLoading first, so the view must be set. printerSelected is only used when
     * neither a group nor an alias lookup produced a list.
     */
    public void handleMessage(String message, PrinterPOSEntity printerSelected) {

        view.showLoading();

        Helper.logDebug("handleMessage ::: " + message);
        Helper.logInfo("commands: \n" + message);
        List<PrinterPOSEntity> printerSelectedList = new ArrayList<>();
        // The parameters object outlives each call, so repeat is reset to 1 and fast mode to off
        // before a tag may override them.
        this.parameters.setRepeat((short) 1);
        this.parameters.setFastMode(false);

        // Define the regular expression pattern
        String groupID = null;
        String printerJobName = null;
        String aliasStr = null;
        String encoding = null;

        try {
            //example
            //<PRINTER alias='test, ble 01' group='start' encoding='test2' repeat='2' printjob_name='zkdeaddeaddeadde'/>

// Define the regular expression pattern for the entire tag
            Pattern tagPattern = Pattern.compile("<PRINTER[^>]\\s*[^>]*>", Pattern.CASE_INSENSITIVE); // Ignore case

// Define the regular expression pattern for the attributes
            Pattern attrPattern = Pattern.compile("(?i)\\s+(alias|encoding|group|fast_mode|repeat|printjob_name)\\s*=\\s*(?:\"([^\"]+)\"|'([^']+)'|(\\S+?)(?=\\s|/?\\s*>))", Pattern.CASE_INSENSITIVE); // Ignore case

// Match the pattern against the input string
            Matcher matcher = tagPattern.matcher(message);

            // Only the first tag in the message is read and removed; any later tags are left in
            // the printed text.
            if (matcher.find()) {
                // Extract the entire <PRINTER> tag
                String printerTag = matcher.group(0);
                // The tag is cut out where it was found, so text around it is kept.
                message = message.substring(0, matcher.start()) + message.substring(matcher.end());
                System.out.println("grop0:" + printerTag);
// Iterate over the matches for the attributes
                Matcher attrMatcher = attrPattern.matcher(printerTag);

                while (attrMatcher.find()) {
                    String k = attrMatcher.group(1);
                    // Group 3 is tried first, then group 2, then group 4. Quoted groups need one
                    // or more characters, so an empty quoted value never matches. When a name
                    // appears twice, the later value wins.
                    String v = attrMatcher.group(3);
                    System.out.println("tag:" + k);
                    if (v == null || v.isEmpty()) {
                        v = attrMatcher.group(2) != null ? attrMatcher.group(2) : attrMatcher.group(4);
                    }
                    System.out.println("value:" + v);


                    if (k != null && v != null) {
                        // Only the alias is trimmed; the other values are used as captured.
                        if (k.equalsIgnoreCase("alias")) {
                            aliasStr = v.trim();
                        } else if (k.equalsIgnoreCase("encoding")) {
                            encoding = v;
                        } else if (k.equalsIgnoreCase("group")) {
                            groupID = v;
                        } else if (k.equalsIgnoreCase("fast_mode")) {
                            // Only "true", in any letter case, turns fast mode on; any other text
                            // turns it off.
                            boolean fasModeEnabled = Boolean.parseBoolean(v);
                            this.parameters.setFastMode(fasModeEnabled);
                        } else if (k.equalsIgnoreCase("repeat")) {
                            // A non-numeric value or one above 32767 keeps the repeat of 1; the
                            // attributes that follow are still read.
                            try {
                                short repeat = Short.parseShort(v);
                                this.parameters.setRepeat(repeat);
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        } else if (k.equalsIgnoreCase("printjob_name")) {
                            printerJobName = v;
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if(printerJobName != null){
            Helper.logInfo("printer_job: " + printerJobName);
        }

        List<PrinterPOSEntity> printersFound = null;

        // Group names are matched in upper case. Once a group is given, printersFound is a list
        // even when empty, so the alias lookups below are skipped. An empty result then reaches
        // callPrinter as "no printer configured".
        if (groupID != null && groupID.length() > 0) {
            Helper.logDebug("searching for group: "+groupID);
            printersFound = NOSQLManager.getPrintersByGroup(groupID.toUpperCase());
            Helper.logDebug("printers found: "+printersFound.size());
        }

        // The alias text is first tried as a group name, for example alias='kitchen' finds
        // printers in group "KITCHEN".
        if (printersFound == null && aliasStr != null && aliasStr.length() > 0){
            Helper.logDebug("searching for group using alias: "+aliasStr);

            printersFound = NOSQLManager.getPrintersByGroup(
                    aliasStr.toUpperCase());
            Helper.logDebug("printers found by alias: "+printersFound.size());

            if (printersFound.isEmpty()){

                // Each comma-separated part is matched on its own. For example, 'test, ble 01'
                // looks up "TEST" and "BLE 01". Parts with no matching printer are dropped, and a
                // repeated part adds that printer again, so it prints twice.
                String[] aliasSplit = aliasStr.split(",");
                if (aliasSplit != null){
                    printersFound = new ArrayList<>();
                    for (String alias: aliasSplit) {
                        PrinterPOSEntity found = null;
                        String searchedAlias = alias.trim().toUpperCase();

                        List<PrinterPOSEntity> printerList =
                                NOSQLManager.getPrinterList();

                        // The first stored printer whose alias equals the part, ignoring case, is
                        // taken.
                        for (PrinterPOSEntity printer: printerList) {
                            if (printer.getAlias() != null && printer
                                    .getAlias().toUpperCase().equalsIgnoreCase(searchedAlias)){
                                found = printer;
                                break;
                            }
                        }

                        Helper.logDebug("alias: "+ alias);

                        if (found != null){
                            printersFound.add(found);
                        }
                    }
                }
            }
        }

        // A non-null list, even an empty one, takes precedence over the selected printer.
        if (printersFound != null){
            printerSelectedList = printersFound;
        } else {
            try {
                // With no printer passed in, the stored selection is used; if that is null the
                // list stays empty and callPrinter reports no printer.
                if (printerSelected == null){
                    printerSelected = NOSQLManager.getPrinterSelected();
                    if (printerSelected != null){
                        printerSelectedList.add(printerSelected);
                    }
                } else {
                    printerSelectedList.add(printerSelected);
                }
            } catch (Exception e){
                e.printStackTrace();
                view.onNoPrinterConfigured("No printer configured");
                callFallbackURL("no-printer-configured");
                return;
            }
        }

        try {
            // The name is matched case-insensitively against PrinterEncoding.encodings. An unknown
            // name leaves each printer's encoding as it was, and a match is set on every target
            // printer.
            if(encoding != null && encoding.length() > 0){
                List<PrinterEncoding> encodings = PrinterEncoding.encodings;
                PrinterEncoding encodingSearched = null;
                if (encodings != null) {
                    for (PrinterEncoding en :
                            encodings) {
                        if (en.getEncoding().equalsIgnoreCase(encoding)){
                            encodingSearched= en;
                            break;
                        }
                    }
                }
                if(encodingSearched != null){
                    for (PrinterPOSEntity printer: printerSelectedList) {
                        printer.setPrinterEncoding(encodingSearched);
                    }
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        // The <PRINTER> header tag has been stripped from the message at this point
        callPrinter(message, printerSelectedList, printerJobName);
    }

    /**
     * Printer options are read once here, so webhook settings changed later are not seen by this
     * instance.
     */
    public PrinterDialogPrintingPresenter(PrinterDialogPrintingView view, String fallbackURL) {
        this.view = view;
        this.fallbackURL = fallbackURL;
        this.options = NOSQLManager.getPrinterOptions();
    }

    /**
     * Removes entries from printersSelectedList as it goes, so the list passed in is changed. A
     * null or empty list is reported to the view on the calling thread.
     */
    private void callPrinter(final String message, final List<PrinterPOSEntity> printersSelectedList, final String printjob_name) {
        if (printersSelectedList != null && !printersSelectedList.isEmpty()) {
            final PrinterPOSEntity printerSelected = printersSelectedList.get(0);

            // The printer implementation is loaded on the calling thread, before the printing
            // thread starts.
            ESCPOSPrinterInterface interfaceSolution = printerSelected.loadImplementation(PrinterConfigApp.getAppContext());
            final ESCPOSPrinterInterface escposPrintingInterfaceFinal = interfaceSolution;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> mapInfo = new HashMap<>();
                        mapInfo.put("printer_name", printerSelected.getName());
                        mapInfo.put("printer_brand", printerSelected.getBrand());
                        mapInfo.put("printer_mac", printerSelected.getMacAddress() + "");
                        Helper.logInfo("printer interface:"+escposPrintingInterfaceFinal.getClass().getSimpleName()+", "+printerSelected.getPrinterType());

                        // Each printer starts without the error of the one handled before it.
                        errorMessage = null;
                        // A null message skips printing and is treated as an error.
                        if (message != null) {
                            Helper.logInfo("printing on: "+printerSelected.getAlias()+"... group: "+printerSelected.getGroup());
                            callWebhookURL(printerSelected.getAlias(), printjob_name, "start", null);
                            // Printers of the test type are not sent any data; errorMessage stays
                            // null, so they count as successful.
                            if(printerSelected.getPrinterType() != PrinterPOS.PrinterType.PRINTER_TYPE_TEST.getValue()) {
                                if (printerSelected.isRasterMode()) {
                                    ESCPOSMessageBuilder.printMessage(escposPrintingInterfaceFinal, message, parameters, false);
                                    escposPrintingInterfaceFinal.finishPrint();
                                } else {
                                    ESCPOSMessageBuilder.printMessage(escposPrintingInterfaceFinal, message, parameters, false);
                                    escposPrintingInterfaceFinal.finishPrint();
                                }

                                // Read after finishPrint; null means the job succeeded on this
                                // printer.
                                errorMessage = escposPrintingInterfaceFinal.getErrorMessage();
                            }
                        } else {
                            errorMessage = "No data to print";
                        }

                        if (errorMessage != null) {
                            callWebhookURL(printerSelected.getAlias(),printjob_name, "error", errorMessage);
                            Helper.logInfo("error printing:"+printerSelected.getAlias()+" ---- : "+errorMessage);
                        } else {
                            callWebhookURL(printerSelected.getAlias(),printjob_name, "success", null);
                        }

                        // The next printer runs on a new thread started by this call. Only the
                        // last printer's result reaches the view: if the first fails and the
                        // second succeeds, the webhook gets "error" then "success", but the view
                        // is told success.
                        if (printersSelectedList.size() > 1) {
                            printersSelectedList.remove(printerSelected);
                            callPrinter(message, printersSelectedList, printjob_name);
                        } else {

                            // Posted to the main thread because the view and notification calls
                            // touch the UI.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    if(printerSelected.getPrinterType() != PrinterPOS.PrinterType.PRINTER_TYPE_TEST.getValue()) {
                                        if (errorMessage != null) {
                                            callFallbackURL("connection-error");
                                            view.onPrintingError(errorMessage, printerSelected);
                                        } else {
                                            callFallbackURL("success");
                                            view.onPrintingSuccessfull();
                                        }
                                    } else {
                                        // For a test printer, the message is shown as a
                                        // notification in place of a printout.
                                        PrinterConfigurationActivity.showNotification(message,
                                                printerSelected.getAlias(), PrinterConfigApp.getAppContext());

                                        callFallbackURL("success");
                                        view.onPrintingSuccessfull();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // On any exception, printers still left in the list are not printed,
                        // because the method does not call itself from here.
                        callWebhookURL(printerSelected.getAlias(),printjob_name, "error", e.getMessage());
                        Helper.logInfo("Unexpected error: \n" + e.getMessage());
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onNoPrinterConfigured("Unexpected error, contact with the developer");
                            }
                        });
                        callFallbackURL("unexpected-error");
                    }
                }
            });
            t.start();
        } else {
            Helper.logDebug("printer not configured");
            view.onNoPrinterConfigured("No printer configured");
            callFallbackURL("no-printer-configured");
        }
    }

    /**
     * The status word is appended directly with no separator. A fallback URL ending in "status="
     * therefore becomes "status=success". When no fallback URL is set, nothing is sent.
     */
    public void callFallbackURL(String message) {
        if (this.fallbackURL != null) {
            Helper.logDebug("Fallback Message: " + message);
            callURL(this.fallbackURL + message);
        }
    }

    public void callWebhookURL(String alias, String job, String status, String errorMessage) {
        // Webhooks are only sent when options were loaded and NOSQLManager reports a subscription.
        if(this.options != null && NOSQLManager.isSuscribed()) {
            String webhookURL = this.options.getWebhookURL();
            if (webhookURL != null && !webhookURL.isEmpty()) {

                String uri = createURI(this.options.getWebhookURL().trim(), job, alias, status, errorMessage);
                // Send HTTP GET request
                Helper.logInfo("Webhook URL: "+uri);
                callURL(uri);
            }
        }
    }

    /**
     * Adds job and alias only when they are non-empty; status is always added, so it must not be
     * null. For example, webhook "w?x=1" with job "j 1", alias "A" and status "start" gives
     * "w?x=1&job=j+1&alias=A&status=start", since URLEncoder turns a space into '+'.
     */
    public String createURI(String webhook,  String job, String alias, String status, String errorMessage) {
        try {
            StringBuilder uriBuilder = new StringBuilder(webhook);

            // Uses '&' when the webhook already has a query string, and '?' otherwise.
            if (webhook.contains("?"))
                uriBuilder.append("&");
            else
                uriBuilder.append("?");

            // Adding the params
            if (job != null && !job.isEmpty()) {
                uriBuilder.append("job=").append(URLEncoder.encode(job, "UTF-8")).append("&");
            }
            if (alias != null && !alias.isEmpty()) {
                uriBuilder.append("alias=").append(URLEncoder.encode(alias, "UTF-8")).append("&");
            }
            uriBuilder.append("status=").append(URLEncoder.encode(status, "UTF-8"));
            if (errorMessage != null && !errorMessage.isEmpty()) {
                uriBuilder.append("&error_message=").append(URLEncoder.encode(errorMessage, "UTF-8"));
            }
            // Building URI string
            return uriBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            // Handle encoding exception
            e.printStackTrace();
            return null;
        }
    }

}
