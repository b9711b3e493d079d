/*
 * Turns a tagged text message into calls on an ESCPOSPrinterInterface. printMessage scans the text
 * one character at a time, sends plain runs through printText, and maps each recognised <TAG> to a
 * formatting, barcode, image, raw-command or paper-handling call. Text that follows a data-taking
 * tag (see isSpecialTag) up to the next <BR> becomes that tag's data and is not printed. Several
 * tags act only when NOSQLManager.isSuscribed() is true, and without a subscription printFooter's
 * lines go out before every cut. The public static noCut flag is cleared at the start of each
 * repetition and set by the NOCUT tag.
 */
package pe.gardano.printerserverapp.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;
import pe.gardano.escpos.external.printer.PrinterFont;

public class ESCPOSMessageBuilder {

    /**
     * The if-chain in printMessage reads these entries by index, so inserting or reordering names
     * changes which printer call a tag makes. Index 29, AWAKE, has no branch there, because it is
     * handled before parsing starts.
     */
    public final static String[] tagNames = {"BIG", "SMALL", "BR", "LEFT", "CENTER", "QR", "UNDERLINE", "BOLD", "CUT", "LINE", "DLINE", "QR-S"
            , "QR-M", "QR-L", "DRAWER", "NORMAL", "LOGO", "INVERSE", "BARCODE128", "RIGHT",
            "IMAGE", "LOGO2", "MEDIUM1", "MEDIUM2", "MEDIUM3", "LINE0", "DLINE0", "NOCUT", "BARCODE128_N", "AWAKE", "PDF417", "COMMAND", "FEEDLABEL", "ZPLCOMMAND", "RESET"};

    // Set by the NOCUT tag; subscribers then skip the final cut
    public static boolean noCut = false;

    /**
     * When isSubscribed is false, resetPrinter is called before the footer. Every caller in this class
     * passes false.
     */
    public static void printFooter(ESCPOSPrinterInterface printerInterface, boolean isSubscribed) {
        if (!isSubscribed) {
            printerInterface.resetPrinter();
        }

        // It starts with a feed so the footer begins on a fresh line, and ends with alignLeft so
        // that later text is not left centred.
        printerInterface.feedLine();
        printerInterface.alignCenter();
        printerInterface.printText("Printed using Android App");
        printerInterface.feedLine();
        printerInterface.printText("<Quick Printer>");
        printerInterface.feedLine();
        printerInterface.feedLine();
        printerInterface.alignLeft();
    }

