/*
 * Builds and drives the modal form for adding or editing a printer: the user picks a connection
 * type, runs a search (network, Bluetooth or USB discovery, or a directly built entity for fixed
 * device types), picks one result, then sets encoding, mode, group and alias before saving or
 * printing a test ticket. Search results arrive through PrinterSearchListener callbacks, which
 * either open a picker through showDialogPrinters or report an empty or failed search; a pick
 * flows into loadPrinter, which fills the detail panel and rebuilds the encoding, mode and group
 * spinners. The fields printerType (the type spinner position) and printerSelected (the entity
 * being edited, null when none) are the state that every handler reads and writes. show() resets
 * the form, so loadPrinterSelected calls it before filling in a stored printer, and Save hands the
 * entity to the presenter as an update when idPrinterFromList is positive, otherwise as a new
 * printer.
 */
package pe.gardano.printerserverapp.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;
import pe.gardano.escpos.external.printer.PrinterEncoding;
import pe.gardano.escpos.external.printer.PrinterTickets;
import pe.gardano.escpos.external.printer.manager.PrinterManager;
import pe.gardano.escpos.external.printer.manager.PrinterManagerBluetooth;
import pe.gardano.escpos.external.printer.manager.PrinterManagerNetwork;
import pe.gardano.escpos.external.printer.manager.PrinterManagerUSBAndroid;
import pe.gardano.escpos.external.printer.manager.PrinterNetworkConfig;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;
import pe.gardano.printerserverapp.ui.presenter.PrinterConfigurationActivityPresenter;
import pe.gardano.printerserverapp.util.Helper;
import pe.gardano.printerserverapp.util.NOSQLManager;

/**
 * Extends the builder rather than the dialog so the single inflated layout can be reused across
 * shows; the built AlertDialog is kept in the dialog field.
 */
public class PrinterConfigurationDialog extends AlertDialog.Builder {

    @BindString(R.string.PRINTER_BLUETOOTH)
    public String PRINTER_BLUETOOTH;
    @BindString(R.string.PRINTER_NETWORK)
    public String PRINTER_NETWORK;
    @BindString(R.string.PRINTER_USB)
    public String PRINTER_USB;
    /**
     * Holds the type spinner position, which the code compares directly against PrinterType values
     * and writes into the entity on save; it starts at 0, the first spinner position.
     */
    public long printerType = 0L;

    /**
     * Labels for the fixed-device entries of the type spinner; their place in the list, not their
     * text, decides which type is meant.
     */
    public String PRINTER_ECLINEPOS = "ECLINEPOS";
    public String PRINTER_SUNMIV2 = "SUNMIV2";
    public String PRINTER_TEST = "TEST MODE";
    public String PRINTER_DELI = "DL-885";
    public String PRINTER_DELI886 = "DL-886";

    @BindView(R.id.checkSubNet)
    public CheckBox checkSubNet;
    @BindView(R.id.lySubNet)
    public View lySubNet;
    @BindView(R.id.etPrinterAlias)
    public EditText etPrinterAlias;
    @BindView(R.id.etFrom)
    public EditText etFrom;
    @BindView(R.id.etTo)
    public EditText etTo;
    @BindView(R.id.btSearch)
    public Button btSearch;
    @BindView(R.id.btSave)
    public Button btSave;
    @BindView(R.id.btCancel)
    public Button btCancel;
    @BindView(R.id.btTest)
    public Button btTest;
    @BindView(R.id.tvNoPrinterSelected)
    public TextView tvNoPrinterSelected;
    @BindView(R.id.tvPrinterIdentifier)
    public TextView tvPrinterIdentifier;
    @BindView(R.id.tvPrinterType)
    public TextView tvPrinterType;
    @BindView(R.id.tvPrinterBrand)
    public TextView tvPrinterBrand;
    @BindView(R.id.svPrinterType)
    public Spinner svPrinterType;
    @BindView(R.id.svPrinterEncoding)
    public Spinner svPrinterEncoding;
    @BindView(R.id.llPrinterDetail)
    public View llPrinterDetail;
    @BindView(R.id.layoutPrinterEncoding)
    public View layoutPrinterEncoding;
    @BindView(R.id.layoutPrinterGroup)
    public View layoutPrinterGroup;
    @BindView(R.id.layoutPrinterMode)
    public View layoutPrinterMode;
    @BindView(R.id.svPrinterMode)
    public Spinner svPrinterMode;
    @BindView(R.id.svGroup)
    public Spinner svGroup;
    @BindView(R.id.rlLoading)
    public View rlLoading;

