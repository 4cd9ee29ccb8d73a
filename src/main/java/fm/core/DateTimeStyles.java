/*
 * Two constants named after .NET date styles; no code in this file reads them.
 */
package fm.core;

/**
 * System.Globalization.DateTimeStyles. Combined through EnumSet rather than bit flags.
 */
public enum DateTimeStyles {
	AdjustToUniversal,
	AssumeUniversal
}
