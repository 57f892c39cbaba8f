/*
 * Stand-in for the Cast Companion Library's NoConnectionException: no receiver is connected.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {
}
