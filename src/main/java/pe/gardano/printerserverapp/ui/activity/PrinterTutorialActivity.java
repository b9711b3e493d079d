/*
 * Shows the tutorial by placing CustomTutorialSupportFragment in the layout's fragment container.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.ui.fragment.CustomTutorialSupportFragment;

public class PrinterTutorialActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this, getWindow().getDecorView());
        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // replacing it again would drop the restored state.
        if (savedInstanceState == null) {
            replaceTutorialFragment();
        }
    }

    public void replaceTutorialFragment() {
        FragmentTransaction tutorialTransaction = getSupportFragmentManager().beginTransaction();
        tutorialTransaction.replace(R.id.flTutorialFragmentContainer, new CustomTutorialSupportFragment());
        tutorialTransaction.commit();
    }
}
