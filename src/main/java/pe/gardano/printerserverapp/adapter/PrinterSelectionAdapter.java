/*
 * Feeds a list of PrinterPOSEntity objects to an AdapterView, reusing the item_printer row layout
 * but showing only brand, identifier and alias. Rows are recycled: a new row is inflated only when
 * none is passed in. Its holder is then stored as the view's tag, so later calls skip the view
 * lookups.
 */
package pe.gardano.printerserverapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;

public class PrinterSelectionAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<PrinterPOSEntity> entities;

    public PrinterSelectionAdapter(Context context, List<PrinterPOSEntity> entities) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public PrinterPOSEntity getItem(int index) {
        return entities.get(index);
    }

    /**
     * The position doubles as the id, so ids do not stay with an entity when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view must have been made by this method, since its tag is cast to ViewHolder.
        if (v != null) {
            holder = (ViewHolder) v.getTag();
        } else {
            v = inflater.inflate(R.layout.item_printer, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        PrinterPOSEntity printerPOSEntity = entities.get(pos);

        // The type line is hidden on every bind, so no row here shows a printer type.
        holder.tvPrinterType.setVisibility(View.GONE);

        holder.tvPrinterBrand.setText("" + printerPOSEntity.getBrand());
        holder.tvPrinterIdentifier.setText("" + printerPOSEntity.getCustomIdentifier());
        holder.tvPrinterAlias.setText(printerPOSEntity.getAlias());
        return v;
    }

    public static class ViewHolder {
        @BindView(R.id.tv_printerBrand)
        public TextView tvPrinterBrand;

        @BindView(R.id.tv_printerType)
        public TextView tvPrinterType;

        @BindView(R.id.tv_printerIdentifier)
        public TextView tvPrinterIdentifier;

        @BindView(R.id.tv_printerAlias)
        public TextView tvPrinterAlias;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
