/*
 * Selects case-insensitive matching in StringExtensions.indexOf and startsWith; a null comparison
 * matches case exactly.
 */
package fm.core;

/**
 * System.StringComparison, the one kind used: OrdinalIgnoreCase compares chars ignoring case.
 */
public enum StringComparison {
	OrdinalIgnoreCase
}
