/*
 * Connects PrinterTestingFragment to its inflated layout. The constructor finds five required
 * views by id, casts them and stores them in the fragment's public fields. It then puts debouncing
 * click listeners on tab0, tab2 and tab1, each calling onClickButton. unbind clears the fields and
 * listeners and works only once.
 */
package pe.gardano.printerserverapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;

public class PrinterTestingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private PrinterTestingFragment target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View viewTab0;

  private View viewTab2;

  private View viewTab1;


  @UiThread
  public PrinterTestingFragment_ViewBinding(final PrinterTestingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with the id, and castView throws if the view
    // is not the given class. The quoted names go into those messages.
    target.ivBack = Utils.castView(Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.viewFlipper = Utils.castView(Utils.findRequiredView(source, R.id.view_flipper, "field 'viewFlipper'"), R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
    target.customEditText = Utils.castView(Utils.findRequiredView(source, R.id.et_custom, "field 'customEditText'"), R.id.et_custom, "field 'customEditText'", EditText.class);
    target.customCharset = Utils.castView(Utils.findRequiredView(source, R.id.et_custom_charset, "field 'customCharset'"), R.id.et_custom_charset, "field 'customCharset'", EditText.class);
    target.customEncode = Utils.castView(Utils.findRequiredView(source, R.id.et_custom_encode, "field 'customEncode'"), R.id.et_custom_encode, "field 'customEncode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tab0, "method 'onClickButton'");
    viewTab0 = view;
    // The debouncing base class drops a click that closely follows another, before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "method 'onClickButton'");
    viewTab2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab1, "method 'onClickButton'");
    viewTab1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterTestingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.viewFlipper = null;
    target.customEditText = null;
    target.customCharset = null;
    target.customEncode = null;

    // Removing each listener drops its reference to target, and then the stored view is released.
    viewTab0.setOnClickListener(null);
    viewTab0 = null;
    viewTab2.setOnClickListener(null);
    viewTab2 = null;
    viewTab1.setOnClickListener(null);
    viewTab1 = null;
  }
}
