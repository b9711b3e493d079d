package pe.gardano.printerserverapp.ui.activity;

import android.content.Intent;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;

public class CustomPinActivity extends AppLockActivity {

    /**
     * Request and result codes 111 to 115 must stay distinct so callers can tell the flows apart
     * in their results.
     */
    public static final int REQUEST_CODE_ENABLE = 111;

    public static final int RESULT_CODE_VALIDATION = 112;

    public static final int REQUEST_CODE_REMOVE = 113;

    public static final int REQUEST_CODE_CONFIG_BUTTON = 114;

    public static final int REQUEST_CODE_CLOSE_BUTTON = 115;

    @Override
    public int getPinLength() {
        // PIN entry expects six digits.
        return 6;
    }

    @Override
    public void onPinFailure(int attempts) {
        System.out.println("PIN FAILURE: " + attempts);
        // On the third failure (attempts 3, since the test is > 2), the screen is closed; lollipin's
        // back navigation would ignore it for the unlock and enable types. No validation result is set.
        if (attempts > 2) {
            finish();
        }
    }

    @Override
    public void onPinSuccess(int attempts) {
        System.out.println("PIN SUCCESS: " + attempts);
        Intent intent = new Intent();
        // Callers detect a correct PIN through RESULT_CODE_VALIDATION. The intent carries no
        // extras.
        setResult(RESULT_CODE_VALIDATION, intent);
    }

    @Override
    public void showForgotDialog() {
        // No forgot-PIN flow is offered.
    }
}
