/*
 * Holds settings for turning images into ZPL text. These are a static table that pairs integers
 * with single letters and a blackness limit that can be set directly or from a percentage.
 */
package pe.gardano.escpos.util;

import java.util.HashMap;
import java.util.Map;

public class ZPLConverter {
    /**
     * Static and shared by all instances; each constructor call puts the same entries again, which
     * leaves the map's contents unchanged.
     */
    public static Map<Integer, String> compressionCodes = new HashMap<>();
    public int totalBytes, bytesPerRow;

    /**
     * The default 380 lies just under the 384 that a 50 percent setting produces.
     */
    public int blacknessLimit = 380;


    /**
     * Keys 1 to 19 pair with uppercase G to Y, and multiples of 20 from 20 to 400 pair with
     * lowercase g to z.
     */
    public ZPLConverter() {
        // Initialize codes for compression
        compressionCodes.put(1, "G");     compressionCodes.put(2, "H");     compressionCodes.put(3, "I");
        compressionCodes.put(4, "J");     compressionCodes.put(5, "K");     compressionCodes.put(6, "L");
        compressionCodes.put(7, "M");     compressionCodes.put(8, "N");     compressionCodes.put(9, "O");
        compressionCodes.put(10, "P");    compressionCodes.put(11, "Q");    compressionCodes.put(12, "R");
        compressionCodes.put(13, "S");    compressionCodes.put(14, "T");    compressionCodes.put(15, "U");
        compressionCodes.put(16, "V");    compressionCodes.put(17, "W");    compressionCodes.put(18, "X");
        compressionCodes.put(19, "Y");    compressionCodes.put(20, "g");    compressionCodes.put(40, "h");
        compressionCodes.put(60, "i");    compressionCodes.put(80, "j");    compressionCodes.put(100, "k");
        compressionCodes.put(120, "l");   compressionCodes.put(140, "m");   compressionCodes.put(160, "n");
        compressionCodes.put(180, "o");   compressionCodes.put(200, "p");   compressionCodes.put(220, "q");
        compressionCodes.put(240, "r");   compressionCodes.put(260, "s");   compressionCodes.put(280, "t");
        compressionCodes.put(300, "u");   compressionCodes.put(320, "v");   compressionCodes.put(340, "w");
        compressionCodes.put(360, "x");   compressionCodes.put(380, "y");   compressionCodes.put(400, "z");
    }

    /**
     *
     * @param blacknessLimitPercentage
     * Blackness limit percentage. Lower values will produce a lighter image.
     */
    public void setBlacknessLimitPercentage(int blacknessLimitPercentage){
        // Integer arithmetic: 50 gives 50*768/100 = 384 and 33 gives 253; values outside 0..100
        // are not rejected.
        this.blacknessLimit = blacknessLimitPercentage * 768 / 100;
    }

    public void setCompressHex(boolean compressHex){
    }
}
