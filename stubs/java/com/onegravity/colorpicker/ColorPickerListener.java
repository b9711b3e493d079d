// Stand-in for the onegravity Android-ColorPicker library (not served on Maven Central): the listener
// PrinterOptionsFragment registers for a ColorPickerDialog through SetColorPickerListenerEvent.
package com.onegravity.colorpicker;

public interface ColorPickerListener {
    /** Called on every colour the user picks while the dialog is open. */
    void onColorChanged(int color);

    /** Called once when the dialog goes away. */
    void onDialogClosing();
}
