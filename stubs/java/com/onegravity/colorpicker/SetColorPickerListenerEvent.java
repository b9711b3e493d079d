// Stand-in for the onegravity Android-ColorPicker library (not served on Maven Central), used by
// PrinterOptionsFragment: ties a listener to the dialog id that ColorPickerDialog.show() returned.
package com.onegravity.colorpicker;

import java.util.HashMap;
import java.util.Map;

public final class SetColorPickerListenerEvent {

    private static final Map<Integer, ColorPickerListener> LISTENERS = new HashMap<>();

    private SetColorPickerListenerEvent() {
    }

    public static synchronized void setListener(int dialogId, ColorPickerListener listener) {
        LISTENERS.put(dialogId, listener);
    }

    static synchronized ColorPickerListener getListener(int dialogId) {
        return LISTENERS.get(dialogId);
    }

    static synchronized ColorPickerListener removeListener(int dialogId) {
        return LISTENERS.remove(dialogId);
    }
}
