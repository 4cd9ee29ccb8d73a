/*
 * Marker interface with no methods, passed as the format argument to the toString helpers.
 */
package fm.core;

public interface IFormatProvider {
}
