/*
 * Binds the views of the printer configuration layout to fields of PrinterConfigurationDialog,
 * wires the four buttons and the subnet checkbox to its handlers, and loads its label strings. The
 * constructor must run on the inflated layout before the dialog touches these fields. unbind
 * undoes all of it and can be called only once.
 */
package pe.gardano.printerserverapp.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;

public class PrinterConfigurationDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null and throws IllegalStateException.
   */
  private PrinterConfigurationDialog target;

  /**
   * The views with listeners are kept so that unbind can detach those listeners later.
   */
  private View searchButtonView;

  private View cancelButtonView;

  private View saveButtonView;

  private View testButtonView;

  private View subNetCheckView;

  /**
   * findRequiredView throws when an id is missing from source, and the description string names
   * the field in the error message. Every field listed here must therefore exist in the layout.
   */
  @UiThread
  public PrinterConfigurationDialog_ViewBinding(final PrinterConfigurationDialog target,
      View source) {
    this.target = target;

    View view;
    target.svPrinterType = Utils.findRequiredViewAsType(source, R.id.svPrinterType, "field 'svPrinterType'", Spinner.class);
    target.svPrinterEncoding = Utils.findRequiredViewAsType(source, R.id.svPrinterEncoding, "field 'svPrinterEncoding'", Spinner.class);
    target.svPrinterMode = Utils.findRequiredViewAsType(source, R.id.svPrinterMode, "field 'svPrinterMode'", Spinner.class);
    target.svGroup = Utils.findRequiredViewAsType(source, R.id.svGroup, "field 'svGroup'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btSearch, "field 'btSearch' and method 'onClickSearchButton'");
    target.btSearch = Utils.castView(view, R.id.btSearch, "field 'btSearch'", Button.class);
    searchButtonView = view;
    // The debouncing listener drops a repeated click that arrives before the first is handled, so
    // a quick double tap runs onClickSearchButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSearchButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btCancel, "field 'btCancel' and method 'onClickCancelButton'");
    target.btCancel = Utils.castView(view, R.id.btCancel, "field 'btCancel'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btSave, "field 'btSave' and method 'onClickSaveButton'");
    target.btSave = Utils.castView(view, R.id.btSave, "field 'btSave'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSaveButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btTest, "field 'btTest' and method 'onClickTestButton'");
    target.btTest = Utils.castView(view, R.id.btTest, "field 'btTest'", Button.class);
    testButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickTestButton();
      }
    });
    target.tvPrinterType = Utils.findRequiredViewAsType(source, R.id.tvPrinterType, "field 'tvPrinterType'", TextView.class);
    target.tvPrinterBrand = Utils.findRequiredViewAsType(source, R.id.tvPrinterBrand, "field 'tvPrinterBrand'", TextView.class);
    target.tvPrinterIdentifier = Utils.findRequiredViewAsType(source, R.id.tvPrinterIdentifier, "field 'tvPrinterIdentifier'", TextView.class);
    target.etPrinterAlias = Utils.findRequiredViewAsType(source, R.id.etPrinterAlias, "field 'etPrinterAlias'", EditText.class);
    target.layoutPrinterEncoding = Utils.findRequiredView(source, R.id.layoutPrinterEncoding, "field 'layoutPrinterEncoding'");
    target.layoutPrinterMode = Utils.findRequiredView(source, R.id.layoutPrinterMode, "field 'layoutPrinterMode'");
    target.layoutPrinterGroup = Utils.findRequiredView(source, R.id.layoutPrinterGroup, "field 'layoutPrinterGroup'");
    target.rlLoading = Utils.findRequiredView(source, R.id.rlLoading, "field 'rlLoading'");
    target.llPrinterDetail = Utils.findRequiredView(source, R.id.llPrinterDetail, "field 'llPrinterDetail'");
    target.tvNoPrinterSelected = Utils.findRequiredViewAsType(source, R.id.tvNoPrinterSelected, "field 'tvNoPrinterSelected'", TextView.class);
    target.lySubNet = Utils.findRequiredView(source, R.id.lySubNet, "field 'lySubNet'");
    view = Utils.findRequiredView(source, R.id.checkSubNet, "field 'checkSubNet' and method 'onCheckSubNet'");
    target.checkSubNet = Utils.castView(view, R.id.checkSubNet, "field 'checkSubNet'", CheckBox.class);
    subNetCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckSubNet();
      }
    });
    target.etFrom = Utils.findRequiredViewAsType(source, R.id.etFrom, "field 'etFrom'", EditText.class);
    target.etTo = Utils.findRequiredViewAsType(source, R.id.etTo, "field 'etTo'", EditText.class);

    // The strings are read once, at bind time, from the resources of the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.PRINTER_NETWORK = res.getString(R.string.PRINTER_NETWORK);
    target.PRINTER_BLUETOOTH = res.getString(R.string.PRINTER_BLUETOOTH);
    target.PRINTER_USB = res.getString(R.string.PRINTER_USB);
    target.emptyPrinters = res.getString(R.string.EMPTY_PRINTERS);
    target.labelSelect = res.getString(R.string.LABEL_SELECT_AN_IMPRESSOR);
    target.messageAlias = res.getString(R.string.SETTING_MESSAGE_ALIAS);
    target.messageAliasRepeat = res.getString(R.string.SETTING_MESSAGE_ALIAS_REPEAT);
  }

  /**
   * Clearing target first makes a repeated call fail instead of running twice. The fields are then
   * set to null, and the listeners are detached so the views stop pointing at the dialog's
   * handlers.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrinterConfigurationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svPrinterType = null;
    target.svPrinterEncoding = null;
    target.svPrinterMode = null;
    target.svGroup = null;
    target.btSearch = null;
    target.btCancel = null;
    target.btSave = null;
    target.btTest = null;
    target.tvPrinterType = null;
    target.tvPrinterBrand = null;
    target.tvPrinterIdentifier = null;
    target.etPrinterAlias = null;
    target.layoutPrinterEncoding = null;
    target.layoutPrinterMode = null;
    target.layoutPrinterGroup = null;
    target.rlLoading = null;
    target.llPrinterDetail = null;
    target.tvNoPrinterSelected = null;
    target.lySubNet = null;
    target.checkSubNet = null;
    target.etFrom = null;
    target.etTo = null;

    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    testButtonView.setOnClickListener(null);
    testButtonView = null;
    ((CompoundButton) subNetCheckView).setOnCheckedChangeListener(null);
    subNetCheckView = null;
  }
}
