/*
 * Follows the app's start chain by building the launcher activity, then repeatedly taking an
 * intent the current activity started and making its target the current activity. Intents with no
 * component are only printed, and reading goes on from the same activity, so the chain ends when
 * the current activity starts nothing more. Each activity reached is made visible; its shown views
 * are printed and its screen is saved as a PNG under target.
 */
package pe.gardano.printerserverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import pe.gardano.printerserverapp.ui.activity.PrinterLaunchActivity;

/**
 * Starts the app as the launcher does (Robolectric is the host): PrinterConfigApp, then
 * PrinterLaunchActivity with ACTION_MAIN, following each activity it starts. Prints the class of
 * each activity shown, its visible views (ids and texts), and writes a PNG of its screen.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(PrinterLaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next;
        while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("asked for: " + next.getAction());
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("activity shown: " + type.getName());
            View root = shown.getWindow().getDecorView();
            dump(root, "  ");
            // createBitmap throws on a zero width or height, so the size is kept at least 1 for a
            // decor view that has not been laid out.
            Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            File png = new File("target/start-" + type.getSimpleName() + ".png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png);
        }
    }

    private static void dump(View view, String indent) {
        // Invisible views are skipped together with all of their children. Only views with an id
        // or a text are printed, indented two more spaces at each level down.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
