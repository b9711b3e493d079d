/*
 * Connects a PrintingDialog to its inflated layout. The constructor looks up each view by id,
 * casts it to the field's type, attaches click handlers to the three buttons and loads three label
 * strings from resources. unbind() reverses this once by clearing the view fields and detaching
 * the listeners, and it refuses a second call.
 */
package pe.gardano.printerserverapp.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;

public class PrintingDialog_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); null afterwards marks the binding as cleared.
   */
  private PrintingDialog target;

  /**
   * The button views are kept so unbind() can remove the listeners attached here.
   */
  private View viewRetry;

  private View viewConfig;

  private View viewFinish;

  @UiThread
  public PrintingDialog_ViewBinding(final PrintingDialog target, View source) {
    this.target = target;

    View view;
    target.tvErrorMessage = Utils.castView(Utils.findRequiredView(source, R.id.dialogErrorText, "field 'tvErrorMessage'"), R.id.dialogErrorText, "field 'tvErrorMessage'", TextView.class);
    target.tvPrinterType = Utils.castView(Utils.findRequiredView(source, R.id.tvPrinterType, "field 'tvPrinterType'"), R.id.tvPrinterType, "field 'tvPrinterType'", TextView.class);
    target.tvPrinterBrand = Utils.castView(Utils.findRequiredView(source, R.id.tvPrinterBrand, "field 'tvPrinterBrand'"), R.id.tvPrinterBrand, "field 'tvPrinterBrand'", TextView.class);
    target.tvPrinterIdentifier = Utils.castView(Utils.findRequiredView(source, R.id.tvPrinterIdentifier, "field 'tvPrinterIdentifier'"), R.id.tvPrinterIdentifier, "field 'tvPrinterIdentifier'", TextView.class);
    target.loadingDialogText = Utils.castView(Utils.findRequiredView(source, R.id.dialogLoadingText, "field 'loadingDialogText'"), R.id.dialogLoadingText, "field 'loadingDialogText'", TextView.class);
    target.loadingDialogBackground = Utils.findRequiredView(source, R.id.dialogLoadingBackground, "field 'loadingDialogBackground'");
    // Finish, Config and Retry each use one lookup for both the field and the listener.
    // DebouncingOnClickListener drops further clicks until the main thread has moved past the
    // first one, so a quick double tap calls the handler once.
    view = Utils.findRequiredView(source, R.id.dialogButtonFinish, "field 'btFinish' and method 'onClickFinish'");
    target.btFinish = Utils.castView(view, R.id.dialogButtonFinish, "field 'btFinish'", Button.class);
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialogButtonConfig, "field 'btConfig' and method 'onClickConfig'");
    target.btConfig = Utils.castView(view, R.id.dialogButtonConfig, "field 'btConfig'", Button.class);
    viewConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfig();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialogButtonRetry, "field 'btRetry' and method 'onClickRetry'");
    target.btRetry = Utils.castView(view, R.id.dialogButtonRetry, "field 'btRetry'", Button.class);
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRetry();
      }
    });
    target.ivLogo = Utils.findRequiredView(source, R.id.dialogLoadingLogo, "field 'ivLogo'");
    target.llPrinterContent = Utils.findRequiredView(source, R.id.llPrinterContent, "field 'llPrinterContent'");
    target.llButtonBar = Utils.findRequiredView(source, R.id.llButtonBar, "field 'llButtonBar'");
    target.btCancelList = Utils.castView(Utils.findRequiredView(source, R.id.btCancelList, "field 'btCancelList'"), R.id.btCancelList, "field 'btCancelList'", Button.class);
    target.printerLayout = Utils.findRequiredView(source, R.id.llContainerCard, "field 'printerLayout'");
    target.rlLoading = Utils.findRequiredView(source, R.id.rlLoading, "field 'rlLoading'");
    target.rlPrinterSelection = Utils.findRequiredView(source, R.id.rlPrinterSelection, "field 'rlPrinterSelection'");
    target.lvPrinterSelection = Utils.castView(Utils.findRequiredView(source, R.id.lvPrinterSelection, "field 'lvPrinterSelection'"), R.id.lvPrinterSelection, "field 'lvPrinterSelection'", ListView.class);

    // Strings come from the resources of the layout's context, matching the @BindString
    // declarations.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.PRINTER_NETWORK = res.getString(R.string.network);
    target.PRINTER_BLUETOOTH = res.getString(R.string.bluetooth);
    target.PRINTER_USB = res.getString(R.string.usb);
  }

  @CallSuper
  @Override
  public void unbind() {
    PrintingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvErrorMessage = null;
    target.tvPrinterType = null;
    target.tvPrinterBrand = null;
    target.tvPrinterIdentifier = null;
    target.loadingDialogText = null;
    target.loadingDialogBackground = null;
    target.btFinish = null;
    target.btConfig = null;
    target.btRetry = null;
    target.ivLogo = null;
    target.llPrinterContent = null;
    target.llButtonBar = null;
    target.btCancelList = null;
    target.printerLayout = null;
    target.rlLoading = null;
    target.rlPrinterSelection = null;
    target.lvPrinterSelection = null;

    // Removing the listeners stops the buttons from calling back into a dialog whose view fields
    // are now null.
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewConfig.setOnClickListener(null);
    viewConfig = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
  }
}
