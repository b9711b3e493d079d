/*
 * Declares an empty final class, so it cannot be subclassed and holds no members.
 */
package pe.gardano.escpos.util;

public final class FontsOverride {
}
