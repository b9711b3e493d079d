/*
 * Builds the full-screen print progress dialog that hands a text command to
 * PrinterDialogPrintingPresenter and reacts to its callbacks through the PrinterDialogPrintingView
 * methods. Both constructors clean the command with fixText, inflate and bind one layout, load
 * printer options from NOSQLManager and wire the printer list; the Intent form also applies
 * styling extras for subscribed users. show() then either starts printing at once or waits for a
 * pick from the printer list. On success, or on an error that is not kept on screen, control
 * passes to the activity presenter to close. A kept error shows Retry, Config and Finish instead,
 * and the latter two may first require a PIN screen.
 */
package pe.gardano.printerserverapp.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.adapter.PrinterSelectionAdapter;
import pe.gardano.printerserverapp.entity.PrinterOptions;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.activity.CustomPinActivity;
import pe.gardano.printerserverapp.ui.presenter.PrinterDialogPrintingPresenter;
import pe.gardano.printerserverapp.ui.presenter.PrinterIntentActivityPresenter;
import pe.gardano.printerserverapp.ui.view.PrinterDialogPrintingView;
import pe.gardano.printerserverapp.util.NOSQLManager;
import pe.gardano.printerserverapp.util.OnSingleClickListener;

public class PrintingDialog extends AlertDialog.Builder implements PrinterDialogPrintingView {


    //Widgets
    @BindView(R.id.dialogErrorText) public TextView tvErrorMessage;
    @BindView(R.id.tvPrinterType) public TextView tvPrinterType;
    @BindView(R.id.tvPrinterBrand) public TextView tvPrinterBrand;
    @BindView(R.id.tvPrinterIdentifier) public TextView tvPrinterIdentifier;
    @BindView(R.id.dialogLoadingText) public TextView loadingDialogText;
    @BindView(R.id.dialogLoadingBackground) public View loadingDialogBackground;
    @BindView(R.id.dialogButtonFinish) public Button btFinish;
    @BindView(R.id.dialogButtonConfig) public Button btConfig;
    @BindView(R.id.dialogButtonRetry) public Button btRetry;
    @BindView(R.id.dialogLoadingLogo) public View ivLogo;
    @BindView(R.id.llPrinterContent) public View llPrinterContent;
    @BindView(R.id.llButtonBar) public View llButtonBar;
    @BindView(R.id.btCancelList) public Button btCancelList;
    @BindView(R.id.llContainerCard) public View printerLayout;
    @BindView(R.id.rlLoading) public View rlLoading;
    @BindView(R.id.rlPrinterSelection) public View rlPrinterSelection;
    @BindView(R.id.lvPrinterSelection) public ListView lvPrinterSelection;
    /**
     * Labels for the printer-type line in loadUI, filled from string resources when the layout is
     * bound.
     */
    @BindString(R.string.network) public String PRINTER_NETWORK;
    @BindString(R.string.bluetooth) public String PRINTER_BLUETOOTH;
    @BindString(R.string.usb) public String PRINTER_USB;


    /**
     * Unlike the other type labels, this one is a fixed literal rather than a resource string.
     */
    public String PRINTER_ECLINEPOS = "ECLINEPOS";
    private Context mContext;
    /**
     * The cleaned command from fixText; every handleMessage call, retries included, sends this
     * same text.
     */
    private String messageCommand;
    public PrinterDialogPrintingPresenter presenter;
    public AlertDialog dialog;
    public View dialoglayout;
    public PrinterIntentActivityPresenter activityPresenter;
    /**
     * Printer chosen from the list; cleared on each show() so a retry reuses only a choice made
     * during the current showing.
     */
    public PrinterPOSEntity printerSelected;
    /**
     * Changed only from the config_error_dialog extra for subscribed users; when false, errors
     * close the activity instead of waiting on the error panel.
     */
    public boolean showErrorDialog = true;
    public PrinterOptions options;
    public PrinterSelectionAdapter printerSelectionAdapter;
    /**
     * Cleared by the avoid_error_button token; when false, a printing error dismisses the dialog
     * and closes without showing details.
     */
    public boolean shouldDisplayError = true;
    /**
     * Set to true by the avoid_dialog token in fixText.
     */
    public boolean shouldHideDialog = false;



