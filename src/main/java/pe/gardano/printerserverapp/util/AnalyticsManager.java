/*
 * Declares an empty class with no fields or methods.
 */
package pe.gardano.printerserverapp.util;

public class AnalyticsManager {
}
