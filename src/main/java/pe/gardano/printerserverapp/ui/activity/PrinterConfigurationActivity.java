/*
 * Hosts the printer list screen: it binds views, builds a presenter, and lets the presenter drive
 * adding, editing, deleting and selecting printers through the view callbacks, which patch the
 * shared adapter list and toggle the empty-list text. A subscription manager is chosen by initData
 * from the activation mode and then initialized in loadConfigData. Its billing callbacks query the
 * inventory, end the loading overlay and refresh the premium badge. Repeated taps or a long press
 * on the title switch the stored mode and rebuild the manager and the menu. The options menu opens
 * fragments, the tutorial and other screens, and a static helper posts notifications on the shared
 * channel.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.paperdb.Paper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.adapter.PrinterAdapter;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.dialog.PrinterConfigurationDialog;
import pe.gardano.printerserverapp.ui.dialog.SubscriptionDialog;
import pe.gardano.printerserverapp.ui.fragment.PrinterOptionsFragment;
import pe.gardano.printerserverapp.ui.fragment.PrinterTestingFragment;
import pe.gardano.printerserverapp.ui.presenter.PrinterConfigurationActivityPresenter;
import pe.gardano.printerserverapp.ui.view.PrinterConfigurationActivityView;
import pe.gardano.printerserverapp.ui.view.PrinterRecyclerView;
import pe.gardano.printerserverapp.util.Helper;
import pe.gardano.printerserverapp.util.NOSQLManager;
import pe.gardano.printerserverapp.util.OnTouchMultipleTapListener;
import pe.gardano.printerserverapp.util.subscription.GooglePlayv3SubscriptionManager;
import pe.gardano.printerserverapp.util.subscription.SubscriptionListener;
import pe.gardano.printerserverapp.util.subscription.SubscriptionManager;
import pe.gardano.printerserverapp.util.subscription.WebServiceSubscriptionManager;

import static android.content.pm.PackageManager.PERMISSION_DENIED;

public class PrinterConfigurationActivity extends AppCompatActivity implements PrinterConfigurationActivityView, SubscriptionListener {
    private static final String TAG = PrinterConfigurationActivity.class.getSimpleName();

    private static final int RC_READ_PERMISSION = 33;


    /**
     * Used as the channel id, name and description, both by createNotificationChannel and by
     * showNotification on Android O and later, where a notification posted to a channel that was
     * never created is not shown.
     */
    public static final String NOTIFICATION_CHANNEL = "main_channel";

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.rv_printer_list)
    public PrinterRecyclerView rvPrinterList;

    @BindView(R.id.tv_empty_printer_list)
    public TextView tvNoPrinterList;

    @BindView(R.id.tv_title_version)
    public TextView tvTitleVersion;

    @BindView(R.id.rl_loading)
    public View rlLoading;

    @BindView(R.id.tvPremium)
    public TextView tvPremium;

    @BindView(R.id.tv_title)
    public TextView titleView;

    /**
     * One dialog serves both adding and editing; it is built once in onCreate after the presenter
     * exists, and the add, update and cancel callbacks dismiss it.
     */
    private PrinterConfigurationDialog alertDialog;

    public PrinterConfigurationActivityPresenter presenter;
    /**
     * Recreated by each initData call; onPrinterAdded and onPrinterUpdated edit its printerList in
     * place, while onPrinterDeleted and onPrinterSelected replace the list wholesale.
     */
    public PrinterAdapter adapter;
    /**
     * Rebuilt by initData as either the web-service or the Play billing implementation, depending
     * on activation mode; onDestroy disposes it and sets it to null.
     */
    public SubscriptionManager subscriptionManager;
    /**
     * Looked up with findViewById rather than bound; its clicks still reach onClickAddButton
     * through the view binding.
     */
    public FloatingActionButton buttonAdd;

    /**
     * Set by onBillingStart and cleared by onBillingError, so it tracks whether the last billing
     * connection attempt succeeded.
     */
    public boolean billingOk = false;

    /**
     * Swipe gestures on a row are forwarded to the presenter by adapter position: a left swipe
     * deletes and a right swipe selects.
     */
    public PrinterRecyclerView.PrinterRecyclerListener printerRecyclerListener = new PrinterRecyclerView.PrinterRecyclerListener() {
        @Override
        public void onSwipeToLeft(int position) {
            presenter.actionDeletePrinter(position);
        }

        @Override
        public void onSwipeToRight(int position) {
            presenter.actionSelectPrinter(position);
        }
    };

    /**
     * Shows the mode popup anchored on the title. Either choice stores a boolean under
     * config_mode, clears the subscribed flag and reruns loadConfigData, so a new subscription
     * manager and adapter are built and initialized. It then invalidates the options menu, so
     * onCreateOptionsMenu runs again and re-evaluates which of the subscription and activation
     * items to hide.
     */
    private void showPopupMode(TextView vh) {
        PopupMenu popup = new PopupMenu(this, vh);
        popup.getMenuInflater().inflate(R.menu.mode_menu, popup.getMenu());
        // set on item selected
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){

                    case R.id.menu_mode_paypal:
                        Paper.book().write("config_mode",true);
                        NOSQLManager.setSubscribed(false);
                        break;
                    case R.id.menu_mode_email:

                        Paper.book().write("config_mode",false);
                        NOSQLManager.setSubscribed(false);
                        break;
                    // Any other item returns at once, without touching the stored mode or
                    // reloading.
                    default:
                        return true;
                }
                loadConfigData();
                supportInvalidateOptionsMenu();

                invalidateOptionsMenu();

                return true;
            }
        });
        // show menu
        popup.show();
    }

    /**
     * Sets up the list's swipe listener and vertical layout, the version label and, on Android O
     * and later, the notification channel that showNotification needs.
     */
    @Override
    public void initUI() {
        rvPrinterList.setPrinterRecyclerListener(printerRecyclerListener);
        rvPrinterList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rvPrinterList.setLayoutManager(linearLayoutManager);

        tvTitleVersion.setText(Helper.getVersionApp());

        createNotificationChannel();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.printDebug("onCreate " + PrinterConfigurationActivity.class.getSimpleName() + "::: ");
        setContentView(R.layout.printer_configuration_activity);
        // Binding must run right after setContentView, because titleView, rvPrinterList and the
        // other fields used below stay null until then.
        ButterKnife.bind(this, this.getWindow().getDecorView());

        setSupportActionBar(toolbar);
        try {
            // getSupportActionBar can return null; the catch keeps a missing action bar from
            // aborting onCreate.
            getSupportActionBar().setTitle(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        buttonAdd = findViewById(R.id.fab);

        // The presenter must exist before initDialog and loadConfigData, which pass it on to the
        // dialog and to the adapter.
        presenter = new PrinterConfigurationActivityPresenter(this);

        initDialog();

        // A tap count above 2, meaning the third tap onward, opens the mode popup; the long press
        // below opens it as well.
        titleView.setOnTouchListener(new OnTouchMultipleTapListener(false,0f) {

            @Override
            public void onMultipleTapEvent(MotionEvent e, int touchCount) {
                if (touchCount > 2) {
                    showPopupMode(titleView);
                }
            }
        });

        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                showPopupMode(titleView);

                return true;
            }
        });


        // Builds the adapter and subscription manager and starts billing on every creation,
        // including recreation after a configuration change.
        loadConfigData();

        // The tutorial opens only on a fresh start, not when the activity is restored from saved
        // state, and only while NOSQLManager reports a first run.
        if (savedInstanceState == null && NOSQLManager.isFirstTime()) {
            showTutorialActivity();
        }

        askForBluetoothPermissions();


    }

    /**
     * Order matters: initData assigns subscriptionManager and initBilling calls initialize on it,
     * so swapping them would initialize the previous manager, or a null one on the first call.
     */
    private void loadConfigData() {
        initData();
        initBilling();
    }


    /**
     * Pushes the testing fragment for the pressed printer onto the back stack so that
     * onBackPressed can pop it.
     */
    @Override
    public void onLongClickPrinter(PrinterPOSEntity printerPOSEntity) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_fragment_container, PrinterTestingFragment.newInstance(printerPOSEntity));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onPrinterAdded(PrinterPOSEntity printerPOSEntity) {
        alertDialog.dismiss();
        adapter.printerList.add(printerPOSEntity);
        // notifyItemInserted is followed by a full notifyDataSetChanged, so every row is rebound
        // anyway.
        adapter.notifyItemInserted(adapter.printerList.size() - 1);
        adapter.notifyDataSetChanged();
        validatePrinterList();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("printer_name", printerPOSEntity.getName());
        params.put("printer_brand", printerPOSEntity.getBrand());
        params.put("printer_type", printerPOSEntity.getPrinterType() + "");
        params.put("printer_mac", printerPOSEntity.getMacAddress() + "");
        params.put("printer_vendorId", printerPOSEntity.getVendorIdUSB() + "");

    }

    @Override
    public void onPrinterUpdated(PrinterPOSEntity printerPOSEntity) {
        alertDialog.dismiss();
        // find the position of the printer with the same id, first one if none matches
        int position = 0;
        for (int i = 0; i < adapter.printerList.size(); i++) {
            if (printerPOSEntity.getId() == adapter.printerList.get(i).getId()) {
                position = i;
                break;
            }
        }
        adapter.printerList.set(position, printerPOSEntity);
        adapter.notifyDataSetChanged();
        validatePrinterList();
    }

    /**
     * Places the options fragment in the shared container and adds it to the back stack, so Back
     * returns to the list.
     */
    public void showOptionsFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_fragment_container, new PrinterOptionsFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shows the premium label only while NOSQLManager reports a subscription; an exception from
     * the lookup is printed and leaves the label as it was.
     */
    private void refreshTitlePremium() {
        try {
            System.out.println("NOSQLManager.isSuscribed(): " + NOSQLManager.isSuscribed());
            if (NOSQLManager.isSuscribed()) {
                tvPremium.setVisibility(View.VISIBLE);
            } else {
                tvPremium.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On Android O and later this registers the shared channel. Importance starts at default and
     * is raised to high before createNotificationChannel, so the channel is created with high
     * importance. Older versions skip this, and showNotification sets priority on each
     * notification instead.
     */
    private void createNotificationChannel() {
        NotificationManager mNotifyManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL, NOTIFICATION_CHANNEL, importance);
            importance = NotificationManager.IMPORTANCE_HIGH;
            mChannel.setImportance(importance);
            mChannel.setDescription(NOTIFICATION_CHANNEL);
            mNotifyManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * The overlay stays up while a purchase runs; onSubscriptionError, onPurchaseFinish or a
     * failing launchPurchase removes it.
     */
    private void showLoading() {
        rlLoading.setVisibility(View.VISIBLE);
    }

    private void dismissLoading() {
        rlLoading.setVisibility(View.GONE);
    }

    private void initBilling() {
        subscriptionManager.initialize(this);
    }

    private void initDialog() {
        alertDialog = new PrinterConfigurationDialog(this, presenter);
    }

    /**
     * Opens the subscription picker, which the menu offers only outside activation mode.
     */
    private void launchSubscription() {
        SubscriptionDialog subscriptionDialog = new SubscriptionDialog(this, presenter);

        subscriptionDialog.show();
    }

    /**
     * Opens the activation screen, whose menu item is visible only in activation mode.
     */
    private void launchActivation() {
        PrinterActivationActivity.startActivity(this);
    }

    /**
     * Wired to the floating button through the view binding, which debounces rapid clicks.
     */
    @OnClick(R.id.fab)
    public void onClickAddButton() {
        presenter.actionAddPrinter();
    }

    @Override
    public void showPrinterConfigurationDialog() {
        // Avoids showing the same dialog twice when the presenter asks again while it is open.
        if (!alertDialog.isVisible())
            alertDialog.show();
    }

    @Override
    public void onPrinterDeleted(List<PrinterPOSEntity> printers) {
        adapter.setPrinterList(printers);
        adapter.notifyDataSetChanged();
        validatePrinterList();
    }

    @Override
    public void onPrinterCancelled() {
        alertDialog.dismiss();
    }

    /**
     * Replaces the list the same way onPrinterDeleted does, but does not rerun
     * validatePrinterList.
     */
    @Override
    public void onPrinterSelected(List<PrinterPOSEntity> printers) {
        adapter.setPrinterList(printers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickPrinter(PrinterPOSEntity printerPOSEntity) {
        // A tap loads the printer into the edit dialog only while the dialog is hidden, so an open
        // form is not overwritten.
        if (!alertDialog.isVisible()) {
            alertDialog.loadPrinterSelected(printerPOSEntity);
        }
    }

    /**
     * Shows either the empty-list message or the list, never both, based on the adapter's item
     * count.
     */
    private void validatePrinterList() {
        if (adapter.getItemCount() == 0) {
            tvNoPrinterList.setVisibility(View.VISIBLE);
            rvPrinterList.setVisibility(View.GONE);
        } else {
            tvNoPrinterList.setVisibility(View.GONE);
            rvPrinterList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * exec returns immediately while "logcat -d -f" dumps the log and exits, so logcat.txt may
     * still be growing when the chooser opens.
     */
    public void SendLoagcatMail() {

        // Written at the root of external storage; the same absolute path goes to logcat's -f
        // option and, as a string, into EXTRA_STREAM.
        File outputFile = new File(Environment.getExternalStorageDirectory(), "logcat.txt");

        // Call cmd to capture log in logcat.txt
        try {
            Runtime.getRuntime().exec("logcat -d -f " + outputFile.getAbsolutePath());
        } catch (IOException e1) {
            e1.printStackTrace();
            Toast.makeText(this, e1.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        // To email logcat.txt
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setType("vnd.android.cursor.item/email");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@printer.example"});
        emailIntent.putExtra(Intent.EXTRA_STREAM, outputFile.getAbsolutePath());
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));

        Toast.makeText(this,"FILE SAVED: "+outputFile.getAbsolutePath(),Toast.LENGTH_LONG).show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Exactly one of the subscription and activation items stays visible: activation mode
        // hides subscription, and any other mode hides activation.
        if (NOSQLManager.isActivationMode()) {
            menu.findItem(R.id.action_subscription).setVisible(false);
        } else {
            menu.findItem(R.id.action_activation).setVisible(false);
        }

        return true;
    }

    /**
     * The returned value comes from super for every item, including the ones handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_tutorial) {
            showTutorialActivity();
        } else if (id == R.id.action_about) {
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps; if none exists,
            // startActivity throws and a snackbar shows the support address instead.
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
                intent.putExtra(Intent.EXTRA_SUBJECT, "About Quick Printer...");
                intent.setData(Uri.parse("mailto:support@printer.example"));
                startActivity(intent);
            } catch (Exception e) {
                Helper.showShortSnackbar("Send me an email to: support@printer.example", rvPrinterList);
                e.printStackTrace();
            }
        } else if (id == R.id.action_subscription) {
            launchSubscription();
        } else if (id == R.id.action_options) {
            showOptionsFragment();
        } else if (id == R.id.action_activation) {
            launchActivation();
        } else if (id == R.id.action_read_me) {
            startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse("https://printer.example/quickprinter/README.md"))));
        }else if (id == R.id.action_group) {
            GroupsScreenActivity.startActivity(this);
        }

        return super.onOptionsItemSelected(item);
    }

    public void showTutorialActivity() {
        Intent intent = new Intent(PrinterConfigurationActivity.this, PrinterTutorialActivity.class);
        startActivity(intent);
    }

    /**
     * Acts only on API 31 and later: it asks for BLUETOOTH_CONNECT if that is missing, and
     * otherwise for BLUETOOTH_SCAN if that is missing. Because the branches exclude each other,
     * one call requests at most one permission, so SCAN is asked only on a later call made after
     * CONNECT is granted.
     */
    public void askForBluetoothPermissions() {

        System.out.println("dev ask for permissions");

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT)
                == PERMISSION_DENIED&& Build.VERSION.SDK_INT>=31) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                    2123);

       }else if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_SCAN)
                == PERMISSION_DENIED&& Build.VERSION.SDK_INT>=31){

           ActivityCompat.requestPermissions(this,
                   new String[]{Manifest.permission.BLUETOOTH_SCAN},
                   3123);
       }
    }
    /**
     * Results are only passed to super; neither request code starts a follow-up action here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Called from loadConfigData, including after each mode change. It creates a fresh
     * subscription manager for the current mode and a fresh adapter that replaces the previous one
     * on the list, then sets the empty-list state and refreshes the badge.
     */
    public void initData() {

        if (NOSQLManager.isActivationMode()) {
            subscriptionManager = new WebServiceSubscriptionManager(this, this);
        } else {
            subscriptionManager = new GooglePlayv3SubscriptionManager(this, this);
        }

        adapter = new PrinterAdapter(presenter);
        rvPrinterList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        validatePrinterList();

        refreshTitlePremium();
    }

    /**
     * Shows the loading overlay and starts the purchase for the chosen product id. If
     * launchPurchase throws, the overlay is removed and a generic unsupported message goes through
     * onSubscriptionError.
     */
    @Override
    public void onSubscriptionSelected(String skuSelected) {
        showLoading();
        try {
            subscriptionManager.launchPurchase(skuSelected);
        } catch (Exception ex) {
            dismissLoading();
            ex.printStackTrace();
            onSubscriptionError("Your device doesn't support Suscriptions");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Request code 334 returns an optional "param_message". On RESULT_OK a non-empty message goes
     * through onPurchaseFinish, and the badge is refreshed either way. Other codes go to the
     * helper; with no manager or helper they go to super, which passes fragment results on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == 334) {
            if (resultCode == Activity.RESULT_OK) {
                String message = data.getStringExtra("param_message");
                if (message != null && !message.isEmpty()) {
                    onPurchaseFinish(message);
                }
                refreshTitlePremium();
            }
        } else {
            // Other request codes first go to the subscription helper, when one exists, and reach
            // super only if the helper does not handle them.
            if (subscriptionManager != null && subscriptionManager.getmHelper() != null) {
                // Pass on the activity result to the helper for handling
                if (!subscriptionManager.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
                    // not handled, so handle it ourselves
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.d(TAG, "onActivityResult handled by IABUtil.");
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Ends the loading state and shows the message in a long snackbar; onSubscriptionSelected also
     * uses it.
     */
    public void onSubscriptionError(String message) {
        dismissLoading();
        Helper.showLongSnackbar(message, rvPrinterList);
    }

    @Override
    public void onPurchaseFinish(String message) {
        dismissLoading();
        if (message != null && !message.isEmpty()) {
            Helper.showLongSnackbar(message, rvPrinterList);
        }
        refreshTitlePremium();
    }

    @Override
    public void onBillingStart() {
        this.billingOk = true;
        System.out.println("billingOk :" + billingOk);
        if (billingOk) {
            subscriptionManager.queryInventory();
        }
    }

    @Override
    public void onBillingError() {
        this.billingOk = false;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCloseApplication(String errorMessage) {
        Intent output = this.getIntent();
        int result = Activity.RESULT_OK;
        if (errorMessage != null && errorMessage.length() > 0) {
            output.putExtra("errorMessage", errorMessage);
            result = Activity.RESULT_CANCELED;
        }

        this.setResult(result, output);
        this.setIntent(output);

        finish();
    }

    /**
     * Fragments pushed by onLongClickPrinter or showOptionsFragment are popped first, showing
     * the action bar again (the fragments hide it). Only an empty back stack leaves the activity.
     */
    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportActionBar().show();
            getSupportFragmentManager().popBackStackImmediate();
        } else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptionManager.getmHelper() != null) {
            try {
                subscriptionManager.getmHelper().dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        subscriptionManager.dispose();
        subscriptionManager.setmHelper(null);
        subscriptionManager = null;
    }


    /**
     * Static, so it can post from any context. On O and later the channel's importance applies, so
     * defaults and priority are set only on the older builder. The notification id is the current
     * time cast to int, so notifications posted in different milliseconds get separate ids and do
     * not replace one another.
     */
    public static void showNotification(String text, String title, Context context) {
        NotificationManager mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder;

        System.out.println("message: " + text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder =
                    new Notification.Builder(context, NOTIFICATION_CHANNEL)
                            .setContentTitle("Printed from: " + title)
                            .setContentText("Content...")
                            .setSmallIcon(R.drawable.ic_stat)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_stat))
                            .setStyle(new Notification.BigTextStyle()
                                    .bigText(text));

        } else {
            mBuilder =
                    new Notification.Builder(context)
                            .setContentTitle("Printed from: " + title)
                            .setContentText("Content...")
                            .setSmallIcon(R.drawable.ic_stat)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_stat))
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setStyle(new Notification.BigTextStyle()
                                    .bigText(text));
        }
        Notification notification = mBuilder.build();

        mNotifyManager.notify((int) System.currentTimeMillis(), notification);
    }

}
