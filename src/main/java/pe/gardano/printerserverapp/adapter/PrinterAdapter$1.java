/*
 * Long-click handler for one printer row; it hands the entity captured at bind time to the
 * presenter's actionLongClick.
 */
package pe.gardano.printerserverapp.adapter;

import android.view.View;

import pe.gardano.printerserverapp.entity.PrinterPOSEntity;

class PrinterAdapter$1 implements View.OnLongClickListener {
    public final PrinterPOSEntity printerPOSEntity;
    public final PrinterAdapter adapter;

    public PrinterAdapter$1(PrinterAdapter adapter, PrinterPOSEntity printerPOSEntity) {
        this.adapter = adapter;
        this.printerPOSEntity = printerPOSEntity;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.presenter.actionLongClick(this.printerPOSEntity);
        // Returning true consumes the long press, so the row's click listener does not also fire
        // for it.
        return true;
    }
}
