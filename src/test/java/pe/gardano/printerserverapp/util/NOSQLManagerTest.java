/*
 * Checks the Paper-backed storage helper. It covers selection of the first saved printer, group
 * lookup regardless of case, and alias-to-id lookup, which gives 0 for no match. It also checks
 * that returned lists are copies and that options keep their defaults until saved. Each test
 * starts from an emptied book, and printers are saved through the configuration screen's
 * presenter, so that screen is built first.
 */
package pe.gardano.printerserverapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.paperdb.Paper;
import pe.gardano.printerserverapp.entity.PrinterOptions;
import pe.gardano.printerserverapp.entity.PrinterPOSEntity;
import pe.gardano.printerserverapp.ui.activity.PrinterConfigurationActivity;

@RunWith(RobolectricTestRunner.class)
public class NOSQLManagerTest {

    @Before
    public void clearStorage() {
        // Paper keeps its book between tests of one sandbox
        Paper.book().destroy();
    }

    private static PrinterPOSEntity printer(String alias, String group) {
        PrinterPOSEntity printer = new PrinterPOSEntity();
        printer.setAlias(alias);
        printer.setGroup(group);
        printer.setIp("127.0.0.1");
        return printer;
    }

    /**
     * first_time is written before the activity is built.
     */
    private static PrinterConfigurationActivity screen() {
        Paper.book().write("first_time", false);
        return Robolectric.buildActivity(PrinterConfigurationActivity.class, new Intent()).setup().get();
    }

    @Test
    public void firstSavedPrinterIsSelectedAndGroupsMatchIgnoringCase() {
        PrinterConfigurationActivity screen = screen();
        assertNull(NOSQLManager.getPrinterSelected());
        // The first save becomes the selection, and the second does not replace it.
        screen.presenter.actionSavePrinter(printer("Front", "Kitchen"));
        screen.presenter.actionSavePrinter(printer("Back", "bar"));

        assertEquals("Front", NOSQLManager.getPrinterSelected().getAlias());
        assertEquals(2, NOSQLManager.getPrinterList().size());
        assertEquals("Front", NOSQLManager.getPrintersByGroup("KITCHEN").get(0).getAlias());
        assertEquals("Back", NOSQLManager.getPrintersByGroup("BAR").get(0).getAlias());
        assertTrue(NOSQLManager.getPrintersByGroup("TERRACE").isEmpty());
        // The second saved printer is expected to have id 2, matched regardless of case; an
        // unknown alias gives 0.
        assertEquals(2, NOSQLManager.getPrinterIdByAlias("back"));
        assertEquals(0, NOSQLManager.getPrinterIdByAlias("nobody"));
    }

    @Test
    public void listsAreCopiesUntilSaved() {
        // Changes to the returned lists must not reach storage until they are saved.
        NOSQLManager.getPrinterList().add(printer("Lost", null));
        NOSQLManager.getGroupList().add("Lost");
        assertTrue(NOSQLManager.getPrinterList().isEmpty());
        assertTrue(NOSQLManager.getGroupList().isEmpty());
    }

    @Test
    public void optionsHaveDefaultsUntilSaved() {
        // With nothing saved, askForPrinter is expected to be false.
        PrinterOptions options = NOSQLManager.getPrinterOptions();
        assertFalse(options.isAskForPrinter());
        options.setAskForPrinter(true);
        options.setWebhookURL("http://127.0.0.1/hook");
        NOSQLManager.savePrinterOptions(options);

        assertTrue(NOSQLManager.getPrinterOptions().isAskForPrinter());
        assertEquals("http://127.0.0.1/hook", NOSQLManager.getPrinterOptions().getWebhookURL());
    }
}
