/*
 * Connects a PrinterOptionsFragment to the views of its inflated layout. The constructor looks up
 * each required view by id under the given root, casts it to its widget type and assigns it to the
 * fragment. It also hooks six check boxes so that each change in their checked state calls a
 * fragment method. Four strings from the root's resources are copied into fragment fields. The six
 * check box views are also kept in this object's own fields so that unbind can detach their
 * listeners, and unbind may run only once.
 */
package pe.gardano.printerserverapp.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;

public class PrinterOptionsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private PrinterOptionsFragment target;

  /**
   * These check box views are held apart from the fragment's fields, one for each listener set
   * below. This lets unbind remove each listener even after it has cleared the fragment's fields.
   */
  private View view7f080069;

  private View view7f080068;

  private View view7f08006d;

  private View view7f08006a;

  private View view7f08006c;

  private View view7f08006b;

  /**
   * source is the root that is searched. Every lookup is required, so an id missing from that
   * layout stops construction with an error built from the description string.
   */
  @UiThread
  public PrinterOptionsFragment_ViewBinding(final PrinterOptionsFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, because this view feeds a field and
    // also gets a listener.
    view = Utils.findRequiredView(source, R.id.cbAsk, "field 'cbAsk' and method 'onCheckAsk'");
    target.cbAsk = Utils.castView(view, R.id.cbAsk, "field 'cbAsk'", CheckBox.class);
    view7f080069 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // The new checked state is dropped, and onCheckAsk takes no arguments, so the fragment has
      // to read cbAsk if it needs the state. The listener fires for changes made through
      // setChecked as well as for taps. It holds the constructor's target, not this.target.
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckAsk();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbApplyChanges, "field 'cbApplyChanges' and method 'onCheckApplyChanges'");
    target.cbApplyChanges = Utils.castView(view, R.id.cbApplyChanges, "field 'cbApplyChanges'", CheckBox.class);
    view7f080068 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckApplyChanges();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbUseWebhook, "field 'cbUseWebhook' and method 'onWebhookChanges'");
    target.cbUseWebhook = Utils.castView(view, R.id.cbUseWebhook, "field 'cbUseWebhook'", CheckBox.class);
    view7f08006d = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onWebhookChanges();
      }
    });
    // Views with no handler need no stored reference. The cast checks the found view against
    // EditText and fails on a mismatch.
    target.webhookText = Utils.castView(Utils.findRequiredView(source, R.id.webhookText, "field 'webhookText'"), R.id.webhookText, "field 'webhookText'", EditText.class);
    target.tvDialogText = Utils.castView(Utils.findRequiredView(source, R.id.tvDialogText, "field 'tvDialogText'"), R.id.tvDialogText, "field 'tvDialogText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cbHideConfigurationButton, "field 'cbHideConfigurationButton' and method 'onCheckHideConfigurationButton'");
    target.cbHideConfigurationButton = Utils.castView(view, R.id.cbHideConfigurationButton, "field 'cbHideConfigurationButton'", CheckBox.class);
    view7f08006a = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckHideConfigurationButton();
      }
    });
    // These three are assigned as plain View with no cast, so any view type in the layout is
    // accepted.
    target.viewDialogBackgroundColor = Utils.findRequiredView(source, R.id.viewDialogBackgroundColor, "field 'viewDialogBackgroundColor'");
    target.viewDialogTextColor = Utils.findRequiredView(source, R.id.viewDialogTextColor, "field 'viewDialogTextColor'");
    target.viewPremiumFeatures = Utils.findRequiredView(source, R.id.viewPremiumFeatures, "field 'viewPremiumFeatures'");
    target.buttonResetValues = Utils.castView(Utils.findRequiredView(source, R.id.buttonResetValues, "field 'buttonResetValues'"), R.id.buttonResetValues, "field 'buttonResetValues'", Button.class);
    target.tvPinCode = Utils.castView(Utils.findRequiredView(source, R.id.tvPinCode, "field 'tvPinCode'"), R.id.tvPinCode, "field 'tvPinCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cbPINConfigurationButton, "field 'cbPINConfigurationButton' and method 'onCheckPINForConfig'");
    target.cbPINConfigurationButton = Utils.castView(view, R.id.cbPINConfigurationButton, "field 'cbPINConfigurationButton'", CheckBox.class);
    view7f08006c = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckPINForConfig();
      }
    });
    // The same pattern as cbAsk: a field, a stored view and a listener that calls a method with no
    // arguments.
    view = Utils.findRequiredView(source, R.id.cbPINCloseButton, "field 'cbPINCloseButton' and method 'onCheckPINForClose'");
    target.cbPINCloseButton = Utils.castView(view, R.id.cbPINCloseButton, "field 'cbPINCloseButton'", CheckBox.class);
    view7f08006b = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckPINForClose();
      }
    });
    target.viewRemovePIN = Utils.findRequiredView(source, R.id.viewRemovePIN, "field 'viewRemovePIN'");
    target.viewPINPremiumFeatures = Utils.findRequiredView(source, R.id.viewPINPremiumFeatures, "field 'viewPINPremiumFeatures'");
    target.viewWebhook = Utils.findRequiredView(source, R.id.viewWebhook, "field 'viewWebhook'");
    target.buttonSaveWebhook = Utils.castView(Utils.findRequiredView(source, R.id.buttonSaveWebhook, "field 'buttonSaveWebhook'"), R.id.buttonSaveWebhook, "field 'buttonSaveWebhook'", Button.class);
    target.ivBack = Utils.castView(Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack'"), R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.buttonLog = Utils.castView(Utils.findRequiredView(source, R.id.buttonLog, "field 'buttonLog'"), R.id.buttonLog, "field 'buttonLog'", Button.class);
    target.buttonLogScreen = Utils.castView(Utils.findRequiredView(source, R.id.buttonLogScreen, "field 'buttonLogScreen'"), R.id.buttonLogScreen, "field 'buttonLogScreen'", Button.class);
    target.buttonClearLogs = Utils.castView(Utils.findRequiredView(source, R.id.buttonClearLogs, "field 'buttonClearLogs'"), R.id.buttonClearLogs, "field 'buttonClearLogs'", Button.class);
    // The strings come from the source view's context, so they follow that context's current
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    // The numbers are resource ids. unbind does not clear these four string fields, so they stay
    // set on the fragment.
    target.defaultPrintingMessage = res.getString(2131689604);
    target.onlyPremiumVersion = res.getString(2131689603);
    target.changePINMessage = res.getString(2131689614);
    target.setPINMessage = res.getString(2131689616);
  }

  /**
   * Only the fragment's view fields and this object's stored check boxes are cleared, and the
   * strings are kept.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrinterOptionsFragment target = this.target;
    // A second call finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's view references lets the view hierarchy be released while the
    // fragment object lives on.
    target.cbAsk = null;
    target.cbApplyChanges = null;
    target.cbUseWebhook = null;
    target.webhookText = null;
    target.tvDialogText = null;
    target.cbHideConfigurationButton = null;
    target.viewDialogBackgroundColor = null;
    target.viewDialogTextColor = null;
    target.viewPremiumFeatures = null;
    target.buttonResetValues = null;
    target.tvPinCode = null;
    target.cbPINConfigurationButton = null;
    target.cbPINCloseButton = null;
    target.viewRemovePIN = null;
    target.viewPINPremiumFeatures = null;
    target.viewWebhook = null;
    target.buttonSaveWebhook = null;
    target.ivBack = null;
    target.buttonLog = null;
    target.buttonLogScreen = null;
    target.buttonClearLogs = null;

    ((CompoundButton) view7f080069).setOnCheckedChangeListener(null);
    // The listener was removed on the line above, so a later check change can no longer call into
    // the fragment. Dropping the stored view as well leaves this object holding no part of the
    // hierarchy, and the same pair repeats for the other five check boxes.
    view7f080069 = null;
    ((CompoundButton) view7f080068).setOnCheckedChangeListener(null);
    view7f080068 = null;
    ((CompoundButton) view7f08006d).setOnCheckedChangeListener(null);
    view7f08006d = null;
    ((CompoundButton) view7f08006a).setOnCheckedChangeListener(null);
    view7f08006a = null;
    ((CompoundButton) view7f08006c).setOnCheckedChangeListener(null);
    view7f08006c = null;
    ((CompoundButton) view7f08006b).setOnCheckedChangeListener(null);
    view7f08006b = null;
  }
}
