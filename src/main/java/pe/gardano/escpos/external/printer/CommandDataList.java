package pe.gardano.escpos.external.printer;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 命令转义
 */
public class CommandDataList extends ArrayList<Byte> {

    /**
     * Appends a string to the list
     * @param value - The value to be appended to the list
     * @return the instance of the CommandDataList itself
     */
    public CommandDataList appendString (String value){
        byte[] bytes = value.getBytes();
        for (byte thisByte : bytes) {
            add(thisByte);
        }

        return this;
    }

    /**
     * Appends an array of bytes to the list
     * @param value - The value to be appended to the list
     * @return the instance of the CommandDataList itself
     */
    public CommandDataList appendBytes (byte[] value){
        for (byte thisByte : value) {
            add(thisByte);
        }
        return this;
    }

    /**
     * Appends an array of ints to the list. All the values do not have to be in 00-FF range
     * beacuse this is done on the method.
     * @param value - The value to be appended to the list
     * @return the instance of the CommandDataList itself
     */
    public CommandDataList appendInts (int... value){
        for (int i : value) {
            byte b = (byte) i;
            add(b);
        }
        return this;
    }

    /**
     * Appends a string with a specific charset to the list
     * @param value - The value to be appended to the list
     * @param charset - The name of the charset used to encode the value
     * @return the instance of the CommandDataList itself
     */
    public CommandDataList appendStringWithCharset (String value, String charset){
        try {
            byte[] bytes = value.getBytes(charset);
            for (byte thisByte : bytes) {
                add(thisByte);
            }
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            try {
                byte[] bytes = value.getBytes("UTF-8");
                for (byte thisByte : bytes) {
                    add(thisByte);
                }
            }catch (UnsupportedEncodingException e1){
                e1.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Appends a UTF-8 string to the list
     * @param value - The value to be appended to the list
     * @return the instance of the CommandDataList itself
     */
    public CommandDataList appendUtf8String (String value){
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (byte thisByte : bytes) {
                add(thisByte);
            }
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return this;
    }

    /**
     * return a byte array from the command list
     */
    public byte[] getByteArray() {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        Iterator<Byte> iterator = iterator();
        while (iterator.hasNext()) {
            buffer.put(iterator.next().byteValue());
        }
        return buffer.array();
    }
}
