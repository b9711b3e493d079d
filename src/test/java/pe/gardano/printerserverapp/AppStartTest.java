/*
 * Checks that the launcher intent opens the printer list and that, with no stored printers, the
 * list shows an adapter with zero items, the empty-list text and the add button. Storage is
 * destroyed before each test, so the list always starts empty.
 */
package pe.gardano.printerserverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.paperdb.Paper;
import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;
import pe.gardano.printerserverapp.ui.activity.PrinterLaunchActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void clearStorage() {
        // Paper keeps its book between tests of one sandbox
        Paper.book().destroy();
    }

    @Test
    public void launcherOpensThePrinterList() {
        // Written before the launcher is built; with this flag false the next started activity is
        // expected to be the printer list.
        Paper.book().write("first_time", false);
        ActivityController<PrinterLaunchActivity> launch = Robolectric.buildActivity(PrinterLaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Robolectric records the started intent instead of launching it, so the list is built
        // from it by hand.
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        assertEquals(PrinterConfigurationActivity.class.getName(), next.getComponent().getClassName());

        PrinterConfigurationActivity list = Robolectric.buildActivity(PrinterConfigurationActivity.class, next).setup().get();
        // Runs the work posted during setup so the adapter and empty view are in place before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView printers = list.findViewById(R.id.rv_printer_list);
        assertNotNull(printers.getAdapter());
        assertEquals(0, printers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty_printer_list).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.fab).getVisibility());
    }
}
