/*
 * Routes launches: a launcher start (ACTION_MAIN) opens the configuration screen on a cleared task
 * and finishes. Any other intent is copied into a request for PrinterIntentActivity, keeping its
 * action, extras, data and type, and is started for a result. That result is then handed back to
 * this activity's own caller unchanged.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PrinterLaunchActivity extends AppCompatActivity {


    /**
     * onActivityResult does not check this code and relays every result it receives.
     */
    private static final int LOCAL_REQUEST_CODE = 32459;

    @Override
    public void onBackPressed() {
        // even if the user is pressing back, this activity must keep alive to intercept the result of the activity
    }


    /**
     * Passes the child's result code and data straight to this activity's caller, then finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");

        String type = getIntent().getType();
        String action = getIntent().getAction();
        Bundle bundle = getIntent().getExtras();
        Uri uri = getIntent().getData();

        if (action != null && action.equals(Intent.ACTION_MAIN)) {
            Intent intent = new Intent(this, PrinterConfigurationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {

            Intent intent = new Intent(this, PrinterIntentActivity.class);

            if (bundle != null) {
                intent.putExtras(bundle);
            }


            intent.setAction(action);
            // setData and setType each clear the other, so data and type are set together.
            if (uri != null) {
                intent.setDataAndType(uri, type);
            } else if (type != null) {
                intent.setType(type);
            }

            // NO_HISTORY keeps the print screen out of the back stack once it finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivityForResult(intent, LOCAL_REQUEST_CODE);
        }
    }
}
