// Stand-in for DialogError of the old Facebook Android SDK: a failure of the sign-in dialog (the
// stand-in's sign-in has no dialog, so it never raises one).
package com.facebook.android;

/**
 * Unlike the SDK's, it carries no message, error code or failing URL.
 */
public class DialogError extends Exception {
}
