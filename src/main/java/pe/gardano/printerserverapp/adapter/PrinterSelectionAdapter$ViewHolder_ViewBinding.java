/*
 * Fills the four text views of a PrinterSelectionAdapter.ViewHolder from an inflated row. Unlike
 * the PrinterAdapter binding, it binds no ImageView and no string resources, so those parts of the
 * row are left untouched.
 */
package pe.gardano.printerserverapp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import app.unbind.NoOpUnbinder;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;

public class PrinterSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public PrinterSelectionAdapter$ViewHolder_ViewBinding(PrinterSelectionAdapter.ViewHolder target,
      View source) {
    // Each lookup throws if the id is missing from the row or the view is not a TextView, and the
    // error names the field.
    target.tvPrinterBrand = Utils.castView(Utils.findRequiredView(source, R.id.tv_printerBrand, "field 'tvPrinterBrand'"), R.id.tv_printerBrand, "field 'tvPrinterBrand'", TextView.class);
    target.tvPrinterType = Utils.castView(Utils.findRequiredView(source, R.id.tv_printerType, "field 'tvPrinterType'"), R.id.tv_printerType, "field 'tvPrinterType'", TextView.class);
    target.tvPrinterIdentifier = Utils.castView(Utils.findRequiredView(source, R.id.tv_printerIdentifier, "field 'tvPrinterIdentifier'"), R.id.tv_printerIdentifier, "field 'tvPrinterIdentifier'", TextView.class);
    target.tvPrinterAlias = Utils.castView(Utils.findRequiredView(source, R.id.tv_printerAlias, "field 'tvPrinterAlias'"), R.id.tv_printerAlias, "field 'tvPrinterAlias'", TextView.class);
  }

  /**
   * No target is kept, so there is nothing to release.
   */
  @Override
  public void unbind() {
    NoOpUnbinder.INSTANCE.unbind();
  }
}
