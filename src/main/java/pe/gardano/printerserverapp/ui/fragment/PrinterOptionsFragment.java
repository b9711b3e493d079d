/*
 * Settings screen for printing behaviour, built around one shared PrinterOptions object loaded
 * through NOSQLManager. onCreateView binds the views with ButterKnife, loadUI attaches the click
 * listeners, and loadConfiguration reads the stored options, fills in defaults and copies them
 * into the widgets. Each handler then changes the shared printerOptions field and saves the whole
 * object at once with NOSQLManager.savePrinterOptions, so the screen has no separate save step.
 * Premium toggles check NOSQLManager.isSuscribed() and uncheck themselves with an alert when it is
 * false. PIN setup and removal run in CustomPinActivity, and onActivityResult applies the result.
 */
package pe.gardano.printerserverapp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.onegravity.colorpicker.ColorPickerDialog;
import com.onegravity.colorpicker.ColorPickerListener;
import com.onegravity.colorpicker.SetColorPickerListenerEvent;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.entity.PrinterOptions;
import pe.gardano.printerserverapp.ui.activity.CustomPinActivity;
import pe.gardano.printerserverapp.ui.activity.LogScreenActivity;
import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;
import pe.gardano.printerserverapp.util.Helper;
import pe.gardano.printerserverapp.util.NOSQLManager;
import pe.gardano.printerserverapp.util.OnSingleClickListener;

public class PrinterOptionsFragment extends ParentFragment {


    @BindView(R.id.cbAsk)
    public CheckBox cbAsk;

    @BindView(R.id.ivBack)
    public ImageView ivBack;

    @BindView(R.id.viewDialogBackgroundColor)
    public View viewDialogBackgroundColor;

    @BindView(R.id.viewDialogTextColor)
    public View viewDialogTextColor;

    @BindView(R.id.cbApplyChanges)
    public CheckBox cbApplyChanges;

    @BindView(R.id.cbHideConfigurationButton)
    public CheckBox cbHideConfigurationButton;

    @BindView(R.id.tvDialogText)
    public TextView tvDialogText;

    @BindView(R.id.buttonSaveWebhook)
    public Button buttonSaveWebhook;

    @BindView(R.id.buttonLogScreen)
    public Button buttonLogScreen;

    @BindView(R.id.viewPremiumFeatures)
    public View viewPremiumFeatures;

    @BindView(R.id.buttonResetValues)
    public Button buttonResetValues;

    @BindView(R.id.tvPinCode)
    public TextView tvPinCode;

    @BindView(R.id.viewRemovePIN)
    public View viewRemovePIN;

    @BindView(R.id.buttonLog)
    public Button buttonLog;

    @BindView(R.id.buttonClearLogs)
    public Button buttonClearLogs;

    @BindView(R.id.viewWebhook)
    public View viewWebhook;

    @BindView(R.id.cbUseWebhook)
    public CheckBox cbUseWebhook;

    @BindView(R.id.viewPINPremiumFeatures)
    public View viewPINPremiumFeatures;

    @BindView(R.id.cbPINCloseButton)
    public CheckBox cbPINCloseButton;

    @BindView(R.id.cbPINConfigurationButton)
    public CheckBox cbPINConfigurationButton;

    @BindString(R.string.change_pin_message)
    public String changePINMessage;

    @BindString(R.string.set_pin_message)
    public String setPINMessage;

    @BindString(R.string.default_printing_message)
    public String defaultPrintingMessage;

    /**
     * Alert text shown when a user who is not subscribed turns on a premium toggle.
     */
    @BindString(2131689603)
    public String onlyPremiumVersion;

    @BindView(R.id.webhookText)
    public EditText webhookText;

    /**
     * Shared by every handler and reassigned only in loadConfiguration; handlers that run before
     * that point would find it null.
     */
    public PrinterOptions printerOptions;

