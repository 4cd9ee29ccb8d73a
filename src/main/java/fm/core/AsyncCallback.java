/*
 * Empty public class with no members, state or behavior.
 */
package fm.core;

public class AsyncCallback {
}
