package pe.gardano.escpos.external.printer.deli.dl886;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * zlib stream at a given compression level (0-9), for the DL-886's compressed BITMAP data;
 * close() finishes the stream.
 */
public class ZOutputStream extends DeflaterOutputStream {

    public ZOutputStream(OutputStream out, int level) {
        super(out, new Deflater(level));
    }
}
