package pe.gardano.printerserverapp.ui.fragment;

import androidx.fragment.app.Fragment;

import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;

/**
 * Base of the fragments shown over the printer list in PrinterConfigurationActivity.
 */
public class ParentFragment extends Fragment {

    /**
     * The hosting activity; these fragments are only added by PrinterConfigurationActivity.
     */
    public PrinterConfigurationActivity getCurrentActivity() {
        return (PrinterConfigurationActivity) getActivity();
    }
}
