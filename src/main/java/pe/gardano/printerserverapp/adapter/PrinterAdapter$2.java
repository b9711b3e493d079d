/*
 * Click handler for one printer row; it passes the entity captured when the row was bound to the
 * presenter's actionItemClick.
 */
package pe.gardano.printerserverapp.adapter;

import android.view.View;

import pe.gardano.printerserverapp.entity.PrinterPOSEntity;

class PrinterAdapter$2 implements View.OnClickListener {
    public final PrinterPOSEntity printerPOSEntity;
    public final PrinterAdapter adapter;

    public PrinterAdapter$2(PrinterAdapter adapter, PrinterPOSEntity printerPOSEntity) {
        this.adapter = adapter;
        this.printerPOSEntity = printerPOSEntity;
    }

    @Override
    public void onClick(View v) {
        this.adapter.presenter.actionItemClick(this.printerPOSEntity);
    }
}
