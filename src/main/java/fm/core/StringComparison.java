package fm.core;

/**
 * System.StringComparison, ordinal kinds only: Ordinal compares chars exactly, OrdinalIgnoreCase
 * ignores case.
 */
public enum StringComparison {
	Ordinal,
	OrdinalIgnoreCase
}
