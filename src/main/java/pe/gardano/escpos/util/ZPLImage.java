/*
 * Holds an image's encoded data string with its byte count and row width in bytes, fixed at
 * construction.
 */
package pe.gardano.escpos.util;

public class ZPLImage {

    public final int bytes;
    public final int widthBytes;
    public final String data;

    /**
     * Takes widthBytes before bytes, the reverse of the field order.
     */
    public ZPLImage(int widthBytes, int bytes, String data){

        this.bytes = bytes;
        this.widthBytes = widthBytes;
        this.data = data;
    }

    public int getBytes() {
        return bytes;
    }

    public String getData(){
        return data;
    }

    public int getWidthBytes() {
        return widthBytes;
    }
}
