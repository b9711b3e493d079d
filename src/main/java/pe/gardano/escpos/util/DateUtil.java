/*
 * Declares an empty class; it provides nothing but the default constructor.
 */
package pe.gardano.escpos.util;

public class DateUtil {
}
