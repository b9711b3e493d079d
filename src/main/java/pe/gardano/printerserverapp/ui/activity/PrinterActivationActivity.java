/*
 * Shows an activation screen, opened for a result, where the user enters a code to activate this
 * device or deactivates an existing activation. On creation it binds the views and builds the
 * presenter with this activity as its view. If a subscription id is stored it asks the presenter
 * to check that activation; otherwise it pings. The presenter then drives the screen through the
 * View callbacks: loading toggles, errors as snackbars, an already-activated mode, and success,
 * which returns the device id to the caller. Opening and closing both use the same slide
 * animation.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.ui.presenter.PrinterActivationActivityPresenter;
import pe.gardano.printerserverapp.util.Helper;
import pe.gardano.printerserverapp.util.NOSQLManager;

public class PrinterActivationActivity extends AppCompatActivity implements PrinterActivationActivityPresenter.View {

  /**
   * Callers should match this code in onActivityResult to pick up this screen's result.
   */
  public static final int REQUEST_CODE_ACTIVATION = 334;
  /**
   * Intent extra key for the result text: the device id after activation, or the already-activated
   * string on cancel.
   */
  public static final String PARAM_MESSAGE = "param_message";

  @BindView(R.id.rlLoading) public View rlLoading;
  @BindView(R.id.codeText) public EditText codeText;
  @BindView(R.id.btActivate) public Button btActivate;
  @BindView(R.id.btDeactivate) public Button btDeactivate;

  @BindString(R.string.text_already_activated) public String stringAlreadyActivated;

  public PrinterActivationActivityPresenter presenter;

  public static void startActivity(final Activity context) {
    Intent intent = new Intent(context, PrinterActivationActivity.class);
    context.startActivityForResult(intent, REQUEST_CODE_ACTIVATION);
    context.overridePendingTransition(R.anim.just_slide_from_bottom, R.anim.no_animation);
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_printer_activation);
    ButterKnife.setDebug(false);
    // Binding has to happen before any presenter call, because the callbacks touch these bound
    // views.
    ButterKnife.bind(this, getWindow().getDecorView());
    // Full width but content height, so the window is only as tall as its contents.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    presenter = new PrinterActivationActivityPresenter(this);

    final String idSuscrito = NOSQLManager.getIdSubscribed();
    // An empty stored id counts as none and falls through to the ping.
    if (idSuscrito != null && idSuscrito.length() > 0) {
      presenter.actionCheckPreviousActivation(idSuscrito, false);
    } else {
      presenter.actionPing();
    }
  }

  @Override
  public void finish() {
    super.finish();
    this.overridePendingTransition(R.anim.just_slide_from_bottom, R.anim.no_animation);
  }

  @Override
  public void showLoading() {
    rlLoading.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideLoading() {
    rlLoading.setVisibility(View.GONE);
  }

  @Override
  public void onActivationSuccess(String deviceId) {
    Intent retIntent = new Intent();
    retIntent.putExtra(PARAM_MESSAGE, deviceId);
    setResult(RESULT_OK, retIntent);
    finish();
  }

  @Override
  public void onActivationError(String message) {
    Helper.showLongSnackbar(message, codeText);
  }

  @Override
  public void onAlreadyActivated() {
    codeText.setText(stringAlreadyActivated);
    codeText.setEnabled(false);
    btActivate.setVisibility(View.GONE);
    btDeactivate.setVisibility(View.VISIBLE);
  }

  @OnClick(R.id.btActivate)
  public void onClickActivate() {
    // Null means both checks passed; any other value is the message to show.
    final String validationMessage = validate();

    if (validationMessage != null) {
      codeText.setError(validationMessage);
      return;
    } else {
      // Clears an error left by an earlier failed attempt once the input is valid.
      codeText.setError(null);
    }

    Helper.hideKeyboard(this, codeText);
    // The MAC address and device description are read again here rather than reused from validate.
    presenter.actionActivate(codeText.getText().toString(), Helper.getMacAddress(),
        Helper.getDeviceDescription());
  }

  @OnClick(R.id.btDeactivate)
  public void onClickDeactivate() {
    Helper.hideKeyboard(this, codeText);
    String idDevice = NOSQLManager.getIdSubscribed();

    // Without a stored id there is nothing to deactivate, so a non-cancelable dialog is shown and
    // its OK closes the screen without setting a result.
    if (idDevice == null
        || idDevice.length() == 0) {
      DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
          finish();
        }
      };

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("Your device can't be recognized, try again");
      builder.setPositiveButton("OK", onClickListener);
      builder.setCancelable(false);
      builder.create().show();
      return;
    }

    // The stored id is sent as the device to deactivate.
    presenter.actionDeactivate(idDevice);
  }

  @OnClick(R.id.btCancel)
  public void onClickCancel() {
    // When already subscribed, cancelling still reports RESULT_OK with the already-activated text;
    // otherwise no result is set and the caller gets Android's default RESULT_CANCELED.
    if (NOSQLManager.isSuscribed()) {
      Intent retIntent = new Intent();
      retIntent.putExtra(PARAM_MESSAGE, stringAlreadyActivated);
      setResult(RESULT_OK, retIntent);
    }
    finish();
  }

  /**
   * The MAC is checked first, so with an empty MAC and an empty code the user sees "Your mac
   * address is invalid". A code of only spaces trims to empty and is rejected.
   */
  private String validate() {
    String macAddress = Helper.getMacAddress();
    if (macAddress == null
        || macAddress.length() == 0) return "Your mac address is invalid";

    String code = codeText.getText().toString().trim();
    if (code.isEmpty()) return "You must enter a valid code";

    return null;
  }
}