    /**
     * Returns a fragment whose arguments Bundle is empty.
     */
    public static PrinterOptionsFragment newInstance(String param1, String param2) {
        PrinterOptionsFragment fragment = new PrinterOptionsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private OnSingleClickListener onClickBack = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {
            getCurrentActivity().onBackPressed();
        }
    };


    /**
     * Opens a color picker set to the stored loading background color. show() returns an id, and
     * the listener is attached under that id.
     */
    private OnSingleClickListener onClickEditBackgroundColor = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {

            int defaultColor = printerOptions.getLoadingBackgroundColor();
            ColorPickerDialog dialog = new ColorPickerDialog(getCurrentActivity(), defaultColor, false);
            int dialogId = dialog.show();
            SetColorPickerListenerEvent.setListener(dialogId,
                    new ColorPickerListener() {
                        @Override
                        public void onColorChanged(final int color) {
                            // The preview view, the options and storage are updated together on
                            // each onColorChanged callback, so no separate confirm step exists.
                            viewDialogBackgroundColor.setBackgroundColor(color);
                            printerOptions.setLoadingBackgroundColor(color);
                            NOSQLManager.savePrinterOptions(printerOptions);
                        }

                        @Override
                        public void onDialogClosing() {

                        }
                    });
        }
    };


    /**
     * Same flow as the background picker, but for the loading text color and its preview view.
     */
    private OnSingleClickListener onClickEditTextColor = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {

            int defaultColor = printerOptions.getLoadingTextColor();
            ColorPickerDialog dialog = new ColorPickerDialog(getCurrentActivity(), defaultColor, false);
            int dialogId = dialog.show();
            SetColorPickerListenerEvent.setListener(dialogId, new ColorPickerListener() {
                @Override
                public void onColorChanged(final int color) {
                    viewDialogTextColor.setBackgroundColor(color);
                    printerOptions.setLoadingTextColor(color);
                    NOSQLManager.savePrinterOptions(printerOptions);
                }

                @Override
                public void onDialogClosing() {
                }
            });
        }
    };

    /**
     * Shows a non-cancelable dialog, prefilled with the current loading text, so only OK or CANCEL
     * can close it.
     */
    private OnSingleClickListener onClickEditText = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {

            final PrinterConfigurationActivity activity = getCurrentActivity();
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog dlg = (AlertDialog) dialog;
                    EditText input = (EditText) dlg.findViewById(R.id.et);
                    String message = input.getText().toString();
                    // AlertDialog buttons dismiss the dialog anyway, so empty input closes it,
                    // shows an alert and leaves the stored text unchanged.
                    if (message == null || message.length() <= 0) {
                        Helper.showAlertDialog(getCurrentActivity(), "No valid message");
                    } else {
                        Helper.hideKeyboard(getCurrentActivity(), input);
                        tvDialogText.setText(message);
                        printerOptions.setLoadingText(message);
                        NOSQLManager.savePrinterOptions(printerOptions);
                    }
                }
            };

            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog dlg = (AlertDialog) dialog;
                    EditText input = (EditText) dlg.findViewById(R.id.et);
                    Helper.hideKeyboard(getCurrentActivity(), input);
                }
            };


            String loadingText = printerOptions.getLoadingText();
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = LayoutInflater.from(activity);
                // The layout must contain an EditText with id et; both button listeners look it up
                // by that id from the dialog.
                View view = inflater.inflate(R.layout.dialog_edit_text, null);
                EditText et = view.findViewById(R.id.et);
                et.setText(loadingText);
                builder.setView(view);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", positiveListener);
                builder.setNegativeButton("CANCEL", negativeListener);
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Restores only the visible options: hide-button off, default message, white background and
     * black text. Webhook, PIN and ask-for-printer settings stay unchanged.
     */
    private OnSingleClickListener onClickResetValues = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {
            // If the box was checked, unchecking it also runs onCheckHideConfigurationButton,
            // which saves once before the save at the end of this block.
            cbHideConfigurationButton.setChecked(false);
            tvDialogText.setText(defaultPrintingMessage);
            viewDialogBackgroundColor.setBackgroundColor(Color.WHITE);
            viewDialogTextColor.setBackgroundColor(Color.BLACK);
            printerOptions.setHideConfigurationButton(false);
            printerOptions.setLoadingBackgroundColor(Color.WHITE);
            printerOptions.setLoadingTextColor(Color.BLACK);
            printerOptions.setLoadingText(defaultPrintingMessage);
            NOSQLManager.savePrinterOptions(printerOptions);
        }
    };


    private OnSingleClickListener onClickLogEmail = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {
            sendLogcatMail();
        }
    };

    private OnSingleClickListener onClickLogScreen = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {
            LogScreenActivity.startActivity(getCurrentActivity());
        }
    };

    /**
     * Clears the stored log through NOSQLManager with no confirmation step.
     */
    private OnSingleClickListener onClickClearLogs = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {
            NOSQLManager.clearLog();
        }
    };

    private OnSingleClickListener onClickSaveWebhook = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {
            // The trimmed URL is stored even when the webhook box is unchecked; an empty field
            // stores an empty string.
            printerOptions.setWebhookURL(webhookText.getText().toString().trim());
            NOSQLManager.savePrinterOptions(printerOptions);
        }
    };


    /**
     * Bound to the main looper so work posted from the log thread runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads the log on a background thread, then starts the email chooser on the main thread
     * through the handler, with an empty recipient list, the log as body and a fixed subject.
     */
    private void sendLogcatMail() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String log = NOSQLManager.getLog();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("vnd.android.cursor.dir/email");

                        String to[] = new String[]{};
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, log);
                        // the mail subject
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App logs");
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    }
                });

            }
        });
        thread.start();
    }


    /**
     * ButterKnife calls this on every checked-state change, including the setChecked calls in
     * loadConfiguration. When subscribed it shows the webhook section whether the box became
     * checked or unchecked, then saves.
     */
    @OnCheckedChanged(R.id.cbUseWebhook)
    public void onWebhookChanges() {
        if (NOSQLManager.isSuscribed()) {
            viewWebhook.setVisibility(View.VISIBLE);
            printerOptions.setUseWebhook(cbUseWebhook.isChecked());
            NOSQLManager.savePrinterOptions(printerOptions);
            refreshPremiumFeatures();
        } else {
            // When the user is not subscribed, the section is hidden and the box is forced back to
            // unchecked before the premium-only alert is shown.
            viewWebhook.setVisibility(View.GONE);
            cbUseWebhook.setChecked(false);
            Helper.showAlertDialog(getCurrentActivity(), onlyPremiumVersion);
        }
    }


    /**
     * Not premium-gated: the stored value follows the box directly.
     */
    @OnCheckedChanged(R.id.cbAsk)
    public void onCheckAsk() {
        printerOptions.setAskForPrinter(cbAsk.isChecked());
        NOSQLManager.savePrinterOptions(printerOptions);
    }

    /**
     * Same gate as the webhook toggle. When subscribed, the saved value also decides whether the
     * premium notice shows, through refreshPremiumFeatures.
     */
    @OnCheckedChanged(R.id.cbApplyChanges)
    public void onCheckApplyChanges() {
        if (NOSQLManager.isSuscribed()) {
            printerOptions.setApplyVisualChanges(cbApplyChanges.isChecked());
            NOSQLManager.savePrinterOptions(printerOptions);
            refreshPremiumFeatures();
        } else {
            cbApplyChanges.setChecked(false);
            Helper.showAlertDialog(getCurrentActivity(), onlyPremiumVersion);
        }
    }

    @OnCheckedChanged(R.id.cbHideConfigurationButton)
    public void onCheckHideConfigurationButton() {
        printerOptions.setHideConfigurationButton(cbHideConfigurationButton.isChecked());
        NOSQLManager.savePrinterOptions(printerOptions);
    }


    /**
     * The two PIN checkboxes only store flags; the PIN itself is set through onClickPinCode.
     */
    @OnCheckedChanged(R.id.cbPINConfigurationButton)
    public void onCheckPINForConfig() {
        printerOptions.setPinForConfigurationButton(cbPINConfigurationButton.isChecked());
        NOSQLManager.savePrinterOptions(printerOptions);
    }

    @OnCheckedChanged(R.id.cbPINCloseButton)
    public void onCheckPINForClose() {
        printerOptions.setPinForCloseButton(cbPINCloseButton.isChecked());
        NOSQLManager.savePrinterOptions(printerOptions);
    }


    /**
     * The premium notice shows only while visual changes are off; for example,
     * isApplyVisualChanges() true gives GONE.
     */
    private void refreshPremiumFeatures() {
        viewPremiumFeatures.setVisibility(printerOptions.isApplyVisualChanges() ? View.GONE : View.VISIBLE);
    }

    /**
     * When the user is not subscribed, the PIN premium overlay stays visible. Unchecking
     * cbApplyChanges, if it was checked, runs onCheckApplyChanges through the bound listener.
     */
    private void validateSuscription() {
        if (NOSQLManager.isSuscribed()) {
            viewPINPremiumFeatures.setVisibility(View.GONE);
        } else {
            viewPINPremiumFeatures.setVisibility(View.VISIBLE);
            cbApplyChanges.setChecked(false);
        }
    }


    /**
     * Picks the PIN screen mode from the stored flag: CHANGE_PIN when a PIN exists, otherwise
     * ENABLE_PINLOCK, with null options treated as no PIN.
     */
    private OnSingleClickListener onClickPinCode = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {
            Intent intent = new Intent(getCurrentActivity(), CustomPinActivity.class);
            boolean isPINEnabled = printerOptions == null ? false : printerOptions.isPinCodeEnabled();
            int type = isPINEnabled ? AppLock.CHANGE_PIN : AppLock.ENABLE_PINLOCK;
            intent.putExtra(AppLock.EXTRA_TYPE, type);
            // Both modes use REQUEST_CODE_ENABLE, so a validated change also lands in the enable
            // branch of onActivityResult, which keeps the flag true and the change label.
            startActivityForResult(intent, CustomPinActivity.REQUEST_CODE_ENABLE);
        }
    };


    private OnSingleClickListener onClickRemovePinCode = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {
            // Removal always asks CustomPinActivity to disable the lock and reports back under
            // REQUEST_CODE_REMOVE.
            Intent intent = new Intent(getCurrentActivity(), CustomPinActivity.class);
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.DISABLE_PINLOCK);
            startActivityForResult(intent, CustomPinActivity.REQUEST_CODE_REMOVE);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a validated PIN (CustomPinActivity's result code) changes PIN state. A cancelled or
        // failed PIN screen leaves the options unchanged.
        if (resultCode != CustomPinActivity.RESULT_CODE_VALIDATION) {
            return;
        }
        // Each branch updates the flag, storage, the PIN label and the remove button together;
        // other request codes fall through the switch unchanged.
        switch (requestCode) {
            case CustomPinActivity.REQUEST_CODE_ENABLE:
                printerOptions.setPinCodeEnabled(true);
                NOSQLManager.savePrinterOptions(printerOptions);
                tvPinCode.setText(changePINMessage);
                viewRemovePIN.setVisibility(View.VISIBLE);
                break;
            case CustomPinActivity.REQUEST_CODE_REMOVE:
                printerOptions.setPinCodeEnabled(false);
                NOSQLManager.savePrinterOptions(printerOptions);
                tvPinCode.setText(setPINMessage);
                viewRemovePIN.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The casts require the host to be an AppCompatActivity.
        super.onCreate(savedInstanceState);

        // Restored with a recreated activity, this runs before that activity has set its toolbar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: bind must come first so the views and @OnCheckedChanged handlers
        // exist, and loadConfiguration last so printerOptions is set before its setChecked calls
        // fire those handlers.
        View view = inflater.inflate(R.layout.fragment_printer_options, container, false);
        ButterKnife.bind(this, view);
        loadUI();
        loadConfiguration();
        return view;
    }


    public void loadUI() {
        ivBack.setOnClickListener(onClickBack);
        buttonResetValues.setOnClickListener(onClickResetValues);
        tvDialogText.setOnClickListener(onClickEditText);
        viewDialogBackgroundColor.setOnClickListener(onClickEditBackgroundColor);
        viewDialogTextColor.setOnClickListener(onClickEditTextColor);
        tvPinCode.setOnClickListener(onClickPinCode);
        viewRemovePIN.setOnClickListener(onClickRemovePinCode);
        buttonLog.setOnClickListener(onClickLogEmail);
        buttonLogScreen.setOnClickListener(onClickLogScreen);
        buttonClearLogs.setOnClickListener(onClickClearLogs);
        buttonSaveWebhook.setOnClickListener(onClickSaveWebhook);
    }


    public void loadConfiguration() {
        // printerOptions is dereferenced right after this assignment.
        printerOptions = NOSQLManager.getPrinterOptions();

        // These defaults change only the object in memory. They reach storage on the next save,
        // which can come from a checkbox handler fired by the setChecked calls below.
        if (printerOptions.getLoadingText() == null) {
            printerOptions.setLoadingText(defaultPrintingMessage);
        }
        // A color of 0 counts as unset, so a stored fully transparent black (0x00000000) is also
        // replaced with white here, and with black for the text color below.
        if (printerOptions.getLoadingBackgroundColor() == 0) {
            printerOptions.setLoadingBackgroundColor(Color.WHITE);
        }
        if (printerOptions.getLoadingTextColor() == 0) {
            printerOptions.setLoadingTextColor(Color.BLACK);
        }
        if (printerOptions != null) {
            boolean ask = printerOptions.isAskForPrinter();
            boolean applyChanges = printerOptions.isApplyVisualChanges();
            boolean usePINForConfig = printerOptions.isPinForConfigurationButton();
            boolean usePINForClose = printerOptions.isPinForCloseButton();
            boolean useWebhook = printerOptions.isUseWebhook();
            // OnCheckedChangeListener fires only when the state actually changes, so each
            // setChecked that flips a box runs its handler, and most handlers save again.
            cbAsk.setChecked(ask);
            cbApplyChanges.setChecked(applyChanges);
            cbUseWebhook.setChecked(useWebhook);
            cbHideConfigurationButton.setChecked(printerOptions.isHideConfigurationButton());
            cbPINConfigurationButton.setChecked(usePINForConfig);
            cbPINCloseButton.setChecked(usePINForClose);
            viewDialogTextColor.setBackgroundColor(printerOptions.getLoadingTextColor());
            viewDialogBackgroundColor.setBackgroundColor(printerOptions.getLoadingBackgroundColor());
            tvDialogText.setText(printerOptions.getLoadingText());
            webhookText.setText(printerOptions.getWebhookURL());

            // The PIN label and the remove button follow the stored flag, the same pairing
            // onActivityResult keeps.
            if (printerOptions.isPinCodeEnabled()) {
                viewRemovePIN.setVisibility(View.VISIBLE);
                tvPinCode.setText(changePINMessage);
            } else {
                tvPinCode.setText(setPINMessage);
                viewRemovePIN.setVisibility(View.GONE);
            }
            if (printerOptions.isUseWebhook())
                viewWebhook.setVisibility(View.VISIBLE);
            else
                viewWebhook.setVisibility(View.GONE);
        }
        // Premium views are refreshed after the widgets are filled. validateSuscription runs last,
        // so a user who is not subscribed ends with apply-changes unchecked.
        refreshPremiumFeatures();
        validateSuscription();
    }

}
