/*
 * Declares an empty utility class with no fields or methods.
 */
package com.zc.logger.util;

public class CalendarUtil {
}
