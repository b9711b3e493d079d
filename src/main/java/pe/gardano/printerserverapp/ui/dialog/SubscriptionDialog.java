/*
 * Shows a non-cancelable single-choice list of three subscription plans and passes the chosen
 * plan's product id to the configuration presenter. The Cancel button dismisses it without a
 * choice.
 */
package pe.gardano.printerserverapp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindString;
import butterknife.ButterKnife;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.ui.presenter.PrinterConfigurationActivityPresenter;

public class SubscriptionDialog {

    @BindString(R.string.cancel) public String textCancel;
    @BindString(R.string.subs_title) public String textTitle;
    @BindString(R.string.subs_monthly) public String subsMonthly;
    @BindString(R.string.subs_six) public String subsSix;
    @BindString(R.string.subs_yearly) public String subsYearly;

    private Context mContext;
    public AlertDialog.Builder builder;
    public PrinterConfigurationActivityPresenter presenter;

    public SubscriptionDialog(Context context, PrinterConfigurationActivityPresenter presenter) {
        this.mContext = context;
        builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        // Binding here only loads the @BindString fields, and the inflated view is never shown. It
        // must come before loadUI, which reads those strings.
        ButterKnife.bind(this, View.inflate(mContext, android.R.layout.select_dialog_singlechoice, null));
        this.presenter = presenter;
        loadUI();
    }

    private void loadUI() {
        // Items are added in the order the click handler maps them: 0 is monthly, 1 is six, 2 is
        // yearly.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(subsMonthly);
        arrayAdapter.add(subsSix);
        arrayAdapter.add(subsYearly);

        builder.setTitle(textTitle);
        builder.setNegativeButton(textCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An index outside 0 to 2 passes an empty id to the presenter.
                String suscription = "";
                if (which == 0) {
                    suscription = "qp_premium_monthly";
                } else if (which == 1) {
                    suscription = "qp_premium_six";
                } else if (which == 2) {
                    suscription = "qp_premium_yearly";
                }

                presenter.selectSuscription(suscription);
            }
        });
    }

    /**
     * Each call creates and shows a new dialog from the same builder.
     */
    public void show() {
        builder.show();
    }
}
