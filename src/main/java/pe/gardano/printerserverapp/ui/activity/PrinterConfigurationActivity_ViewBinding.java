/*
 * Connects the activity's fields to views found by id in a source view; the one-argument
 * constructor uses the window's decor view, the same root the activity passes to ButterKnife.bind.
 * Each required lookup throws an exception naming the field when the id is missing or the view has
 * the wrong type. The floating button's click goes to onClickAddButton through a debouncing
 * listener. unbind reverses all of this: it nulls every bound field, detaches the click listener
 * and may run only once.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.ui.view.PrinterRecyclerView;

public class PrinterConfigurationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private PrinterConfigurationActivity target;

  /**
   * Kept so that unbind can detach the click listener from the button.
   */
  private View fabView;

  @UiThread
  public PrinterConfigurationActivity_ViewBinding(PrinterConfigurationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterConfigurationActivity_ViewBinding(final PrinterConfigurationActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvPrinterList = Utils.castView(Utils.findRequiredView(source, R.id.rv_printer_list, "field 'rvPrinterList'"), R.id.rv_printer_list, "field 'rvPrinterList'", PrinterRecyclerView.class);
    target.tvNoPrinterList = Utils.castView(Utils.findRequiredView(source, R.id.tv_empty_printer_list, "field 'tvNoPrinterList'"), R.id.tv_empty_printer_list, "field 'tvNoPrinterList'", TextView.class);
    target.tvTitleVersion = Utils.castView(Utils.findRequiredView(source, R.id.tv_title_version, "field 'tvTitleVersion'"), R.id.tv_title_version, "field 'tvTitleVersion'", TextView.class);
    target.rlLoading = Utils.findRequiredView(source, R.id.rl_loading, "field 'rlLoading'");
    target.tvPremium = Utils.castView(Utils.findRequiredView(source, R.id.tvPremium, "field 'tvPremium'"), R.id.tvPremium, "field 'tvPremium'", TextView.class);
    target.titleView = Utils.castView(Utils.findRequiredView(source, R.id.tv_title, "field 'titleView'"), R.id.tv_title, "field 'titleView'", TextView.class);
    // The button is looked up only to attach the click handler; no activity field is set from it.
    view = Utils.findRequiredView(source, R.id.fab, "method 'onClickAddButton'");
    fabView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a burst of taps
    // calls onClickAddButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterConfigurationActivity target = this.target;
    // A second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvPrinterList = null;
    target.tvNoPrinterList = null;
    target.tvTitleVersion = null;
    target.rlLoading = null;
    target.tvPremium = null;
    target.titleView = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
