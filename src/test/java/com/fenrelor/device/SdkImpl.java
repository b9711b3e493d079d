package com.fenrelor.device;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * The POS terminal's SDK implementation, as SDK loads it from the device package com.posin.device:
 * its printer keeps what it is sent in {@link #printed}.
 */
public class SdkImpl extends SDK {

    public static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Override
    public void powerOff() {
    }

    @Override
    public Object newInstance(String name) {
        return new Printer() {
            public OutputStream getOutputStream() { return printed; }
            public void close() { }
        };
    }
}