    /**
     * Builds the dialog from a plain command string; background selects the transparent theme,
     * clears the title and hides the printer card. No extras are read, so showErrorDialog stays
     * true and the logo keeps its layout visibility.
     */
    public PrintingDialog(Context context, String message, PrinterIntentActivityPresenter activityPresenter, boolean background) {
        super(context, background ? R.style.AppTheme_Dialog_Transparent : R.style.AppTheme_Dialog);

        // fixText may store a fallback URL on the activity presenter
        this.activityPresenter = activityPresenter;
        message = fixText(message);

        this.mContext = context;
        dialoglayout = View.inflate(context, R.layout.dialog_loading, null);
        // Fills the @BindView and @BindString fields, so no widget may be touched before this
        // line.
        ButterKnife.bind(this, dialoglayout);
        if (background) {
            this.setTitle("");
            printerLayout.setVisibility(View.INVISIBLE);
        }
        this.setView(dialoglayout);
        this.setCancelable(false);
        // Created after fixText, so the presenter receives any fallback URL found in the message.
        presenter = new PrinterDialogPrintingPresenter(this, activityPresenter.getFallbackURL());
        loadConfig();
        // Runs after options are loaded so stored visual settings reach the freshly bound views.
        this.refreshOptionsConfiguration();
        // The detail card and button bar stay hidden until an error callback reveals them.
        llPrinterContent.setVisibility(View.GONE);
        llButtonBar.setVisibility(View.GONE);
        this.messageCommand = message;
        // The same inflated layout is handed to every show(); detaching it on dismiss lets a later
        // show add it again, as Android refuses a view that still has a parent.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialoglayout.getParent() != null) {
                    ((ViewGroup) dialoglayout.getParent()).removeView(dialoglayout);
                }
            }
        });
        // Needs presenter and messageCommand already set, because list clicks use both.
        loadEvents();


    }

    /**
     * Same setup as the string constructor, but the command comes from the EXTRA_TEXT extra and
     * the styling extras are read.
     */
    public PrintingDialog(Context context, Intent intent, PrinterIntentActivityPresenter activityPresenter, boolean background) {
        super(context, background ? R.style.AppTheme_Dialog_Transparent : R.style.AppTheme_Dialog);


        // fixText calls split on this value, so the Intent must carry EXTRA_TEXT or construction
        // throws.
        String message = intent.getStringExtra(Intent.EXTRA_TEXT);
        this.activityPresenter = activityPresenter;
        String actualMessage = fixText(message);

        this.mContext = context;
        dialoglayout = View.inflate(context, R.layout.dialog_loading, null);
        ButterKnife.bind(this, dialoglayout);
        if (background) {
            this.setTitle("");
            printerLayout.setVisibility(View.INVISIBLE);
        }
        this.setView(dialoglayout);
        this.setCancelable(false);
        presenter = new PrinterDialogPrintingPresenter(this, activityPresenter.getFallbackURL());


        // Order matters: refreshOptionsConfiguration runs next and, when stored options apply
        // visual changes, overwrites the text and colors taken from the extras here.
        loadConfigOptions(intent);
        this.refreshOptionsConfiguration();

        llPrinterContent.setVisibility(View.GONE);
        llButtonBar.setVisibility(View.GONE);
        this.messageCommand = actualMessage;
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialoglayout.getParent() != null) {
                    ((ViewGroup) dialoglayout.getParent()).removeView(dialoglayout);
                }
            }
        });
        loadEvents();


    }

    /**
     * Strips control parts from the message and returns the text to print; text must be non-null.
     * For "ABC??fb", "fb" becomes the fallback URL, it starts at 5, just after the first "??",
     * and substring(0, 3) keeps "ABC" without the two '?'. Anything after a second "??" is
     * dropped too. The avoid_error_button and avoid_dialog tokens are removed and their flags set.
     */
    public String fixText(String text) {

        String fallbackURL = null;
        // The pattern escapes '?' because it is a regex quantifier. split drops trailing empty
        // parts, so "ABC??" yields one part and keeps its "??" in the text, while "??fb" yields ""
        // and "fb" and leaves an empty command.
        String[] splited = text.split("\\?\\?");
        if (splited.length > 1) {
            fallbackURL = splited[1];

            activityPresenter.setFallbackURL(fallbackURL);

            int index = text.indexOf("??") + 2;
            if (index >= 0) {
                text = text.substring(0, index - 2);
            }
        }

        // These checks run on the text left after the "??" cut, so a token written after "??"
        // stays inside the fallback URL and sets no flag. Matching ignores case: "Print
        // AVOID_ERROR_BUTTON" becomes "Print".
        if (text.toLowerCase().contains("avoid_error_button")) {

            shouldDisplayError = false;
            text = text.replaceAll("(?i)avoid_error_button", "").trim();

            System.out.println("fixed message " + text);
        }

        if (text.toLowerCase().contains("avoid_dialog")) {

            shouldHideDialog = true;
            text = text.replaceAll("(?i)avoid_dialog", "").trim();

            System.out.println("fixed message " + text);
        }


        return text;
    }

    /**
     * show() calls options.isAskForPrinter() directly, so this must yield an object before show()
     * runs.
     */
    private void loadConfig() {
        options = NOSQLManager.getPrinterOptions();
    }

    /**
     * For subscribed users, intent extras override the error-panel flag, the loading colors and
     * the loading text, and the logo is hidden; otherwise the logo is shown and nothing else
     * changes.
     */
    private void loadConfigOptions(Intent intent) {
        loadConfig();
        if (NOSQLManager.isSuscribed()) {
            showErrorDialog = intent.getBooleanExtra("config_error_dialog", true);
            String colorBackground = intent.getStringExtra("config_color_background_dialog");
            String colorText = intent.getStringExtra("config_color_text_dialog");
            String loadingText = intent.getStringExtra("config_text_dialog");

            // Empty strings are skipped; a value Color.parseColor cannot read throws, is only
            // logged, and the layout color stays.
            if (colorBackground != null && colorBackground.length() > 0) {
                try {
                    int color = Color.parseColor(colorBackground);

                    this.loadingDialogBackground.setBackgroundColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (colorText != null && colorText.length() > 0) {
                try {
                    int color = Color.parseColor(colorText);

                    this.loadingDialogText.setTextColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Unlike the colors, an empty text is applied and blanks the loading label.
            if (loadingText != null) {
                try {
                    this.loadingDialogText.setText(loadingText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.ivLogo.setVisibility(View.GONE);
        } else {
            this.ivLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the list with the saved printers. A tap hides the list and sends the command with that
     * printer, which is kept so Retry targets it again.
     */
    private void loadEvents() {
        printerSelectionAdapter = new PrinterSelectionAdapter(mContext, NOSQLManager.getPrinterList());
        lvPrinterSelection.setAdapter(printerSelectionAdapter);
        lvPrinterSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rlPrinterSelection.setVisibility(View.GONE);
                PrinterPOSEntity printerSelected = printerSelectionAdapter.getItem(position);
                presenter.handleMessage(messageCommand, printerSelected);
                // The local variable shadows the field, hence the qualified assignment.
                PrintingDialog.this.printerSelected = printerSelected;
            }
        });
    }


    /**
     * These view callbacks toggle only the loading panel; the other panels keep their state.
     */
    @Override
    public void showLoading() {
        rlLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        rlLoading.setVisibility(View.GONE);
    }

    /**
     * Clears the error text before a retry so an old message does not remain when the panel
     * reappears.
     */
    private void cleanUI() {
        this.tvErrorMessage.setText("");
    }

    /**
     * Applies the stored loading text, colors and config-button rule only for subscribed users
     * with visual changes on; any exception is logged so a bad option cannot abort construction.
     */
    private void refreshOptionsConfiguration() {
        try {
            if (NOSQLManager.isSuscribed()) {
                if (options != null && options.isApplyVisualChanges()) {
                    loadingDialogText.setText(options.getLoadingText());
                    loadingDialogText.setTextColor(options.getLoadingTextColor());
                    loadingDialogBackground.setBackgroundColor(options.getLoadingBackgroundColor());

                    if (options.isHideConfigurationButton()) {
                        btConfig.setVisibility(View.GONE);
                    } else {
                        btConfig.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and shows the AlertDialog from this builder and keeps it in dialog so dismiss() can
     * close it, then stretches its window to the display's width and height.
     */
    @Override
    public AlertDialog show() {
        dialog = super.show();
        printerSelected = null;
        // A transparent window background means only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // With ask-for-printer on, printing waits for a list tap in loadEvents; otherwise it
        // starts now with no printer given.
        if (options.isAskForPrinter()) {
            rlLoading.setVisibility(View.GONE);
            rlPrinterSelection.setVisibility(View.VISIBLE);
            // Cancel on the list closes the activity with the error text "cancel".
            btCancelList.setOnClickListener(onClickCancelList);
        } else {
            rlLoading.setVisibility(View.VISIBLE);
            rlPrinterSelection.setVisibility(View.GONE);
            presenter.handleMessage(messageCommand, null);
        }

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // copyFrom keeps the window's other attributes, so only the size is replaced.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * Fills the error card, and printer must be non-null. The type label falls back to the USB
     * string for any type value that matches none of bluetooth, network or ECLINEPOS.
     */
    public void loadUI(String error, PrinterPOSEntity printer) {
        tvErrorMessage.setText(error);

        String type = PRINTER_USB;
        if (printer.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_BLUETOOTH.getValue()) {
            type = PRINTER_BLUETOOTH;
        } else if (printer.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue()) {
            type = PRINTER_NETWORK;
        } else if (printer.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_ECLINE_POS.getValue()) {
            type = PRINTER_ECLINEPOS;
        }

        tvPrinterType.setText("Type : " + type);
        tvPrinterBrand.setText("Model : " + printer.getBrand());
        String identifier = printer.getCustomIdentifier();
        tvPrinterIdentifier.setText("Identifier : " + identifier);
    }

    /**
     * Both flags true shows the card and returns with the dialog open. shouldDisplayError true
     * with showErrorDialog false reveals the panels, then closes the activity with err without
     * dismissing. shouldDisplayError false dismisses and closes; the close call sits after the if
     * so both non-returning branches reach it.
     */
    @Override
    public void onPrintingError(String err, PrinterPOSEntity printer) {
        if (shouldDisplayError) {
            rlPrinterSelection.setVisibility(View.GONE);
            llButtonBar.setVisibility(View.VISIBLE);
            llPrinterContent.setVisibility(View.VISIBLE);
            if (showErrorDialog) {
                dismissLoading();
                loadUI(err, printer);
                return;
            }
        } else {
            dismiss();
        }
        //otherwise, close the activity automatically
        activityPresenter.actionCloseApplication(err);
    }

    /**
     * Success closes the activity with a null error, the same call that errors make with a
     * message.
     */
    @Override
    public void onPrintingSuccessfull() {
        activityPresenter.actionCloseApplication(null);
    }

    /**
     * The dialog stays open only when showErrorDialog and shouldDisplayError are both true. loadUI
     * is not called, so the printer fields keep whatever text they already had.
     */
    @Override
    public void onNoPrinterConfigured(String err) {
        dismissLoading();
        llPrinterContent.setVisibility(View.VISIBLE);
        llButtonBar.setVisibility(View.VISIBLE);
        this.rlPrinterSelection.setVisibility(View.GONE);
        if (showErrorDialog && shouldDisplayError) {
            this.tvErrorMessage.setText(err);
        } else {
            //otherwise, close the activity automatically
            dismiss();
            activityPresenter.actionCloseApplication(err);
        }
    }

    /**
     * Does nothing before the first show(), since dialog is still null; after that, both dismiss
     * and cancel run on the shown dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    /**
     * When subscribed, with the PIN enabled and required for the close button, a CustomPinActivity
     * is started for result 115 instead of closing, and mContext must be an Activity for the cast.
     * Otherwise the activity closes with the error text now on screen.
     */
    @OnClick(R.id.dialogButtonFinish)
    public void onClickFinish() {
        if (NOSQLManager.isSuscribed()) {
            if (options != null && options.isPinCodeEnabled() && options.isPinForCloseButton()) {
                Intent intent = new Intent(mContext, CustomPinActivity.class);
                intent.putExtra("type", 4);
                ((Activity) mContext).startActivityForResult(intent, 115);
                return;
            }
        }
        activityPresenter.actionCloseApplication(tvErrorMessage.getText().toString());
    }

    /**
     * Same PIN gate as Finish, using result code 114 and the configuration-button flag; without
     * the gate the dialog is dismissed before the configuration screen opens.
     */
    @OnClick(R.id.dialogButtonConfig)
    public void onClickConfig() {

        if (NOSQLManager.isSuscribed()) {
            if (options != null && options.isPinCodeEnabled() && options.isPinForConfigurationButton()) {
                Intent intent = new Intent(mContext, CustomPinActivity.class);
                intent.putExtra("type", 4);
                ((Activity) mContext).startActivityForResult(intent, 114);
                return;
            }
        }

        dismiss();
        activityPresenter.actionOpenConfiguration();
    }

    /**
     * Hides the card and buttons again and resends the same command, to the printer picked from
     * the list if there is one, otherwise with no printer.
     */
    @OnClick(R.id.dialogButtonRetry)
    public void onClickRetry() {
        cleanUI();
        llPrinterContent.setVisibility(View.GONE);
        llButtonBar.setVisibility(View.GONE);
        if (printerSelected != null) {
            presenter.handleMessage(this.messageCommand, printerSelected);
        } else {
            presenter.handleMessage(this.messageCommand, null);
        }
    }

    /**
     * Attached in show() only when the printer list is displayed.
     */
    private OnSingleClickListener onClickCancelList = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {
            activityPresenter.actionCloseApplication("cancel");
        }
    };

    // 114: configuration button, 115: close button
    public void onPinValidationOk(int requestCode) {
        // The config path dismisses first, the close path passes the error text on screen, and any
        // other code does nothing.
        if (requestCode == CustomPinActivity.REQUEST_CODE_CONFIG_BUTTON) {
            dismiss();
            activityPresenter.actionOpenConfiguration();
        } else if (requestCode == CustomPinActivity.REQUEST_CODE_CLOSE_BUTTON) {
            activityPresenter.actionCloseApplication(tvErrorMessage.getText().toString());
        }
    }


}
