/*
 * Connects the activation activity's fields and click handlers to the views in its layout, and
 * undoes that in unbind. The constructor looks up each required view by id, casts it when the
 * field has a specific widget type, and attaches debouncing listeners that call the activity's
 * click methods. The already-activated string is read from the source view's resources. The three
 * clickable views are kept so unbind can remove their listeners.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;

public class PrinterActivationActivity_ViewBinding implements Unbinder {
  private PrinterActivationActivity target;

  private View viewBtActivate;

  private View viewBtDeactivate;

  private View viewBtCancel;

  @UiThread
  public PrinterActivationActivity_ViewBinding(PrinterActivationActivity target) {
    // Uses the window's decor view as the source, the same root the activity binds against in
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterActivationActivity_ViewBinding(final PrinterActivationActivity target, View source
  ) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // in that message.
    target.rlLoading = Utils.findRequiredView(source, R.id.rlLoading, "field 'rlLoading'");
    target.codeText = Utils.castView(Utils.findRequiredView(source, R.id.codeText, "field 'codeText'"), R.id.codeText, "field 'codeText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btActivate, "field 'btActivate' and method 'onClickActivate'");
    target.btActivate = Utils.castView(view, R.id.btActivate, "field 'btActivate'", Button.class);
    viewBtActivate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickActivate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btDeactivate, "field 'btDeactivate' and method 'onClickDeactivate'");
    target.btDeactivate = Utils.castView(view, R.id.btDeactivate, "field 'btDeactivate'", Button.class);
    viewBtDeactivate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickDeactivate();
      }
    });
    // The cancel button has no field on the activity; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.btCancel, "method 'onClickCancel'");
    viewBtCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancel();
      }
    });
    target.stringAlreadyActivated = source.getContext().getResources().getString(R.string.text_already_activated);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterActivationActivity target = this.target;
    // Clearing target first makes unbind one-shot: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLoading = null;
    target.codeText = null;
    target.btActivate = null;
    target.btDeactivate = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    viewBtActivate.setOnClickListener(null);
    viewBtActivate = null;
    viewBtDeactivate.setOnClickListener(null);
    viewBtDeactivate = null;
    viewBtCancel.setOnClickListener(null);
    viewBtCancel = null;
  }
}