    @BindString(R.string.SETTING_MESSAGE_ALIAS_REPEAT)
    public String messageAliasRepeat;
    @BindString(R.string.SETTING_MESSAGE_ALIAS)
    public String messageAlias;
    @BindString(R.string.LABEL_SELECT_AN_IMPRESSOR)
    public String labelSelect;
    @BindString(R.string.EMPTY_PRINTERS)
    public String emptyPrinters;
    /**
     * Inflated once in the constructor and reused for every show, so its views and the ButterKnife
     * bindings keep their state between openings until initUI resets them.
     */
    public View dialoglayout;
    /**
     * Set by show() and used by dismiss(); null until the dialog has been shown once.
     */
    public AlertDialog dialog;
    public PrinterConfigurationActivityPresenter presenter;
    /**
     * Bound to the main looper so the test-print thread can post its UI updates back to the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    private Context mContext;
    /**
     * The entity being configured; null means no printer is chosen, and in that state Save and
     * Test are disabled by activateActionButtons(false).
     */
    public PrinterPOSEntity printerSelected;
    /**
     * Database id of the printer being edited, or 0 for a new one; onClickSaveButton uses a
     * positive value to choose update over insert.
     */
    public long idPrinterFromList;

    /**
     * Binds the views and string resources onto this object, then makes the dialog non-cancelable
     * so it closes only through the presenter or dismiss().
     */
    public PrinterConfigurationDialog(Context context, PrinterConfigurationActivityPresenter presenter) {
        super(context);
        mContext = context;
        this.presenter = presenter;
        dialoglayout = View.inflate(mContext, R.layout.printer_configuration_dialog_layout, null);

        ButterKnife.bind(this, dialoglayout);
        this.setView(dialoglayout);
        setCancelable(false);
        // An AlertDialog adds the builder's view to its own content tree, and Android rejects
        // adding a view that already has a parent, so the layout is detached on every dismiss to
        // let the next show() attach it again.
        setOnDismissListener(v -> {
            if (dialoglayout.getParent() != null) {
                ((ViewGroup)dialoglayout.getParent()).removeView(dialoglayout);
            }
        });
    }

    /**
     * Returns the form to the "no printer selected" state; called before every search so a stale
     * selection cannot be saved while results are pending.
     */
    private void clearPrinterDetail() {
        printerSelected = null;
        llPrinterDetail.setVisibility(View.GONE);
        tvNoPrinterSelected.setVisibility(View.VISIBLE);
        activateActionButtons(false);
    }

    /**
     * Discovery reports asynchronously through the listener; on success the picker opens (and
     * hides the loading overlay), and on failure the overlay is hidden and the error shown as a
     * snackbar.
     */
    private void loadBluetoothPrinters() {
        PrinterManagerBluetooth printerManagerBluetooth = new PrinterManagerBluetooth(mContext);
        printerManagerBluetooth.discoverBluetooth(new PrinterManager.PrinterSearchListener() {

            @Override
            public void onResult(List<PrinterPOS> printerPOSList) {
                // An empty result is not an error: it only shows the empty-printers message.
                if (printerPOSList.size() > 0) {
                    showDialogPrinters(printerPOSList, PRINTER_BLUETOOTH);
                } else {
                    showEmptyPrinters();
                }
            }

            @Override
            public void onError(String errorMsg) {
                log(errorMsg);
                dismissLoading();
                Helper.showShortSnackbar(errorMsg, dialoglayout);
            }
        });
    }

    /**
     * Runs the same Bluetooth discovery and result handling as loadBluetoothPrinters.
     */
    private void loadDL885BluetoothPrinters() {
        PrinterManagerBluetooth printerManagerBluetooth = new PrinterManagerBluetooth(mContext);
        printerManagerBluetooth.discoverBluetooth(new PrinterManager.PrinterSearchListener() {

            @Override
            public void onResult(List<PrinterPOS> printerPOSList) {
                if (printerPOSList.size() > 0) {
                    showDialogPrinters(printerPOSList, PRINTER_BLUETOOTH);
                } else {
                    showEmptyPrinters();
                }
            }

            @Override
            public void onError(String errorMsg) {
                log(errorMsg);
                dismissLoading();
                Helper.showShortSnackbar(errorMsg, dialoglayout);
            }
        });
    }

