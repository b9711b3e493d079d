// Stand-in for the onegravity Android-ColorPicker library (not served on Maven Central), used by
// PrinterOptionsFragment: a plain AlertDialog with a preview, a grid of colour swatches and R/G/B (plus
// opacity when asked) SeekBars, built in code. Every change is reported to the listener registered for the
// dialog id via SetColorPickerListenerEvent; closing the dialog reports onDialogClosing().
package com.onegravity.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog {

    private static final int[] SWATCHES = {
            Color.WHITE, Color.LTGRAY, Color.GRAY, Color.DKGRAY, Color.BLACK, 0xFF795548,
            Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, 0xFF009688, Color.CYAN,
            Color.BLUE, 0xFF3F51B5, 0xFF9C27B0, Color.MAGENTA, 0xFFE91E63, 0xFF8BC34A};
    private static final int SWATCHES_PER_ROW = 6;
    private static int sLastDialogId;

    private final Context context;
    private final boolean useOpacityBar;
    private final int dialogId;
    private final SeekBar[] bars;
    private final View preview;
    private boolean updatingBars;

    public ColorPickerDialog(Context context, int initialColor, boolean useOpacityBar) {
        this.context = context;
        this.useOpacityBar = useOpacityBar;
        synchronized (ColorPickerDialog.class) {
            this.dialogId = ++sLastDialogId;
        }
        this.preview = new View(context);
        this.bars = new SeekBar[useOpacityBar ? 4 : 3];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
        }
        setBars(initialColor);
        preview.setBackgroundColor(currentColor());
    }

    /** Shows the dialog and returns its id, for SetColorPickerListenerEvent.setListener. */
    public int show() {
        int pad = dp(16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout row = null;
        for (int i = 0; i < SWATCHES.length; i++) {
            if (i % SWATCHES_PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                content.addView(row);
            }
            final int color = SWATCHES[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                setBars(color);
                onColorPicked();
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1f);
            lp.setMargins(dp(2), dp(2), dp(2), dp(2));
            row.addView(swatch, lp);
        }

        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!updatingBars) {
                    onColorPicked();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (SeekBar bar : bars) {
            bar.setOnSeekBarChangeListener(barListener);
            content.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> {
            ColorPickerListener listener = SetColorPickerListenerEvent.removeListener(dialogId);
            if (listener != null) {
                listener.onDialogClosing();
            }
        });
        dialog.show();
        return dialogId;
    }

    private void onColorPicked() {
        int color = currentColor();
        preview.setBackgroundColor(color);
        ColorPickerListener listener = SetColorPickerListenerEvent.getListener(dialogId);
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    private int currentColor() {
        int alpha = useOpacityBar ? bars[3].getProgress() : 255;
        return Color.argb(alpha, bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    private void setBars(int color) {
        updatingBars = true;
        bars[0].setProgress(Color.red(color));
        bars[1].setProgress(Color.green(color));
        bars[2].setProgress(Color.blue(color));
        if (useOpacityBar) {
            bars[3].setProgress(Color.alpha(color));
        }
        updatingBars = false;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
