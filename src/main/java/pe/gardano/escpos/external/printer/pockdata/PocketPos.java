/*
 * Builds framed packets as byte arrays. Commands 21, 6, 5 and 4 get a fixed frame, and command 3
 * adds a sequence id. Data commands add the id, a four-digit length, the escaped payload and a
 * two-byte XOR checksum. The id comes from a static counter shared by every packet built in the
 * process, and escapeCopy does the byte escaping for the data frames.
 */
package pe.gardano.escpos.external.printer.pockdata;

public class PocketPos {

    public static int dataIdCounter = 0;
    /**
     * Increments first, then wraps 10 to 0, so successive calls return ASCII '1' through '9', then
     * '0', then '1' again.
     */
    private static byte getDataID()
    {
        dataIdCounter++;
        if (dataIdCounter >= 10 )
        {
            dataIdCounter = 0;
        }

        return (byte)(dataIdCounter + 0x30);
    }

    // Frames start with -64 (0xC0) and end with -63 (0xC1); 125 (0x7D) escapes those bytes in the payload.
    public static byte[] buildPacket(byte cmd, byte[] buf, int offset, int length) {
        // These commands give seven bytes: three start bytes, the command and three end bytes;
        // buf, offset and length are ignored.
        if (cmd == 21
                || cmd == 6
                || cmd == 5
                || cmd == 4)
        {
            return new byte[]
                    {
                            -64,-64,-64,
                            cmd,
                            -63,-63,-63
                    };
        }
        // Eight bytes, the same frame as above with a sequence id after the command.
        if (cmd == 3)
        {
            return new byte[]
                    {
                            -64,-64,-64,
                            cmd, getDataID(), -63,-63,-63
                    };
        }
        if (cmd == 80
                || cmd == 82
                || cmd == 68
                || cmd == 77
                || cmd == 80)
        {
            // Returns null for an empty or out-of-range slice.
            if (offset < 0 || length < 1 || offset + length > buf.length)
            {
                return null;
            }

            int dataSize = length;
            // bcc1 XORs the bytes at even positions and bcc2 those at odd positions; for the
            // payload {0x01,0x02,0x03}, bcc1 = 0x01^0x03 = 0x02 and bcc2 = 0x02.
            byte bcc1 = 0,bcc2 = 0;
            boolean bAdd = true;
            for (int i = 0; i < length; i++)
            {
                if (bAdd)
                {
                    bcc1 = (byte) (bcc1 ^ buf[offset + i]);

                }else
                {
                    bcc2 = (byte) (bcc2 ^ buf[offset + i]);
                }

                bAdd = !bAdd;

                // Each byte that escapeCopy will expand to two adds one to dataSize.
                if (buf[offset + i] == -64
                        || buf[offset + i] == -63
                        || buf[offset + i] == 125)
                {
                    dataSize++;
                }
            }
            if (bcc1 == -64
                    || bcc1 == -63
                    || bcc1 == 125)
            {
                dataSize++;
            }

            if (bcc2 == -64
                    || bcc2 == -63
                    || bcc2 == 125)
            {
                dataSize++;
            }

            // Makes room for the two checksum bytes.
            dataSize += 2;

            byte[] bcc = new byte[]{bcc1,bcc2};
            // Adds 7 header bytes (start, command, id and four length digits) and 1 end byte; for
            // {0x01,0x02,0x03}, dataSize is 5 and the array has 13 bytes.
            byte []dataBuf = new byte[dataSize + 7 + 1];
            dataBuf[0] = -64;
            dataBuf[1] = cmd;
            dataBuf[2] = getDataID();
            // payload length as four ASCII digits at positions 3..6
            long dataSizes = length;
            if (dataBuf.length >=7)
            {
                // Works on the negated length, so each remainder is zero or negative and is
                // flipped back. For 123 the digits written are '0','1','2','3'; a length above
                // 9999 keeps only its last four digits.
                if (dataSizes > 0) dataSizes = - dataSizes;
                for (int i = 6; i >= 3; i--)
                {
                    int longkey = 0;
                    if (0 != dataSizes)
                    {
                        longkey = (int) -(dataSizes % 10);
                        dataSizes /= 10;
                    }
                    dataBuf[i] = (byte) (longkey + 0x30);

                }
            }
            int index = 7;
            index = escapeCopy(buf, offset, length, dataBuf, index);
            index = escapeCopy(bcc, 0, bcc.length, dataBuf, index);
            // After both copies index equals 7 + dataSize, which is exactly the last slot of
            // dataBuf.
            dataBuf[index] = -63;

            return dataBuf;
        }

        return null;
    }

    /**
     * Copies src[offset..offset+length) to dest starting at index, writing 0xC0, 0xC1 and 0x7D as
     * 0x7D followed by the byte XOR 0x20. It returns the next free index, and dest must have room
     * for every expansion.
     */
    public static int escapeCopy(byte[] src, int offset, int length, byte[] dest, int index) {
        for ( int i = offset; i < offset + length; i++, index++)
        {
            if (src[i] == -64
                    || src[i] == -63
                    || src[i] == 125)
            {
                dest[index] = 125;
                index++;
                dest[index] =  (byte) ((src[i] ^ 0x20) &0xFF);
            }
            else
            {
                dest[index] = src[i];
            }
        }
        return index;
    }
}