    /**
     * Fills the group spinner from the stored group list and preselects the selected printer's
     * group.
     */
    private void loadGroupSpinner() {
        List<String> groups = NOSQLManager.getGroupList();
        // With no printer or no groups the spinner is left as it was and the group layout is not
        // made visible.
        if (printerSelected == null || groups.isEmpty()) {
            return;
        }
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, groups) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                return view;
            }
        };
        dataAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        svGroup.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        // A group missing from the list gives indexOf -1, which falls back to the first group; for
        // example groups [A, B] and stored group C select A.
        int selectedIndex = groups.indexOf(printerSelected.getGroup());
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        svGroup.setSelection(selectedIndex, true);
        layoutPrinterGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a network search, either over the default range or, when the subnet box is checked,
     * over the host range typed into the From and To fields.
     */
    private void loadNetworkPrinters() {
        PrinterManagerNetwork printerManagerNetwork = new PrinterManagerNetwork(mContext);
        final PrinterManager.PrinterSearchListener printerSearchListener = new PrinterManager.PrinterSearchListener() {
            @Override
            public void onResult(List<PrinterPOS> printerPOSList) {
                if (printerPOSList.size() > 0) {
                    showDialogPrinters(printerPOSList, PRINTER_NETWORK);
                } else {
                    showEmptyPrinters();
                }
            }

            @Override
            public void onError(String errorMsg) {
                log(errorMsg);
                dismissLoading();
                Helper.showShortSnackbar(errorMsg, dialoglayout);
            }
        };
        // The typed range is normalised before use: a reversed range becomes 0..0, a negative
        // start becomes 0 and an end above 255 becomes 255, so From -5 and To 300 search 0..255
        // while From 10 and To 5 search 0..0.
        if (checkSubNet.isChecked()) {
            int subneFrom = 0;
            int subneTo = 0;
            // Input that is not a number leaves the failing bound at 0; a bad To with From 20
            // therefore gives 20 > 0 and the reversed-range rule turns it into 0..0.
            try {
                subneFrom = Integer.parseInt(etFrom.getText().toString());
                subneTo = Integer.parseInt(etTo.getText().toString());
            } catch (Exception e) {

            }

            if (subneFrom > subneTo) {
                subneFrom = 0;
                subneTo = 0;
            }

            if (subneFrom < 0) {
                subneFrom = 0;
            }

            if (subneTo > 255) {
                subneTo = 255;
            }

            // The true flag marks the config as a custom range, with the clamped bounds passed
            // next.
            printerManagerNetwork.startDiscovery(printerSearchListener, new PrinterNetworkConfig(true, subneFrom, subneTo));
        } else {
            // A null config leaves the range choice to PrinterManagerNetwork.
            printerManagerNetwork.startDiscovery(printerSearchListener, null);
        }
        // Both range fields may hold focus, so the keyboard is hidden from each.
        Helper.hideKeyboard((Activity) mContext, etFrom);
        Helper.hideKeyboard((Activity) mContext, etTo);
    }

    /**
     * Shows the chosen printer in the detail panel and rebuilds the encoding, mode and group
     * spinners from its values; printerTypeStr is only the label shown after "Type : ".
     */
    private void loadPrinter(PrinterPOSEntity printerPOSEntity, String printerTypeStr) {
        printerSelected = printerPOSEntity;
        llPrinterDetail.setVisibility(View.VISIBLE);
        tvNoPrinterSelected.setVisibility(View.GONE);
        tvPrinterType.setText("Type : " + printerTypeStr);
        tvPrinterBrand.setText("Model : " + printerPOSEntity.getBrand());
        String identifiStr = printerPOSEntity.getCustomIdentifier();

        // When the DL-885 type is chosen in the spinner, the entity found by the Bluetooth search
        // is given the DL-885 type, overriding the type it came with.
        if (printerType == PrinterPOS.PrinterType.PRINTER_TYPE_DL885.getValue()) {
            printerSelected.setPrinterType(printerType);
        }

        long printerTypeCurr = printerSelected.getPrinterType();
        long printerTypeNetwork = PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue();
        StringBuilder stringBuilder = new StringBuilder();
        String print_identifier = "Identifier : ";
        stringBuilder.append(print_identifier);
        // Network printers show both identifiers, e.g. custom identifier X and MAC M give
        // "Identifier : X- MAC: M"; any other type shows only the custom identifier.
        if (printerTypeCurr == printerTypeNetwork) {
            stringBuilder.append(identifiStr);
            stringBuilder.append("- MAC: ");
            identifiStr = printerSelected.getMacAddress();
        }
        tvPrinterIdentifier.setText(stringBuilder.append(identifiStr).toString());
        // The encoding spinner looks up the entity's encoding by name, so a default is set first
        // when the entity has none.
        if (printerSelected.getPrinterEncoding() == null) {
            printerSelected.setDefaultPrinterEncoding();
        }
        // Save and Test are enabled here because this is the only place in the search flow that
        // sets printerSelected to a non-null entity.
        activateActionButtons(true);
        loadPrinterEncodingSpinner();
        loadPrinterModeSpinner();
        loadGroupSpinner();
    }

    /**
     * Lists every known encoding by name and preselects the one matching the selected printer,
     * ignoring case; with no match or no printer, position 0 is selected.
     */
    private void loadPrinterEncodingSpinner() {
        int posSelected = 0;
        List<String> printerEncodingsName = new ArrayList<>();
        final List<PrinterEncoding> printerEncodings = PrinterEncoding.encodings;
        // Names are added in the same order as encodings, so a spinner position maps straight
        // back through printerEncodings.get(position).
        for (int i = 0, size = printerEncodings.size(); i < size; i++) {
            PrinterEncoding encoding = printerEncodings.get(i);
            printerEncodingsName.add(encoding.getName());
            try {
                if (printerSelected != null && printerSelected.getPrinterEncoding() != null) {
                    if (printerSelected.getPrinterEncoding().getName().equalsIgnoreCase(encoding.getName())) {
                        posSelected = i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter only centers each row's text; the rows are the names collected above.
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, printerEncodingsName) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                try {
                    TextView tv = (TextView) view;
                    tv.setGravity(Gravity.CENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                try {
                    TextView tv = (TextView) view;
                    tv.setGravity(Gravity.CENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return view;
            }
        };
        dataAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        svPrinterEncoding.setAdapter(dataAdapter);
        svPrinterEncoding.setSelection(posSelected);
        // The spinner calls onItemSelected for the initial selection as well, so the entity's
        // encoding is set to the shown one even if the user never touches the spinner.
        svPrinterEncoding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    ((TextView) adapterView.getChildAt(0)).setGravity(Gravity.CENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Selection changes are written straight into the entity; they reach storage only
                // when Save passes the entity to the presenter.
                if (printerSelected != null) {
                    printerSelected.setPrinterEncoding(printerEncodings.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Offers four fixed modes whose positions 0 to 3 map to ESC/POS, raster, ZPL and raw; this
     * mapping appears twice below and both must stay in step with this list.
     */
    private void loadPrinterModeSpinner() {
        List<String> printerModel = new ArrayList<>();
        printerModel.add("ESC/POS mode");
        printerModel.add("Raster Mode");
        printerModel.add("ZPL mode");
        printerModel.add("RAW mode");

        // Any stored mode other than raster, ZPL or raw, including ESC/POS, shows position 0.
        int posSelected = 0;
        if (printerSelected != null) {
            if (printerSelected.getCurrentMode() == PrinterPOS.PrinterMode.PRINTER_MODE_RASTER.getValue()) {
                posSelected = 1;
            } else if (printerSelected.getCurrentMode() == PrinterPOS.PrinterMode.PRINTER_MODE_ZPL.getValue()) {
                posSelected = 2;
            } else if (printerSelected.getCurrentMode() == PrinterPOS.PrinterMode.PRINTER_MODE_RAW.getValue()) {
                posSelected = 3;
            }
        }
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, printerModel) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                return view;
            }
        };
        dataAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        svPrinterMode.setAdapter(dataAdapter);
        svPrinterMode.setSelection(posSelected);
        // Translates the chosen position back to a PrinterMode and stores its value on the entity;
        // a position outside 0..3 leaves the mode unchanged.
        svPrinterMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) adapterView.getChildAt(0)).setGravity(Gravity.CENTER);
                if (printerSelected != null) {

                    PrinterPOS.PrinterMode currentMode;
                    if (position == 1) {
                        currentMode = PrinterPOS.PrinterMode.PRINTER_MODE_RASTER;
                    } else if (position == 2) {
                        currentMode = PrinterPOS.PrinterMode.PRINTER_MODE_ZPL;
                    } else if (position == 0) {
                        currentMode = PrinterPOS.PrinterMode.PRINTER_MODEL_ESCPOS;
                    } else if (position == 3) {
                        currentMode = PrinterPOS.PrinterMode.PRINTER_MODE_RAW;
                    } else {
                        return;
                    }
                    printerSelected.setCurrentMode(currentMode.getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Builds the type spinner whose position is used as the PrinterType value itself, so this
     * list's order must match the numeric PrinterType values for search, display and save to
     * agree.
     */
    private void loadPrinterTypeSpinner() {
        List<String> printerTypes = new ArrayList<>();
        printerTypes.add(PRINTER_NETWORK);
        printerTypes.add(PRINTER_BLUETOOTH);
        printerTypes.add(PRINTER_USB);
        printerTypes.add(PRINTER_ECLINEPOS);
        printerTypes.add(PRINTER_SUNMIV2);
        printerTypes.add(PRINTER_TEST);
        printerTypes.add(PRINTER_DELI);
        printerTypes.add(PRINTER_DELI886);

        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, printerTypes) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                return view;
            }
        };
        dataAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        svPrinterType.setAdapter(dataAdapter);
        // An existing printer preselects the position equal to its stored type value; for example
        // a stored type 2 selects the third entry.
        if (printerSelected != null) {
            int selected = Integer.parseInt(String.valueOf(printerSelected.getPrinterType()));
            svPrinterType.setSelection(selected, true);
        } else {
            svPrinterType.setSelection(0);
        }
        // Each selection updates printerType and toggles the network range controls and the
        // encoding and mode sections for the chosen type.
        svPrinterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) adapterView.getChildAt(0)).setGravity(Gravity.CENTER);
                // Only here does printerType follow the spinner; Search and Save both read this
                // field.
                printerType = i;
                // The subnet controls appear only for network; the range layout reopens only if
                // the box was left checked.
                if (printerType == PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue()) {
                    checkSubNet.setVisibility(View.VISIBLE);
                    lySubNet.setVisibility(checkSubNet.isChecked() ? View.VISIBLE : View.GONE);
                } else {
                    checkSubNet.setVisibility(View.GONE);
                    lySubNet.setVisibility(View.GONE);
                    // The test type needs no search. Choosing it builds the test printer at once,
                    // unless a test printer is already loaded (being edited), and hides encoding
                    // and mode, which it does not use.
                    if (printerType == PrinterPOS.PrinterType.PRINTER_TYPE_TEST.getValue()) {
                        layoutPrinterEncoding.setVisibility(View.GONE);
                        layoutPrinterMode.setVisibility(View.GONE);
                        if (printerSelected == null || printerSelected.getPrinterType() != printerType)
                            onClickSearchButton();
                    } else {
                        layoutPrinterEncoding.setVisibility(View.VISIBLE);
                        layoutPrinterMode.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                System.out.println("on nothing selected");
            }
        });
    }

    /**
     * Prints the value to standard output; concatenating with "" turns a null value into the text
     * "null" instead of failing.
     */
    public static void log(Object value) {
        System.out.println(value + "");
    }

    /**
     * Lists the attached USB devices synchronously and reports them through a listener stored on
     * the manager, reusing the same result handling as the other searches.
     */
    private void loadUSBPrinters() {
        PrinterManagerUSBAndroid printerManagerUSB = new PrinterManagerUSBAndroid(mContext);
        final PrinterManager.PrinterSearchListener printerSearchListener = printerManagerUSB.searchListener = new PrinterManager.PrinterSearchListener() {
            @Override
            public void onResult(List<PrinterPOS> printerPOSList) {
                if (printerPOSList.size() > 0) {
                    showDialogPrinters(printerPOSList, PRINTER_USB);
                } else {
                    showEmptyPrinters();
                }
            }

            @Override
            public void onError(String errorMsg) {
                log(errorMsg);
                dismissLoading();
                Helper.showShortSnackbar(errorMsg, dialoglayout);
            }
        };
        // A non-null message from validatePackage stops the search and is shown as the error.
        String packageError = PrinterPOS.validatePackage(printerManagerUSB.context);
        System.out.println("findAndroidUSBPrinters");
        if (packageError != null) {
            printerSearchListener.onError(packageError);
            return;
        }
        UsbManager usbManager = (UsbManager) printerManagerUSB.context.getSystemService(Context.USB_SERVICE);
        System.out.println("manager: " + usbManager);
        // getSystemService may return null when the service is missing; that case is reported
        // through the listener as an error.
        if (usbManager == null) {
            System.out.println("No USB printers");
            printerManagerUSB.searchListener.onError("You don't have USB permissions");
            return;
        }
        // Every attached device becomes a candidate without filtering by class or vendor; all of
        // them are offered to the user.
        Iterator<UsbDevice> iterator = usbManager.getDeviceList().values().iterator();
        List<PrinterPOS> printerPOSList = new ArrayList<>();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            PrinterManager.print("mDevice:" + device.getDeviceName());
            PrinterManager.print("mDeviceId:" + device.getDeviceId());
            PrinterManager.print("mDeviceClass:" + device.getDeviceClass());
            System.out.println("getVendorId:" + device.getVendorId());
            System.out.println("getProductId:" + device.getProductId());
            System.out.println("------");
            PrinterPOS printerPOS = new PrinterPOS();
            printerPOS.setVendorIdUSB("" + device.getVendorId());
            printerPOS.setName(device.getDeviceName());
            printerPOS.setMacAddress("");
            printerPOS.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_USB_ANDROID.getValue());
            printerPOS.loadBrand();
            // The picker shows this description, e.g. vendor 1208 and name /dev/bus/usb/001/002
            // give "1208-/dev/bus/usb/001/002".
            printerPOS.setDescription(device.getVendorId() + "-" + printerPOS.getName());
            printerPOSList.add(printerPOS);
        }
        // Delivered on the calling thread, so the picker or the empty message appears before this
        // method returns.
        printerManagerUSB.searchListener.onResult(printerPOSList);
    }

    /**
     * Hides the loading overlay and opens a list of the found printers; the tapped index maps back
     * into the same list, and the choice is wrapped in a new entity and loaded into the form.
     */
    private void showDialogPrinters(List<PrinterPOS> printerPOSList, String printerType) {
        dismissLoading();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(labelSelect + " " + printerType);

        builder.setItems(toArrayString(printerPOSList), (dialog, which) -> {
            dialog.dismiss();
            PrinterPOS printerPOS = printerPOSList.get(which);
            PrinterPOSEntity entity = new PrinterPOSEntity(printerPOS);
            loadPrinter(entity, printerType);
            PrinterConfigurationDialog.log("which;" + which);
        });
        builder.show();
    }

    /**
     * Keeps list order so the picker's index lines up with printerPOSList positions.
     */
    private String[] toArrayString(List<PrinterPOS> printerPOSList) {
        String[] array = new String[printerPOSList.size()];
        for (int i = 0; i < printerPOSList.size(); i++) {
            array[i] = printerPOSList.get(i).getDescription();
        }
        return array;
    }

    /**
     * Save and Test are always toggled together; they are enabled only while a printer is loaded.
     */
    public void activateActionButtons(boolean flat) {
        btSave.setEnabled(flat);
        btTest.setEnabled(flat);
    }

    /**
     * Does nothing before the first show(), when no dialog has been built.
     */
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog.cancel();
        }
    }

    /**
     * INVISIBLE keeps the overlay's space in the layout, unlike GONE.
     */
    public void dismissLoading() {
        rlLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the form to a blank state and rebuilds every spinner; the group spinner is left
     * untouched here because printerSelected is null.
     */
    public void initUI() {
        printerSelected = null;
        llPrinterDetail.setVisibility(View.GONE);
        tvNoPrinterSelected.setVisibility(View.VISIBLE);
        loadPrinterTypeSpinner();
        loadPrinterEncodingSpinner();
        loadPrinterModeSpinner();
        // clearPrinterDetail repeats the reset above and also disables Save and Test.
        loadGroupSpinner();
        clearPrinterDetail();
    }

    /**
     * isShown is true only while the layout and all its ancestors are visible and attached to a
     * window.
     */
    public boolean isVisible() {
        return dialoglayout != null && dialoglayout.isShown();
    }

    /**
     * Opens the form for an existing printer; show() must come first because it clears the alias,
     * id and selection, which are then filled from the stored entity.
     */
    public void loadPrinterSelected(PrinterPOSEntity printerSelected) {
        show();
        idPrinterFromList = printerSelected.getId();
        this.printerSelected = printerSelected;
        etPrinterAlias.setText(printerSelected.getAlias());
        etPrinterAlias.setSelection(etPrinterAlias.length());
        // Types not matched below keep the Bluetooth label.
        String printerType = PRINTER_BLUETOOTH;

        if (printerSelected.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue()) {
            printerType = PRINTER_NETWORK;

        } else if (printerSelected.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
            printerType = PRINTER_USB;

        } else if (printerSelected.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_ECLINE_POS.getValue()) {
            printerType = PRINTER_ECLINEPOS;

        } else if (printerSelected.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_SUNMIV2.getValue()) {
            printerType = PRINTER_SUNMIV2;
        }else if (printerSelected.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_TEST.getValue()) {
            printerType = PRINTER_TEST;
        }else if (printerSelected.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_DL885.getValue()) {
            printerType = PRINTER_DELI;
        }else if (printerSelected.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_DL886.getValue()) {
            printerType = PRINTER_DELI886;
        }

        // The stored type value is used as the spinner position; the selection listener then sets
        // printerType, and for the test type it skips building a fresh printer because the loaded
        // one already has that type.
        svPrinterType.setSelection((int) this.printerSelected.getPrinterType());
        if(printerSelected.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_TEST.getValue()){
            layoutPrinterEncoding.setVisibility(View.GONE);
            layoutPrinterMode.setVisibility(View.GONE);
        }else{
            layoutPrinterEncoding.setVisibility(View.VISIBLE);
            layoutPrinterMode.setVisibility(View.VISIBLE);
        }
        // Also rebuilds the encoding spinner from the stored encoding.
        loadPrinter(printerSelected, printerType);
        loadPrinterModeSpinner();
        loadGroupSpinner();
    }

    /**
     * Shows the range fields only while the subnet box is checked.
     */
    @OnCheckedChanged(R.id.checkSubNet)
    public void onCheckSubNet() {
        lySubNet.setVisibility(checkSubNet.isChecked() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btCancel)
    public void onClickCancelButton() {
        presenter.actionCancelPrinter();
    }

    /**
     * Requires a selected printer and a non-empty alias that the presenter accepts as unique,
     * excluding the printer being edited by its id; each failure marks the alias field with its
     * message.
     */
    @OnClick(R.id.btSave)
    public void onClickSaveButton() {
        if (printerSelected == null) {
            return;
        }
        String printerAlias = etPrinterAlias.getText().toString().trim();
        if (printerAlias == null || printerAlias.length() == 0) {
            etPrinterAlias.setError(messageAlias);
            return;
        }
        if(!presenter.validateAlias(printerAlias, idPrinterFromList)){
            etPrinterAlias.setError(messageAliasRepeat);
            return;
        }
        etPrinterAlias.setError(null);
        // The stored type comes from the spinner at the moment of saving, not from the type the
        // entity was found with.
        printerSelected.setPrinterType(printerType);
        printerSelected.setAlias(printerAlias);
        if(svGroup != null && svGroup.getSelectedItem() != null){
            printerSelected.setGroup(svGroup.getSelectedItem().toString());
        }
        // An edited printer gets its original id back before the update, since the entity may be a
        // freshly built one after a new search.
        if(idPrinterFromList > 0){
            printerSelected.setId(idPrinterFromList);
            presenter.actionUpdatePrinter(printerSelected);
        }else{
            presenter.actionSavePrinter(printerSelected);
        }
    }

    @OnClick(R.id.btSearch)
    public void onClickSearchButton() {
        // Clears any previous selection before searching, so Save and Test stay disabled until a
        // result is chosen.
        showLoading();
        clearPrinterDetail();
        System.out.println("printerType: " + printerType);
        if (printerType == PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue()) {
            loadNetworkPrinters();
        } else if ((printerType == PrinterPOS.PrinterType.PRINTER_TYPE_BLUETOOTH.getValue())) {
            loadBluetoothPrinters();
        } else if (printerType == PrinterPOS.PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
            loadUSBPrinters();
        } else if (printerType == PrinterPOS.PrinterType.PRINTER_TYPE_ECLINE_POS.getValue()) {
            // Serial, Sunmi and test printers need no discovery: an entity is built directly with
            // default encoding and raster off, and loaded at once.
            dismissLoading();
            PrinterPOSEntity printerPOSEntity = new PrinterPOSEntity();
            printerPOSEntity.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_ECLINE_POS.getValue());
            printerPOSEntity.setMacAddress("-");
            printerPOSEntity.setDefaultPrinterEncoding();
            printerPOSEntity.setRasterMode(false);
            printerPOSEntity.setDescription("Printer eclinepos");
            printerPOSEntity.setBrand("ECLINEPOS");
            loadPrinter(printerPOSEntity, "ECLINEPOS SERIAL");
        } else if (printerType == PrinterPOS.PrinterType.PRINTER_TYPE_SUNMIV2.getValue()) {
            dismissLoading();
            PrinterPOSEntity printerPOSEntity = new PrinterPOSEntity();
            printerPOSEntity.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_SUNMIV2.getValue());
            printerPOSEntity.setMacAddress("-");
            printerPOSEntity.setDefaultPrinterEncoding();
            printerPOSEntity.setRasterMode(false);
            printerPOSEntity.setDescription("Printer Sunmiv2");
            printerPOSEntity.setBrand("SunmiV2");
            loadPrinter(printerPOSEntity, "SUNMIV2");
        } else if (printerType == PrinterPOS.PrinterType.PRINTER_TYPE_TEST.getValue()) {
            dismissLoading();
            PrinterPOSEntity printerPOSEntity = new PrinterPOSEntity();
            printerPOSEntity.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_TEST.getValue());
            printerPOSEntity.setMacAddress("test");
            printerPOSEntity.setDefaultPrinterEncoding();
            printerPOSEntity.setRasterMode(false);
            printerPOSEntity.setDescription("Test Notification");
            printerPOSEntity.setBrand("Test Mode");
            loadPrinter(printerPOSEntity, "Test Mode");
        } else {
            // the remaining types (DL-885, DL-886) are found over Bluetooth
            loadBluetoothPrinters();
        }
    }

    /**
     * Prints a test ticket on a worker thread so the blocking print call stays off the UI thread,
     * then posts the outcome to the UI thread through handler.
     */
    @OnClick(R.id.btTest)
    public void onClickTestButton() {
        // On Android 13 and later the notification permission is requested first, with request
        // code 444, and no print is done on this tap.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 444);
        } else {
            showLoading();
            // printerSelected is read on this thread, so it can change if the user searches again
            // while the print is running.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (printerSelected == null) {
                        Helper.showShortSnackbar("Printing selected nulll!!", dialoglayout);
                        return;
                    }
                    final ESCPOSPrinterInterface printerInterface = printerSelected.loadImplementation(mContext);
                    if (printerInterface != null) {
                        Helper.writeLog("printer interface:" + printerInterface.getClass().getSimpleName() + ", " + printerSelected.getPrinterType());
                        // The test type reports its result as a system notification built from
                        // readStatus(); other types show a snackbar with getErrorMessage(), where
                        // null means success.
                        if (printerSelected.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_TEST.getValue()) {
                            PrinterTickets.printTestTicket(printerInterface, printerSelected,Helper.getVersionApp());
                            final String errorMessageTest = printerInterface.readStatus();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PrinterConfigurationActivity.showNotification(errorMessageTest, printerSelected.getAlias(), mContext);
                                    dismissLoading();
                                }
                            });
                        } else {
                            PrinterTickets.printTestTicket(printerInterface, printerSelected, Helper.getVersionApp());
                            final String errorMessageTest = printerInterface.getErrorMessage();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    if(errorMessageTest != null){
                                        Helper.showShortSnackbar(errorMessageTest, dialoglayout);
                                    }else{
                                        Helper.showShortSnackbar("Printing successful", dialoglayout);
                                    }
                                }
                            });
                        }
                    } else {
                        // loadImplementation returned null, which is reported as an invalid
                        // license.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                Helper.showShortSnackbar("License not valid", dialoglayout);
                            }
                        });
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Every show resets the form to a new-printer state; callers editing a printer fill it in
     * afterwards, as loadPrinterSelected does.
     */
    @Override
    public AlertDialog show() {
        idPrinterFromList = 0;
        etPrinterAlias.setText("");
        initUI();
        dialog = super.show();
        // The transparent window background lets the layout's own background define the dialog's
        // visible shape.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Also hides the loading overlay, since an empty search ends the wait just as a result does.
     */
    public void showEmptyPrinters() {
        dismissLoading();
        if (dialoglayout != null) {
            Helper.showShortSnackbar(emptyPrinters, dialoglayout);
        }
    }

    /**
     * Shown by Search and Test; hidden again by dismissLoading from each result, error or empty
     * path.
     */
    public void showLoading() {
        rlLoading.setVisibility(View.VISIBLE);
    }

}
