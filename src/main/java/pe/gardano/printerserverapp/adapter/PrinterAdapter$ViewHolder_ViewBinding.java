/*
 * Fills a PrinterAdapter.ViewHolder from an inflated row. It looks up six views by id and casts
 * each to its type, then reads three type labels from string resources. A missing id or a wrong
 * view type throws here, before the holder is ever used.
 */
package pe.gardano.printerserverapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import app.unbind.NoOpUnbinder;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;

public class PrinterAdapter$ViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public PrinterAdapter$ViewHolder_ViewBinding(PrinterAdapter.ViewHolder target, View source) {
    // findRequiredView fails when the id is absent from the row, and castView fails when the view
    // is not of the requested class; the quoted field name goes into that error message.
    target.tvPrinterBrand = Utils.castView(Utils.findRequiredView(source, R.id.tv_printerBrand, "field 'tvPrinterBrand'"), R.id.tv_printerBrand, "field 'tvPrinterBrand'", TextView.class);
    target.tvPrinterType = Utils.castView(Utils.findRequiredView(source, R.id.tv_printerType, "field 'tvPrinterType'"), R.id.tv_printerType, "field 'tvPrinterType'", TextView.class);
    target.tvPrinterIdentifier = Utils.castView(Utils.findRequiredView(source, R.id.tv_printerIdentifier, "field 'tvPrinterIdentifier'"), R.id.tv_printerIdentifier, "field 'tvPrinterIdentifier'", TextView.class);
    target.tvPrinterAlias = Utils.castView(Utils.findRequiredView(source, R.id.tv_printerAlias, "field 'tvPrinterAlias'"), R.id.tv_printerAlias, "field 'tvPrinterAlias'", TextView.class);
    target.tvPrinterGroup = Utils.castView(Utils.findRequiredView(source, R.id.tv_printerGroup, "field 'tvPrinterGroup'"), R.id.tv_printerGroup, "field 'tvPrinterGroup'", TextView.class);
    target.ivSelected = Utils.castView(Utils.findRequiredView(source, R.id.iv_selected, "field 'ivSelected'"), R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    // The labels are resolved through the row's own context, so they follow that context's current
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.PRINTER_NETWORK = res.getString(R.string.label_printer_network);
    target.PRINTER_BLUETOOTH = res.getString(R.string.label_printer_bluetooth);
    target.PRINTER_USB = res.getString(R.string.label_printer_usb);
  }

  /**
   * No target is kept, so there is nothing to release.
   */
  @Override
  public void unbind() {
    NoOpUnbinder.INSTANCE.unbind();
  }
}
