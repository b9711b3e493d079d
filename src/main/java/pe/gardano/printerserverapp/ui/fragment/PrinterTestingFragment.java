/*
 * Runs test print jobs on the printer chosen before this screen opened. onCreate reads that
 * PrinterPOSEntity from the arguments and builds a progress dialog that cannot be cancelled.
 * onCreateView binds the views and hands each test button to one of two single-click listeners.
 * Each listener shows the dialog and starts a new thread. That thread gets a printer from the
 * entity, runs the sequence chosen by the button id, calls finishPrint and posts the resulting
 * text to handler. handler dismisses the dialog and shows any non-empty text in an alert. Three
 * tab views switch the ViewFlipper page.
 */
package pe.gardano.printerserverapp.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;
import pe.gardano.escpos.external.printer.PrinterFont;
import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.util.ESCPOSMessageBuilder;
import pe.gardano.printerserverapp.util.Helper;
import pe.gardano.printerserverapp.util.OnSingleClickListener;
import pe.gardano.printerserverapp.util.PrinterParameters;

/**
 * printerPOSEntity and progressDialog are set in onCreate. The UI thread and every worker thread
 * started by the print listeners then read them.
 */
public class PrinterTestingFragment extends ParentFragment {

    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String PRINTER_SELECTED = "printer_selected";

    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.view_flipper)
    public ViewFlipper viewFlipper;

    @BindView(R.id.et_custom)
    public EditText customEditText;

    @BindView(R.id.et_custom_charset)
    public EditText customCharset;

    @BindView(R.id.et_custom_encode)
    public EditText customEncode;

    /**
     * Set once in onCreate. Each print thread calls loadImplementation on it to get the printer
     * for that job.
     */
    public PrinterPOSEntity printerPOSEntity;

    /**
     * Shown when a job starts and dismissed only by handler. Because it is not cancelable, the
     * screen stays blocked until the worker posts its message.
     */
    public ProgressDialog progressDialog;

    /**
     * Puts the chosen printer into the arguments. onCreate calls getArguments() directly, so it
     * relies on arguments being present.
     */
    public static PrinterTestingFragment newInstance(PrinterPOSEntity printerSelected) {
        PrinterTestingFragment fragment = new PrinterTestingFragment();
        Bundle args = new Bundle();
        args.putSerializable(PRINTER_SELECTED, printerSelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored with a recreated activity, this runs before that activity has set its toolbar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // If the key is missing, the host activity is closed and printerPOSEntity stays null.
        // onCreate still goes on to build the dialog.
        if(getArguments().containsKey(PRINTER_SELECTED))
            printerPOSEntity = (PrinterPOSEntity) getArguments().getSerializable(PRINTER_SELECTED);
        else
            getActivity().finish();

        // Created once per fragment instance, tied to the activity, before any view exists.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Printing...");
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_printer_testing, container, false);
        // Binding must come before loadUI, because loadUI uses ivBack. This call also wires tab0,
        // tab1 and tab2 to onClickButton.
        ButterKnife.bind(this, view);
        loadUI(view);
        return view;
    }

    /**
     * Listeners are set here by hand. btn_tab3, btn_tab34 and btn_tab35 go to onClickPrintCPCL,
     * and every other listed button goes to onClickPrint, which then matches the id branch by
     * branch. Each id must exist in fragment_printer_testing, or findViewById returns null and the
     * call throws. A new test button needs both a line here and a branch in the matching run
     * method.
     */
    public void loadUI(View view){
        ivBack.setOnClickListener(onClickBack);

        view.findViewById(R.id.btn_tab1).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab2).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab4).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab5).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab6).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab7).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab17).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab18).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab19).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab20).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab21).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab22).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab23).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab24).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab25).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab8).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab9).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab10).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab11).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab12).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab13).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab14).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab15).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab16).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab26).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab27).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab28).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab29).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab30).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab31).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab32).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab33).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab36).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab_aligned_left).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab_aligned_center).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab_aligned_right).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab_left_block).setOnClickListener(onClickPrint);
        view.findViewById(R.id.btn_tab_right_block).setOnClickListener(onClickPrint);
        // These three ids go to the listener that never calls resetPrinter before beginDocument.
        view.findViewById(R.id.btn_tab3).setOnClickListener(onClickPrintCPCL);
        view.findViewById(R.id.btn_tab34).setOnClickListener(onClickPrintCPCL);
        view.findViewById(R.id.btn_tab35).setOnClickListener(onClickPrintCPCL);
    }

    @OnClick({R.id.tab0, R.id.tab1, R.id.tab2})
    public void onClickButton(View view){
        // tab0 maps to page 0 and tab1 to page 1. Any other id falls through to page 2, so the
        // order of the flipper's children must match the tabs.
        if(view.getId() == R.id.tab0)
            viewFlipper.setDisplayedChild(0);
        else if(view.getId() == R.id.tab1)
            viewFlipper.setDisplayedChild(1);
        else
            viewFlipper.setDisplayedChild(2);
    }

    private OnSingleClickListener onClickBack = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {
            // The back arrow defers to the activity's own back handling.
            getCurrentActivity().onBackPressed();
        }
    };

    /**
     * Handles btn_tab3, btn_tab34 and btn_tab35. It skips resetPrinter, always ends with two
     * feedLines, cutPaper and finishPrint, and posts only the printer's error text.
     */
    private OnSingleClickListener onClickPrintCPCL = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {

            // Shown on the UI thread before the worker starts.
            if (progressDialog != null)
                progressDialog.show();

            final Button tv = (Button) v;
            tv.getText().toString();
            // The worker compares this final copy of the view id against the R.id constants. The
            // button text is not used.
            final int option = tv.getId();

            // Printer calls run on a fresh thread per click, so the UI thread is not blocked.
            // Results return only through handler.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // getActivity() is read from the worker thread. The returned printer is used
                    // for every remaining call in this job.
                    ESCPOSPrinterInterface printer = printerPOSEntity.loadImplementation(getActivity());
                    printer.beginDocument();

                    if (option == R.id.btn_tab3) {
                        // Each line goes out through printRaw with its own trailing newline. The
                        // last command is sent without one.
                        printer.printRaw("! 0 0 400 800 1" + "\n");
                        printer.printRaw("ML 47" + "\n");
                        printer.printRaw("TEXT 4 0 10 20" + "\n");
                        printer.printRaw("1 line of text" + "\n");
                        printer.printRaw("ENDML" + "\n");
                        printer.printRaw("PRINT");
                    } else if (option == R.id.btn_tab34) {
                        String text = "Although this text is all on the same line, ! U1 SETLP 5 0 24 (CR/LF)\n" +
                                "this font is new.";
                        // This text, with a command embedded mid-line, goes through printText
                        // rather than printRaw.
                        printer.printText(text);
                    } else if (option == R.id.btn_tab35) {
                        String text = "^XA\n" +
                                "\n" +
                                "^FX Top section with company logo, name and address.\n" +
                                "^CF0,60\n" +
                                "^FO50,50^GB100,100,100^FS\n" +
                                "^FO75,75^FR^GB100,100,100^FS\n" +
                                "^FO88,88^GB50,50,50^FS\n" +
                                "^FO220,50^FDInternational Shipping, Inc.^FS\n" +
                                "^CF0,40\n" +
                                "^FO220,100^FD1000 Shipping Lane^FS\n" +
                                "^FO220,135^FDShelbyville TN 38102^FS\n" +
                                "^FO220,170^FDUnited States (USA)^FS\n" +
                                "^FO50,250^GB700,1,3^FS\n" +
                                "\n" +
                                "^FX Second section with recipient address and permit information.\n" +
                                "^CFA,30\n" +
                                "^FO50,300^FDJohn Doe^FS\n" +
                                "^FO50,340^FD100 Main Street^FS\n" +
                                "^FO50,380^FDSpringfield TN 39021^FS\n" +
                                "^FO50,420^FDUnited States (USA)^FS\n" +
                                "^CFA,15\n" +
                                "^FO600,300^GB150,150,3^FS\n" +
                                "^FO638,340^FDPermit^FS\n" +
                                "^FO638,390^FD123456^FS\n" +
                                "^FO50,500^GB700,1,3^FS\n" +
                                "\n" +
                                "^FX Third section with barcode.\n" +
                                "^BY5,2,270\n" +
                                "^FO175,550^BC^FD1234567890^FS\n" +
                                "\n" +
                                "^XZ";
                        // The whole multi-line script is sent in a single printText call.
                        printer.printText(text);
                    }
                    // This tail runs for every id reaching this listener. An id with no branch
                    // would get only beginDocument, the feeds, the cut and finishPrint.
                    printer.feedLine();
                    printer.feedLine();
                    printer.cutPaper();
                    printer.finishPrint();
                    // Read only after finishPrint. handler treats null or an empty string as
                    // success and shows no alert.
                    String errorMessage = printer.getErrorMessage();

                    Message message = new Message();
                    // handleMessage never reads what, so this value is only carried along.
                    message.what = 11;
                    message.obj = errorMessage;
                    // sendMessage moves the result onto handler's thread, where the dialogs can be
                    // touched.
                    handler.sendMessage(message);
                }
            });
            thread.start();
        }
    };

    /**
     * Handles every listed button except the three above. Each job runs resetPrinter,
     * beginDocument, then one branch chosen by the clicked id. Unless btn_tab1 ran, it then feeds
     * two lines and cuts. Every job ends with finishPrint and a message carrying inputError if
     * set, or else the printer's error text.
     */
    private OnSingleClickListener onClickPrint = new OnSingleClickListener() {
        @Override
        public void doClick(View v) {

            if (progressDialog != null)
                progressDialog.show();

            final Button tv = (Button) v;
            tv.getText().toString();
            final int option = tv.getId();

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Fixed style used by btn_tab19 to btn_tab21 and btn_tab8. It is not read from
                    // the UI.
                    PrinterFont.PrinterFontStyle printerFontStyle = PrinterFont.PrinterFontStyle.BIG;
                    ESCPOSPrinterInterface printer = printerPOSEntity.loadImplementation(getActivity());
                    // Every option starts with resetPrinter and then beginDocument.
                    printer.resetPrinter();
                    printer.beginDocument();
                    // Read once per job. btn_tab1, btn_tab2, btn_tab4, btn_tab5 and btn_tab6 use
                    // it.
                    String textFromEditText = customEditText.getText().toString();
                    try {
                        // The field's UTF-8 bytes are turned back into a String with the platform
                        // default charset. If that throws, the value read on the line above is
                        // kept.
                        textFromEditText = new String(customEditText.getText().toString().getBytes("UTF-8"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only btn_tab1 clears this flag, after handing it as true to
                    // ESCPOSMessageBuilder. That option therefore skips the closing
                    // feedLine/cutPaper steps below. Every other option, including ids with no
                    // branch, keeps it true.
                    boolean sendPrintJob = true;

                    PrinterParameters printerParameters;
                    // Set when the encode field can't be read; shown in place of the printer's message.
                    String inputError = null;

                    if (option == R.id.btn_tab1) {
                        // Default parameters with only the repeat count set, to 1.
                        printerParameters = new PrinterParameters();
                        printerParameters.setRepeat((short) 1);
                        ESCPOSMessageBuilder.printMessage(printer, textFromEditText, printerParameters, sendPrintJob);
                        sendPrintJob = false;
                    } else if (option == R.id.btn_tab2) {
                        // btn_tab2 and btn_tab4 send the same field text, one through printText
                        // and one through printRaw.
                        printer.printText(textFromEditText);
                    } else if (option == R.id.btn_tab4) {
                        printer.printRaw(textFromEditText);
                    } else if (option == R.id.btn_tab5) {
                        // The charset name is passed exactly as typed, with no check here.
                        String charset = customCharset.getText().toString();
                        printer.printText(textFromEditText, charset);
                    } else if (option == R.id.btn_tab6) {
                        String charset = customCharset.getText().toString();
                        try {
                            // Integer.parseInt throws on an empty or non-numeric encode field.
                            // Catching it here lets the thread still reach the closing steps and
                            // post the error, so the progress dialog is always dismissed.
                            printer.printTextWithCodePage(textFromEditText, Integer.parseInt(customEncode.getText().toString()), charset);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // e.toString() includes the exception class. For example, an empty
                            // encode field gives a NumberFormatException message.
                            inputError = e.toString();
                        }
                    } else if (option == R.id.btn_tab7) {
                        // Branches btn_tab7 through btn_tab21 send the same text. They differ only
                        // in whether alignCenter is called and whether it comes after setBold or
                        // setFontStyle, so the call order within each branch is what is being
                        // exercised.
                        printer.printText("Sample Text here");
                    } else if (option == R.id.btn_tab17) {
                        printer.alignCenter();
                        printer.printText("Sample Text here");
                    } else if (option == R.id.btn_tab18) {
                        printer.setBold(true);
                        printer.alignCenter();
                        printer.printText("Sample Text here");
                    } else if (option == R.id.btn_tab19) {
                        printer.setFontStyle(printerFontStyle);
                        printer.printText("Sample Text here");
                    } else if (option == R.id.btn_tab20) {
                        printer.setFontStyle(printerFontStyle);
                        printer.alignCenter();
                        printer.printText("Sample Text here");
                    } else if (option == R.id.btn_tab21) {
                        printer.setFontStyle(printerFontStyle);
                        printer.setBold(true);
                        printer.alignCenter();
                        printer.printText("Sample Text here");
                    } else if (option == R.id.btn_tab22) {
                        printer.alignCenter();
                        // Fixed data with 48 and 6. btn_tab16 sends this identical call.
                        printer.printQrCode("12345", 48, 6);
                    } else if (option == R.id.btn_tab23) {
                        printer.alignCenter();
                        // Sample data and literal arguments, centred first.
                        printer.printBarcode("12345", 0, 0, 0, 0, 2);
                    } else if (option == R.id.btn_tab24) {
                        printer.alignCenter();
                        printer.printPdf417("abc123 d", 0, 5, 3, 0, 0, 48);
                    } else if (option == R.id.btn_tab25) {
                        // getLine and getDoubleLine come from the printer itself, so their content
                        // follows that implementation. A feedLine separates them.
                        printer.printText(printer.getLine());
                        printer.feedLine();
                        printer.printText(printer.getDoubleLine());
                    } else if (option == R.id.btn_tab8) {
                        // Sample receipt built in this order: a centred, big, bold header; reset
                        // details; a bold column heading; one item row; a right-aligned bold
                        // total; then openDrawer before the closing feed and cut.
                        printer.alignCenter();
                        printer.setFontStyle(printerFontStyle);
                        printer.setBold(true);
                        printer.printText("QuickPrinter");
                        printer.feedLine();

                        // resetPrinter plus alignCenter sits between the header line and the rest of the
                        // receipt.
                        printer.resetPrinter();
                        printer.alignCenter();
                        printer.printText("San Francisco, USA");
                        printer.feedLine();

                        printer.printText("9999-5555-666");
                        printer.feedLine();

                        printer.printText(printer.getLine());
                        printer.feedLine();

                        printer.setBold(true);
                        printer.printText("Quantity    Product    Subtotal");
                        // Bold is turned off before the item row. The total turns it back on, and
                        // no later text follows it.
                        printer.setBold(false);
                        printer.feedLine();

                        printer.printText("  2           XYZ         5.0");
                        printer.feedLine();

                        // Right alignment and bold stay in effect through the closing feeds and
                        // cut.
                        printer.alignRight();
                        printer.setBold(true);
                        printer.printText("Total $10.00");
                        printer.feedLine();

                        printer.openDrawer();
                    } else if (option == R.id.btn_tab9) {
                        // Drawer command only; the closing feeds and cut still follow.
                        printer.openDrawer();
                    } else if (option == R.id.btn_tab10) {
                        // btn_tab10 to btn_tab12 call methods with no arguments, so what prints
                        // comes entirely from the printer implementation.
                        printer.printNvGraphic();
                    } else if (option == R.id.btn_tab11) {
                        printer.printNvBitImage();
                    } else if (option == R.id.btn_tab12) {
                        printer.printDownloadedImage();
                    } else if (option == R.id.btn_tab13) {
                        printer.alignCenter();
                        // Passes an image location with width and height 200. btn_tab13 and
                        // btn_tab14 differ only in the location.
                        printer.printImage("https://public-web-production-f.squarecdn.com/assets/pages/press/downloads/square.01-53fec4249b83cfa1fa474e6a9b3afa94.jpg", 200, 200);
                    } else if (option == R.id.btn_tab14) {
                        printer.alignCenter();
                        printer.printImage("https://i.pinimg.com/564x/67/bc/f9/67bcf94654a650c98bba09bc6e0454c0.jpg", 200, 200);
                    } else if (option == R.id.btn_tab15) {
                        printer.feedLabel();
                    } else if (option == R.id.btn_tab16) {
                        printer.alignCenter();
                        printer.printQrCode("12345", 48, 6);
                    } else if (option == R.id.btn_tab26) {
                        // btn_tab26 to btn_tab33 use the overload with a leading int. The value
                        // steps from 0 to 7, one per button, with the same data and sizes.
                        printer.printQrCode(0, "12345", 48, 6);
                    } else if (option == R.id.btn_tab27) {
                        printer.printQrCode(1, "12345", 48, 6);
                    } else if (option == R.id.btn_tab28) {
                        printer.printQrCode(2, "12345", 48, 6);
                    } else if (option == R.id.btn_tab29) {
                        printer.printQrCode(3, "12345", 48, 6);
                    } else if (option == R.id.btn_tab30) {
                        printer.printQrCode(4, "12345", 48, 6);
                    } else if (option == R.id.btn_tab31) {
                        printer.printQrCode(5, "12345", 48, 6);
                    } else if (option == R.id.btn_tab32) {
                        printer.printQrCode(6, "12345", 48, 6);
                    } else if (option == R.id.btn_tab33) {
                        printer.printQrCode(7, "12345", 48, 6);
                    } else if (option == R.id.btn_tab_aligned_left) {
                        // Buttons pass 0 to 4 in the order left, center, right, left block, right
                        // block, each after alignCenter.
                        printer.alignCenter();
                        printer.printImage(0, "https://public-web-production-f.squarecdn.com/assets/pages/press/downloads/square.01-53fec4249b83cfa1fa474e6a9b3afa94.jpg", 200, 200);
                    } else if (option == R.id.btn_tab_aligned_center) {
                        printer.alignCenter();
                        printer.printImage(1, "https://public-web-production-f.squarecdn.com/assets/pages/press/downloads/square.01-53fec4249b83cfa1fa474e6a9b3afa94.jpg", 200, 200);
                    } else if (option == R.id.btn_tab_aligned_right) {
                        printer.alignCenter();
                        printer.printImage(2, "https://public-web-production-f.squarecdn.com/assets/pages/press/downloads/square.01-53fec4249b83cfa1fa474e6a9b3afa94.jpg", 200, 200);
                    } else if (option == R.id.btn_tab_left_block) {
                        printer.alignCenter();
                        printer.printImage(3, "https://public-web-production-f.squarecdn.com/assets/pages/press/downloads/square.01-53fec4249b83cfa1fa474e6a9b3afa94.jpg", 200, 200);
                    } else if (option == R.id.btn_tab_right_block) {
                        printer.alignCenter();
                        printer.printImage(4, "https://public-web-production-f.squarecdn.com/assets/pages/press/downloads/square.01-53fec4249b83cfa1fa474e6a9b3afa94.jpg", 200, 200);
                    }
                    // For btn_tab6 with an unreadable encode field, this still runs. The printer
                    // gets beginDocument, two feeds and a cut with nothing printed.
                    if (sendPrintJob) {
                        printer.feedLine();
                        printer.feedLine();
                        printer.cutPaper();
                    }
                    // Runs for every option, after the optional feed and cut.
                    printer.finishPrint();
                    String errorMessage = printer.getErrorMessage();

                    Message message = new Message();
                    message.what = 11;
                    // Example: encode field "x" on btn_tab6 posts the NumberFormatException text,
                    // even if the printer also reported an error.
                    message.obj = inputError != null ? inputError : errorMessage;
                    handler.sendMessage(message);
                }

            });

            thread.start();
        }
    };

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. handleMessage runs there, not on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fragment no longer added (its screen was rotated or closed) has no window left to
            // show the result in.
            if (!isAdded())
                return;
            // Dismissed for every message before any alert, so a job that reports nothing still
            // unblocks the screen.
            if (progressDialog != null)
                progressDialog.dismiss();

            // Null obj or an empty string means no alert. Any other text is shown as it is.
            if (msg != null && msg.obj != null) {
                String result = String.valueOf(msg.obj);
                if (result.length() > 0) {
                    Helper.showAlertDialog(getActivity(), result);
                }
            }
        };
    };
}
