/*
 * Receives print requests from other apps and turns them into a printing dialog or a direct reply.
 * Requests arrive either as an ACTION_SEND or "com.example.printing" intent carrying text/plain
 * extra text, or as a hierarchical data URI whose text after "://" is URL-decoded and passed on.
 * showPrintingDialog answers alias-list and group-list queries at once through result extras; any
 * other text opens a PrintingDialog that shares the presenter. initData picks the subscription
 * manager by activation mode, and initBilling then initializes it. Its callbacks set billingOk.
 * Every exit sets a result on the launching intent, with an "errorMessage" extra when it cancels.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import java.util.List;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.dialog.PrintingDialog;
import pe.gardano.printerserverapp.ui.presenter.PrinterIntentActivityPresenter;
import pe.gardano.printerserverapp.ui.view.PrinterIntentActivityView;
import pe.gardano.printerserverapp.util.Helper;
import pe.gardano.printerserverapp.util.NOSQLManager;
import pe.gardano.printerserverapp.util.subscription.GooglePlayv3SubscriptionManager;
import pe.gardano.printerserverapp.util.subscription.SubscriptionListener;
import pe.gardano.printerserverapp.util.subscription.SubscriptionManager;
import pe.gardano.printerserverapp.util.subscription.WebServiceSubscriptionManager;

public class PrinterIntentActivity extends AppCompatActivity implements SubscriptionListener, PrinterIntentActivityView {

    private static final String TAG = PrinterIntentActivity.class.getSimpleName();

    /**
     * Keywords are searched case-insensitively inside the incoming text; ALIAS_LIST and GROUP_LIST
     * also name the result extras that carry the lists.
     */
    public static final String ALIAS_LIST = "alias_list";
    public static final String GROUP_LIST = "group_list";
    public static final String AVOID_DIALOG = "avoid_dialog";

    public static final String AVOID_ERROR_BUTTON = "avoid_error_button";

    /**
     * Passed to each PrintingDialog, and given the fallback URL parsed from a data URI.
     */
    public PrinterIntentActivityPresenter presenter;

    /**
     * Null until a print request opens a dialog; onCloseApplication sets it back to null.
     */
    private PrintingDialog printingDialog;
    /**
     * Created in initData and set to null in onDestroy.
     */
    public SubscriptionManager subscriptionManager;

    /**
     * Set true by onBillingStart and false by onBillingError.
     */
    public boolean billingOk = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.printDebug("onCreate PrinterIntentActivity::: ");
        // The title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_print_intent);
        ButterKnife.bind(this, getWindow().getDecorView());
        // A transparent window background lets the dialog appear over the calling app instead of
        // over a blank screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Intent i = getIntent();

        String action = i.getAction();
        String type = i.getType();
        Helper.printDebug("action:" + action);
        Helper.printDebug("type:" + type);
        Helper.printDebug("data:" + i.getData());

        // Created before any dialog, because showPrintingDialog hands this presenter to
        // PrintingDialog.
        presenter = new PrinterIntentActivityPresenter(PrinterIntentActivity.this);

        initData();

        // Must run after initData, which creates subscriptionManager; in the reverse order
        // initialize would be called on null.
        initBilling();

        String stringText = action;

        Helper.writeLog(stringText);

        // The send path needs a non-null MIME type; any type other than text/plain finishes
        // without setting a result, so the caller gets the default RESULT_CANCELED.
        if ((Intent.ACTION_SEND.equals(action) || "com.example.printing".equals(action)) && type != null) {

            if (printingDialog != null) {
                printingDialog.dismiss();
            }

            if ("text/plain".equals(type)) {
                handleSendText(i); // Handle text being sent
            } else {
                finish();
            }
        } else {

            try {
                Uri uriData = getIntent().getData();

                if (uriData != null && uriData.isHierarchical()) {
                    String uri = getIntent().getDataString();
                    Helper.printDebug("uri:" + uri);
                    int index = uri.indexOf("://");
                    String send = uri.substring(index + 3);
                    String fallbackURL = null;

                    String[] arrayURL = uri.split("\\?\\?");

                    if (arrayURL.length > 1) {
                        fallbackURL = arrayURL[1];
                        presenter.setFallbackURL(fallbackURL);
                        int indexFallBack = send.indexOf("??") + 2;

                        if (indexFallBack >= 0) {
                            indexFallBack = indexFallBack - 2;
                            send = send.substring(0, indexFallBack);
                        }
                    }

                    Helper.printDebug("recipeId:" + send);

                    String decoded = Uri.decode(send);
                    Helper.printDebug("decoded:" + decoded);
                    Helper.printDebug("fallbackURL:" + fallbackURL);
                    handleSendText(decoded); // Handle text being sent
                }
            } catch (Exception e) {
                e.printStackTrace();
                returnError(e.getMessage());
            }
        }
    }

    /**
     * Builds the aliases in stored order and returns an empty array when no printers are saved. It
     * replies RESULT_OK on the launching intent and finishes without showing a dialog.
     */
    private void findAndReturnAliasList() {
        List<PrinterPOSEntity> entityList = NOSQLManager.getPrinterList();

        String list[] = new String[entityList.size()];

        for (int i = 0; i < entityList.size(); i++) {
            list[i] = entityList.get(i).getAlias();
        }

        Intent resultIntent = getIntent();
        resultIntent.putExtra(ALIAS_LIST, list);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Same reply pattern as the alias list, using the stored group names.
     */
    private void findAndReturnGroupList() {
        List<String> list = NOSQLManager.getGroupList();
        Intent resultIntent = getIntent();
        // A String[], like the alias list, so callers can read it with getStringArrayExtra.
        resultIntent.putExtra(GROUP_LIST, list.toArray(new String[0]));
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    private void initBilling() {
        subscriptionManager.initialize(PrinterIntentActivity.this);
    }

    /**
     * A non-null intent wins, and the text is re-read from its EXTRA_TEXT. Null text becomes "" so
     * the keyword checks cannot throw. The alias check comes first, so text holding both
     * "ALIAS_LIST" and "group_list" returns aliases.
     */
    private void showPrintingDialog(String text, Intent intent) {

        if (intent != null) {
            text = intent.getStringExtra(Intent.EXTRA_TEXT);
        }

        if (text == null) {
            text = "";
        }

        if (text.toLowerCase().contains(ALIAS_LIST)) {
            findAndReturnAliasList();
            return;
        } else if (text.toLowerCase().contains(GROUP_LIST)) {
            findAndReturnGroupList();
            return;
        }

        // The avoid_dialog flag is only detected here and forwarded to the dialog; list queries
        // returned above never reach it.
        boolean avoidDialog = text.toLowerCase().contains(AVOID_DIALOG);

        // The intent form lets the dialog read the sender's extras, while the string form serves
        // the URI path, which has only decoded text.
        if (intent != null) {
            printingDialog = new PrintingDialog(PrinterIntentActivity.this, intent, presenter, avoidDialog);
        } else {
            printingDialog = new PrintingDialog(PrinterIntentActivity.this, text, presenter, avoidDialog);
        }

        printingDialog.show();
    }

    /**
     * Entry used by the send path: the text comes from the intent's EXTRA_TEXT.
     */
    public void handleSendText(Intent intent) {
        showPrintingDialog(null, intent);
    }


    /**
     * Entry used by the URI path: the content is already decoded.
     */
    public void handleSendText(String content) {
        showPrintingDialog(content, null);
    }

    /**
     * In activation mode the web-service manager is used, otherwise the Google Play v3 manager;
     * each receives this activity as its context and as its SubscriptionListener.
     */
    public void initData() {
        if (!NOSQLManager.isActivationMode()) {
            subscriptionManager = new GooglePlayv3SubscriptionManager(this, this);
        } else {
            subscriptionManager = new WebServiceSubscriptionManager(this, this);
        }
    }

    @Override
    public void initUI() {

    }

    /**
     * PIN results reach the dialog only when the result code is RESULT_CODE_VALIDATION and a
     * dialog exists. Every result is then offered to the billing helper, and
     * super.onActivityResult runs only when a helper exists and declines the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Forward a successful PIN validation to the printing dialog
        if (requestCode == CustomPinActivity.REQUEST_CODE_CONFIG_BUTTON) {
            if (printingDialog != null && resultCode == CustomPinActivity.RESULT_CODE_VALIDATION) {
                printingDialog.onPinValidationOk(CustomPinActivity.REQUEST_CODE_CONFIG_BUTTON);
            }
        } else if (requestCode == CustomPinActivity.REQUEST_CODE_CLOSE_BUTTON) {
            if (printingDialog != null && resultCode == CustomPinActivity.RESULT_CODE_VALIDATION) {
                printingDialog.onPinValidationOk(CustomPinActivity.REQUEST_CODE_CLOSE_BUTTON);
            }

        }

        if (subscriptionManager != null && subscriptionManager.getmHelper() != null) {
            if (!subscriptionManager.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...)
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    @Override
    public void onPurchaseFinish(final String s) {

    }

    /**
     * Reports failure to the caller as RESULT_CANCELED, with the message in the "errorMessage"
     * extra of the launching intent.
     */
    public void returnError(String message) {
        Intent intent = getIntent();
        intent.putExtra("errorMessage", message);
        PrinterIntentActivity.this.setResult(RESULT_CANCELED, intent);
        setIntent(intent);

        PrinterIntentActivity.this.finish();
    }

    /**
     * Back is reported as a cancellation with "cancel" as errorMessage, so the caller can tell it
     * apart from error messages.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra("errorMessage", "cancel");
        setResult(RESULT_CANCELED, intent);
        setIntent(intent);

        finish();

    }

    /**
     * The dialog is dismissed before super.onDestroy so its window does not outlive the activity.
     * Helper dispose errors are printed and swallowed so teardown can go on.
     */
    @Override
    public void onDestroy() {
        if (printingDialog != null) {
            printingDialog.dismiss();
        }
        super.onDestroy();

        if (subscriptionManager.getmHelper() != null) {
            try {
                subscriptionManager.getmHelper().dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        subscriptionManager.setmHelper(null);

        subscriptionManager = null;
    }

    /**
     * Google Play mode refreshes the inventory. In activation mode, the subscription is cleared
     * when the stored MAC differs from the device MAC, ignoring case; if either value is null, it
     * stays unchanged.
     */
    @Override
    public void onBillingStart() {
        billingOk = true;

        if (!NOSQLManager.isActivationMode() && subscriptionManager != null) {
            subscriptionManager.queryInventory();
        }

        if (NOSQLManager.isActivationMode()) {
            String macStored = NOSQLManager.getMacSubscribed();
            String mac = Helper.getMacAddress();

            if (macStored != null && mac != null && !macStored.equalsIgnoreCase(mac)) {
                NOSQLManager.setSubscribed(false);
            }
        }
    }

    @Override
    public void onBillingError() {
        billingOk = false;
    }

    /**
     * A null or empty message means success (RESULT_OK); any other text cancels and is returned as
     * errorMessage. The dialog field is set to null so onDestroy does not dismiss it again.
     */
    @Override
    public void onCloseApplication(String message) {
        if (printingDialog != null)
            printingDialog.dismiss();

        printingDialog = null;

        int result;

        Helper.printDebug("onCloseApplication ::: " + message);
        Intent responseIntent = getIntent();

        if (message != null && message.length() > 0) {
            responseIntent.putExtra("errorMessage", message);
            result = RESULT_CANCELED;
        } else {
            result = RESULT_OK;
        }

        setResult(result, responseIntent);
        finish();
    }

    /**
     * Opens the configuration screen and finishes without setting a result, so the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onCallPrinterConfiguration() {
        Intent i = new Intent(this, PrinterConfigurationActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
