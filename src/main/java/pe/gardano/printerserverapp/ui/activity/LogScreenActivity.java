/*
 * Shows the stored log text in a window that is full width and as tall as its content, with a
 * spinner offering three text sizes. The chosen spinner index is saved under the Paper key
 * "log_size" and mapped to a font size by updateTextSize. The log itself is read off the main
 * thread and posted back through the main-looper handler.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.util.NOSQLManager;

public class LogScreenActivity extends AppCompatActivity {

    @BindView(R.id.logText)
    public TextView logText;

    @BindView(R.id.logSize)
    public Spinner logSize;

    /**
     * Bound to the main looper, so runnables posted from the loader thread run on the thread where
     * views may be touched.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        ButterKnife.bind(this);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        List<String> categories = new ArrayList<>();
        categories.add("SMALL");
        categories.add("MEDIUM");
        categories.add("LARGE");
        // The anonymous subclass only centers the text of both the closed spinner and its
        // drop-down rows; the casts hold because the two built-in layouts use a TextView as the
        // row view.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                return v;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                return v;
            }
        };

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        logSize.setAdapter(dataAdapter);

        int log_size = NOSQLManager.getLogSize();

        // The stored index becomes the spinner position, so it must be 0 to 2. updateTextSize is
        // called directly so that the size is right before any selection event arrives.
        logSize.setSelection(log_size);

        updateTextSize(log_size);

        logSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
                // The stored value is the spinner position: SMALL 0, MEDIUM 1, LARGE 2.
                Paper.book().write("log_size", pos);
                updateTextSize(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                System.out.println("on nothing selected");
            }

        });

        // Reading the log runs on a new thread, and setText happens only through the handler,
        // because the view may be changed only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String log = NOSQLManager.getLog();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        logText.setText(log);
                    }
                });
            }
        }).start();
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LogScreenActivity.class);
        activity.startActivity(intent);
        // The slide animations apply to this one transition only.
        activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    /**
     * Maps the index to a size in scaled pixels: 0 gives 12, 1 gives 14 and any other value gives
     * 17, so an out-of-range index falls back to the large size.
     */
    public void updateTextSize(int size) {
        if (size == 0) {
            logText.setTextSize(12f);
        } else if (size == 1) {
            logText.setTextSize(14f);
        } else {
            logText.setTextSize(17f);
        }
    }
}