    /**
     * Prints the message printerParameters.getRepeat() times and returns the same interface it was
     * given. message must not be null, because toUpperCase is called on it before any check.
     * showQR lets the COMMAND and ZPLCOMMAND tags send raw data without a subscription.
     */
    public static ESCPOSPrinterInterface printMessage(ESCPOSPrinterInterface printerInterface, String message, PrinterParameters printerParameters, boolean showQR) {

        // Only a whole message equal to "<DRAWER>", in any case, skips the resetPrinter and beginDocument
        // sent first.
        if (!message.toUpperCase().equals("<DRAWER>")) {
            printerInterface.resetPrinter();
            printerInterface.beginDocument();
        } else {
            Helper.writeLog("avoid init for DRAWER");
        }
        System.out.println(message);

        // An <AWAKE> tag anywhere in the message, in any case, ends the call right after the reset
        // and beginDocument, so nothing else in the message is printed.
        if (message.length() > 0 && message.toUpperCase().contains("<AWAKE>")) {
            return printerInterface;
        }
        // cut becomes true once a CUT tag is handled and is not reset between repetitions, so a
        // CUT suppresses the automatic end cut for that repetition and every later one.
        boolean cut = false;
        // A repeat count of zero or less prints nothing beyond the initial reset and
        // beginDocument.
        for (int r = 0; r < printerParameters.getRepeat(); r++) {
            if (message != null && message.length() > 0) {

                // Each newline becomes a <BR> tag, so line breaks take the same path as explicit
                // <BR> tags: feedLine, alignLeft, and resetPrinter outside fast mode. This also
                // lets nextText find where a tag's data ends.
                String text = message.replace("\n", "<BR>");
                int textLength = text.length();
                StringBuilder currentText = new StringBuilder();
                StringBuilder tag = new StringBuilder();
                // isTag is true between a '<' and the next '>'. tag collects the characters in
                // between, and currentText collects the plain run before the tag.
                boolean isTag = false;
                noCut = false;
                // currentTag holds the last recognised tag. While it is special, plain text and
                // unknown tags are not printed, which keeps barcode, image and command data off
                // the paper until another tag such as BR is recognised.
                String currentTag = null;
                for (int index = 0; index < textLength; index++) {
                    char currentChar = text.charAt(index);
                    if (isTag && currentChar != '>') {
                        tag.append("" + currentChar);
                    }
                    if (isTag) {
                        if (currentChar == '>') {
                            boolean printTag = true;
                            String realTag = tag.toString();
                            // Text following the tag up to the next line break, used as the tag's data
                            String nextText = text.substring(index);
                            int nextTextBR = nextText.toLowerCase().indexOf("<br>");
                            // Example: in "<QR>abc<BR>" the '>' is at index 3, so nextText is
                            // ">abc<BR>", nextTextBR is 4 and the substring is "abc". When no <br>
                            // follows the tag, the leading '>' is kept and the data runs to the
                            // end of the text.
                            if (nextTextBR > 0) {
                                nextText = nextText.substring(1, nextTextBR);
                            }

                            // Every '>' is removed from image data, including the leading one that
                            // is kept when no line break follows.
                            boolean wrapIMG = realTag.toLowerCase().contains("image");

                            if (wrapIMG) {
                                nextText = nextText.replaceAll(">", "");
                            }
                            // Tags are compared by exact, case-insensitive match against tagNames
                            // entries. The QR, barcode and PDF417 branches print only when
                            // subscribed, and each of them starts a new centred line.
                            if (realTag.equalsIgnoreCase(tagNames[0])) {
                                printerInterface.setFontStyle(PrinterFont.PrinterFontStyle.BIG);
                            } else if (realTag.equalsIgnoreCase(tagNames[1])) {
                                printerInterface.setFontStyle(PrinterFont.PrinterFontStyle.SMALL);
                            } else if (realTag.equalsIgnoreCase(tagNames[2])) {
                                printerInterface.feedLine();
                                printerInterface.alignLeft();
                            } else if (realTag.equalsIgnoreCase(tagNames[3])) {
                                printerInterface.alignLeft();
                            } else if (realTag.equalsIgnoreCase(tagNames[4])) {
                                printerInterface.alignCenter();
                            } else if (realTag.equalsIgnoreCase(tagNames[5])) {
                                if (NOSQLManager.isSuscribed()) {
                                    printerInterface.feedLine();
                                    printerInterface.alignCenter();
                                    // The two numbers after the data go to printImage unchanged.
                                    // The QR variants differ only in the last one: 6 here, and 3,
                                    // 5 and 8 for QR-S, QR-M and QR-L.
                                    printerInterface.printImage(nextText, 0, 6);
                                }
                            } else if (realTag.equalsIgnoreCase(tagNames[6])) {
                                printerInterface.setUnderline(1);
                            } else if (realTag.equalsIgnoreCase(tagNames[7])) {
                                printerInterface.setBold(Boolean.TRUE);
                            } else if (realTag.equalsIgnoreCase(tagNames[8])) {
                                if (!NOSQLManager.isSuscribed()) {
                                    // Without a subscription, the footer goes out before
                                    // cutPaper.
                                    ESCPOSMessageBuilder.printFooter(printerInterface, false);
                                }
                                printerInterface.cutPaper();
                            } else if (realTag.equalsIgnoreCase(tagNames[9])) {
                                String nLine = printerInterface.getLine();
                                printerInterface.printText(nLine);
                            } else if (realTag.equalsIgnoreCase(tagNames[10])) {
                                String dLine = printerInterface.getDoubleLine();
                                printerInterface.printText(dLine);
                            } else if (realTag.equalsIgnoreCase(tagNames[11])) {
                                if (NOSQLManager.isSuscribed()) {
                                    printerInterface.feedLine();
                                    printerInterface.alignCenter();
                                    printerInterface.printImage(nextText, 0, 3);
                                }
                            } else if (realTag.equalsIgnoreCase(tagNames[12])) {
                                if (NOSQLManager.isSuscribed()) {
                                    printerInterface.feedLine();
                                    printerInterface.alignCenter();
                                    printerInterface.printImage(nextText, 0, 5);
                                }
                            } else if (realTag.equalsIgnoreCase(tagNames[13])) {
                                if (NOSQLManager.isSuscribed()) {
                                    printerInterface.feedLine();
                                    printerInterface.alignCenter();
                                    printerInterface.printImage(nextText, 0, 8);
                                }
                            } else if (realTag.equalsIgnoreCase(tagNames[14])) {
                                printerInterface.openDrawer();
                            } else if (realTag.equalsIgnoreCase(tagNames[15])) {
                                // NORMAL clears bold, underline and inverse, but leaves font style
                                // and alignment as they are.
                                printerInterface.setBold(Boolean.FALSE);
                                printerInterface.setUnderline(0);
                                printerInterface.setInverse(Boolean.FALSE);
                            } else if (realTag.equalsIgnoreCase(tagNames[16])) {
                                printerInterface.printNvGraphic();
                            } else if (realTag.equalsIgnoreCase(tagNames[17])) {
                                printerInterface.setInverse(Boolean.TRUE);
                            } else if (realTag.equalsIgnoreCase(tagNames[18])) {
                                if (NOSQLManager.isSuscribed()) {
                                    printerInterface.feedLine();
                                    printerInterface.alignCenter();
                                    printerInterface.printBarcode(nextText, 0, 0, 0, 0, 2);
                                }
                            } else if (realTag.equalsIgnoreCase(tagNames[19])) {
                                printerInterface.alignRight();
                            } else if (realTag.equalsIgnoreCase(tagNames[20])) {
                                // Plain IMAGE prints with no subscription check, using the fixed
                                // arguments 200 and 0.
                                printerInterface.printImage(nextText, 200, 0);
                            } else if (realTag.toUpperCase().startsWith(tagNames[20])) {
                                if (NOSQLManager.isSuscribed()) {
                                    String imageTag = realTag.toUpperCase();
                                    try {
                                        Pattern pattern = Pattern.compile("(IMAGE)(\\d+)(x)(\\d+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                                        Matcher matcher = pattern.matcher(imageTag);
                                        if (matcher.find()) {
                                            String widthVal = matcher.group(2);
                                            String heightVal = matcher.group(4);
                                            int height = 0;
                                            // The height falls back to 0 if its digits do not fit
                                            // in an int. A width that does not fit throws, is
                                            // caught below, and the tag is dropped.
                                            try {
                                                height = Integer.parseInt(heightVal);
                                            } catch (NumberFormatException nfe) {

                                            }
                                            System.out.println("nextText:" + nextText);
                                            printerInterface.printImage(nextText, Integer.parseInt(widthVal), height);
                                        } else {
                                            printTag = false;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        printTag = false;
                                    }
                                } else {
                                    // Without a subscription a notice is printed instead of the
                                    // image, and the tag still counts as handled.
                                    nextText = "You are not using a premium version";
                                    printerInterface.printText(nextText);
                                }
                            } else if (realTag.equalsIgnoreCase(tagNames[21])) {
                                printerInterface.printNvBitImage();
                            } else if (realTag.equalsIgnoreCase(tagNames[22])) {
                                printerInterface.setFontStyle(PrinterFont.PrinterFontStyle.MEDIUM1);
                            } else if (realTag.equalsIgnoreCase(tagNames[23])) {
                                printerInterface.setFontStyle(PrinterFont.PrinterFontStyle.MEDIUM2);
                            } else if (realTag.equalsIgnoreCase(tagNames[24])) {
                                printerInterface.setFontStyle(PrinterFont.PrinterFontStyle.MEDIUM3);
                            } else if (realTag.equalsIgnoreCase(tagNames[25])) {
                                String nLine = printerInterface.getLineWithoutBreakline();
                                printerInterface.printText(nLine);
                            } else if (realTag.equalsIgnoreCase(tagNames[26])) {
                                String dLine = printerInterface.getDoubleLineWithoutBreakline();
                                printerInterface.printText(dLine);
                            } else if (realTag.equalsIgnoreCase(tagNames[27])) {
                                // NOCUT only sets the flag. It takes effect at the end of the
                                // repetition, and only when subscribed.
                                noCut = true;
                            } else if (realTag.equalsIgnoreCase(tagNames[28])) {
                                if (NOSQLManager.isSuscribed()) {
                                    printerInterface.feedLine();
                                    printerInterface.alignCenter();
                                    printerInterface.printBarcode(nextText, 0, 0, 0, 0, 0);
                                }
                            } else if (realTag.equalsIgnoreCase(tagNames[30])) {
                                if (NOSQLManager.isSuscribed()) {
                                    printerInterface.feedLine();
                                    printerInterface.alignCenter();
                                    printerInterface.printPdf417(nextText, 0, 5, 3, 0, 0, 48);
                                }
                            } else if (realTag.equalsIgnoreCase(tagNames[31])) {
                                if (NOSQLManager.isSuscribed() || showQR) {
                                    // The data is a comma-separated list read with Integer.decode,
                                    // so "10", "0x0A" and "012" all give 10. An entry that is not
                                    // a number throws NumberFormatException out of printMessage.
                                    String[] tabsStr = nextText.split(",");
                                    int[] tabsInt = new int[tabsStr.length];
                                    for (int x = 0; x < tabsStr.length; x++) {
                                        tabsInt[x] = Integer.decode(tabsStr[x]);
                                    }
                                    printerInterface.printRaw(tabsInt);
                                }
                            } else if (realTag.equalsIgnoreCase(tagNames[32])) {
                                printerInterface.feedLabel();
                            } else if (realTag.equalsIgnoreCase(tagNames[33])) {
                                if (NOSQLManager.isSuscribed() || showQR) {
                                    // The data is passed as a string, with no parsing.
                                    printerInterface.printRaw(nextText);
                                }
                            } else if (realTag.equalsIgnoreCase(tagNames[34])) {
                                printerInterface.resetPrinter();

                            } else {
                                printTag = false;
                            }

                            // Each handled tag becomes currentTag, which decides whether the text
                            // after it is printed. CUT only records that a cut was already sent.
                            if (printTag) {
                                currentTag = realTag.toUpperCase();
                                if (currentTag.equalsIgnoreCase("CUT")) {
                                    cut = true;
                                } else {
                                    // In fast mode, BR skips the extra resetPrinter.
                                    if (currentTag.equalsIgnoreCase("BR") && !printerParameters.isFastMode()) {
                                        printerInterface.resetPrinter();
                                    }
                                }
                            } else if ((currentTag != null && !isSpecialTag(currentTag)) || currentTag == null) {
                                printText(printerInterface, "<" + realTag + ">");
                            }
                            // Clearing tag and isTag after every '>' returns the scanner to plain
                            // text.
                            tag.setLength(0);
                            isTag = false;
                        } else {
                            // A tag still open at the end of the text is printed literally. For
                            // "a<b", "a" is printed at the '<', then "<b" and a feed are printed
                            // at the last character.
                            if (index == textLength - 1) {
                                currentText.append("<" + tag.toString());
                                printText(printerInterface, currentText.toString());
                                printerInterface.feedLine();
                            } else {
                                // A second '<' inside a tag prints the first one literally and
                                // starts the tag over, so "<<BR>" prints "<" and then handles BR.
                                if (currentChar == '<') {
                                    if ((currentTag != null && !isSpecialTag(currentTag)) || currentTag == null) {
                                        printText(printerInterface, "<");
                                        tag.setLength(0);
                                    }
                                }
                            }
                        }
                    } else {
                        // On '<' the pending plain run is flushed. It is dropped instead when the
                        // last recognised tag is special, because that run is the tag's data.
                        if (currentChar == '<') {
                            tag.setLength(0);
                            if ((currentTag != null && !isSpecialTag(currentTag)) || currentTag == null) {
                                printText(printerInterface, currentText.toString());
                            }
                            currentText.setLength(0);
                            isTag = true;
                        } else {
                            currentText.append(currentChar);
                            // Text at the very end of the message is flushed and followed by a
                            // feed. A message that ends in a tag gets no extra feed here.
                            if (index == textLength - 1) {
                                if ((currentTag != null && !isSpecialTag(currentTag)) || currentTag == null) {
                                    if (currentText.length() > 0) {
                                        printText(printerInterface, currentText.toString());
                                        printerInterface.feedLine();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // When no CUT tag was handled, each repetition ends with a cut. Without a subscription
            // the footer always comes before that cut and noCut is ignored.
            if (!cut) {
                if (!NOSQLManager.isSuscribed()) {
                    ESCPOSMessageBuilder.printFooter(printerInterface, false);
                }
                if (!NOSQLManager.isSuscribed() || !noCut) {
                    printerInterface.cutPaper();
                    printerInterface.feedLine();
                }
            }
        }

        return printerInterface;
    }

    /**
     * Prints one run of text and lays it out in columns when it contains ";;". Null or empty text
     * prints nothing.
     */
    public static void printText(ESCPOSPrinterInterface printerInterface, String text) {
        if (text != null && text.length() > 0) {
            text = text.substring(0, text.length());

            Helper.printDebug("Text:" + text);

            // Columns separated by ";;" are laid out with equal widths
            String cols[] = text.split(";;");
            // split drops trailing empty strings, so "a;;" gives a single part and is printed
            // unchanged.
            if (cols.length > 1) {
                int colSize = cols.length;
                // Each column gets maxLength / columns - 1 characters plus one separating space.
                // With getMaxLength() 48 and "Item;;Qty;;Price", colLength is 15, so each part is
                // right-aligned and cut to 15 characters, 48 characters in all.
                int colLength = printerInterface.getMaxLength() / colSize - 1;
                StringBuilder sendText = new StringBuilder();
                for (int x = 0; x < colSize; x++) {
                    sendText.append("%" + colLength + "." + colLength + "s" + " ");
                }
                text = String.format(Locale.US, sendText.toString(), cols);
            }
            printerInterface.printText(text);
        }
    }

    // Tags whose following text is consumed as data instead of being printed
    public static boolean isSpecialTag(String tag) {
        // The tag is upper-cased before the prefix test, so the match ignores case and "qr-s"
        // counts as special too.
        boolean special = true;
        // Prefix match, so QR-S, BARCODE128_N, IMAGE200x100, PDF417 and ZPLCOMMAND count as
        // special. BR, CUT and LOGO do not.
        if (!(tag.toUpperCase().startsWith("QR") || tag.toUpperCase().startsWith("BARCODE128") || tag.toUpperCase().startsWith("PDF417")
                || tag.toUpperCase().startsWith("IMAGE") || tag.toUpperCase().startsWith("COMMAND") || tag.toUpperCase().startsWith("ZPLCOMMAND"))) {
            special = false;
        }

        return special;
    }
}
