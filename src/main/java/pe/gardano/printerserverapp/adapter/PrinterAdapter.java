/*
 * Lists configured printers in a RecyclerView, one item_printer row per PrinterPOSEntity. Each row
 * shows a type label, an optional group line and a mark on selected printers. The list starts as
 * the presenter's getPrinterList result, and clicks and long clicks on a row go back to that
 * presenter with the row's entity. Each ViewHolder also keeps its own record of toggled positions,
 * used by its own click handler.
 */
package pe.gardano.printerserverapp.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.presenter.PrinterConfigurationActivityPresenter;

public class PrinterAdapter extends RecyclerView.Adapter<PrinterAdapter.ViewHolder> {

    public List<PrinterPOSEntity> printerList;
    /**
     * Receives row click and long-click callbacks; the listener classes read this field directly.
     */
    public PrinterConfigurationActivityPresenter presenter;


    public PrinterAdapter(PrinterConfigurationActivityPresenter presenter) {
        this.presenter = presenter;
        this.printerList = presenter.getPrinterList();
    }

    public List<PrinterPOSEntity> getPrinterList() {
        return printerList;
    }

    /**
     * Swaps the backing list without notifying the RecyclerView; the caller must signal the change
     * before rows update.
     */
    public void setPrinterList(List<PrinterPOSEntity> printerList) {
        this.printerList = printerList;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public PrinterPOSEntity getPrinterPOS(int index) {
        PrinterPOSEntity prPOS = printerList.get(index);
        return prPOS;
    }

    @Override
    public int getItemCount() {
        return printerList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PrinterPOSEntity printerPOSEntity = printerList.get(position);

        // Compares the stored int with each PrinterType value in turn; for example, a
        // PRINTER_TYPE_BLUETOOTH entity gets PRINTER_BLUETOOTH. A value matching none leaves the
        // TextView as it was, which for a recycled row is the previous row's label.
        if (printerPOSEntity.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_NETWORK.getValue()) {
            holder.tvPrinterType.setText("" + holder.PRINTER_NETWORK);
        } else if (printerPOSEntity.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_BLUETOOTH.getValue()) {
            holder.tvPrinterType.setText("" + holder.PRINTER_BLUETOOTH);
        } else if (printerPOSEntity.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
            holder.tvPrinterType.setText("" + holder.PRINTER_USB);
        } else if (printerPOSEntity.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_ECLINE_POS.getValue()) {
            holder.tvPrinterType.setText("" + holder.eclinePosLabel);
        } else if (printerPOSEntity.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_SUNMIV2.getValue()) {
            holder.tvPrinterType.setText("" + holder.sunmiLabel);
        } else if (printerPOSEntity.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_TEST.getValue()) {
            holder.tvPrinterType.setText("" + holder.testModeLabel);
        } else if (printerPOSEntity.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_DL885.getValue()) {
            holder.tvPrinterType.setText("" + holder.dl885Label);
        } else if (printerPOSEntity.getPrinterType() == PrinterPOS.PrinterType.PRINTER_TYPE_DL886.getValue()) {
            holder.tvPrinterType.setText("" + holder.dl886Label);
        }


        // The group line appears only for a non-null, non-empty group and is removed from layout
        // otherwise, so rows without a group are shorter.
        if (printerPOSEntity.getGroup() != null && printerPOSEntity.getGroup().length() > 0) {
            holder.tvPrinterGroup.setText("Group: " + printerPOSEntity.getGroup());
            holder.tvPrinterGroup.setVisibility(View.VISIBLE);
        } else {
            holder.tvPrinterGroup.setVisibility(View.GONE);
        }

        // Concatenation turns a null brand or identifier into the text null, while the alias goes
        // to setText as it is.
        holder.tvPrinterBrand.setText("" + printerPOSEntity.getBrand());
        holder.tvPrinterIdentifier.setText("" + printerPOSEntity.getCustomIdentifier());
        holder.tvPrinterAlias.setText(printerPOSEntity.getAlias());
        // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows line
        // up.
        holder.ivSelected.setVisibility((printerPOSEntity.isSelected()) ? View.VISIBLE : View.INVISIBLE);
        // New listeners are made on each bind, so each captures the entity now at this position
        // rather than one from an earlier use of the holder.
        holder.itemView.setOnLongClickListener(new PrinterAdapter$1(this, printerPOSEntity));

        // This replaces the listener the ViewHolder set on itemView in its constructor, so after
        // binding a click reaches the presenter instead of ViewHolder.onClick.
        holder.itemView.setOnClickListener(new PrinterAdapter$2(this, printerPOSEntity));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater l = LayoutInflater.from(parent.getContext());
        View v = l.inflate(R.layout.item_printer, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_printerBrand)
        public TextView tvPrinterBrand;

        @BindView(R.id.tv_printerType)
        public TextView tvPrinterType;

        @BindView(R.id.tv_printerIdentifier)
        public TextView tvPrinterIdentifier;

        @BindView(R.id.tv_printerAlias)
        public TextView tvPrinterAlias;

        @BindView(R.id.tv_printerGroup)
        public TextView tvPrinterGroup;

        @BindView(R.id.iv_selected)
        public ImageView ivSelected;

        @BindString(R.string.label_printer_network)
        public String PRINTER_NETWORK;

        @BindString(R.string.label_printer_usb)
        public String PRINTER_USB;

        @BindString(R.string.label_printer_bluetooth)
        public String PRINTER_BLUETOOTH;
        /**
         * Types without a string resource use these fixed labels.
         */
        public String eclinePosLabel = "ECLINEPOS";
        public String sunmiLabel = "Sunmiv2";
        public String testModeLabel = "Test Mode";
        public String dl885Label = "Deli DL-885";
        public String dl886Label = "Deli DL-886";

        /**
         * Positions toggled by clicks, kept per holder and keyed by adapter position.
         */
        public SparseBooleanArray selectedItems;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            selectedItems = new SparseBooleanArray();
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            //If item is already selected then remove it from array else add it
            boolean pressed = false;
            // Example: at position 3 with no entry, put(3, true) runs and the view is marked
            // pressed; a second click deletes entry 3 and clears the pressed state.
            if (selectedItems.get(getAdapterPosition(), false)) {
                selectedItems.delete(getAdapterPosition());
            } else {
                selectedItems.put(getAdapterPosition(), true);
                pressed = true;
            }
            v.setPressed(pressed);

        }
    }

}
