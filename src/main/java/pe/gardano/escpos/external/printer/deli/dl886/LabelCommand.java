/*
 * Builds a DL-886 label job as raw bytes. addCommand encodes text as UTF-8 and appends it byte by
 * byte to the shared command vector, and addPrint is one such text command. The enums hold the
 * numeric or text values that callers put into commands. getCommand returns the vector itself, so
 * anything added later still reaches the job.
 */
package pe.gardano.escpos.external.printer.deli.dl886;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Builds a TSPL label job for the Deli DL-886 as raw bytes: text commands and binary bitmap data
 * go into one byte list in the order they are added.
 */
public class LabelCommand {

    /**
     * Bytes are appended in call order; bytes added here directly are mixed with those from
     * addCommand.
     */
    public Vector<Byte> command = new Vector<>();

    /**
     * The values run from 0 to 15, each equal to its constant's number suffix.
     */
    public enum DENSITY {
        DNESITY0(0), DNESITY1(1), DNESITY2(2), DNESITY3(3), DNESITY4(4), DNESITY5(5), DNESITY6(6), DNESITY7(7),
        DNESITY8(8), DNESITY9(9), DNESITY10(10), DNESITY11(11), DNESITY12(12), DNESITY13(13), DNESITY14(14), DNESITY15(15);

        private final int value;

        DENSITY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RESPONSE_MODE {
        ON("ON"), OFF("OFF"), BATCH("BATCH");

        private final String value;

        RESPONSE_MODE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);

        private final int value;

        MIRROR(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * A non-ASCII character takes several bytes; "é" adds two.
     */
    public void addCommand(String text) {
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            command.add(b);
        }
    }

    /**
     * For 2 copies this appends "PRINT 2\r\n", which is nine bytes.
     */
    public void addPrint(int copies) {
        addCommand("PRINT " + copies + "\r\n");
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
