package pe.gardano.escpos.external.printer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A code page: its name, the ESC t number that selects it on the printer and the Java charset the
 * text is encoded with. "NONE" sends the text as UTF-8 without selecting a code page.
 */
public class PrinterEncoding implements Serializable {

    public static final List<PrinterEncoding> encodings = Collections.unmodifiableList(Arrays.asList(
            new PrinterEncoding("NONE", 0, "UTF-8"),
            new PrinterEncoding("PC437", 0, "Cp437"),
            new PrinterEncoding("PC850", 2, "Cp850"),
            new PrinterEncoding("PC860", 3, "Cp860"),
            new PrinterEncoding("PC863", 4, "Cp863"),
            new PrinterEncoding("PC865", 5, "Cp865"),
            new PrinterEncoding("WPC1252", 16, "windows-1252"),
            new PrinterEncoding("PC866", 17, "Cp866"),
            new PrinterEncoding("PC852", 18, "Cp852"),
            new PrinterEncoding("PC858", 19, "Cp858")));

    private final String name;
    private final int value;
    private final String encoding;

    public PrinterEncoding(String name, int value, String encoding) {
        this.name = name;
        this.value = value;
        this.encoding = encoding;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public String getEncoding() {
        return encoding;
    }
}
