/*
 * Stand-in for the Cast Companion Library's TransientNetworkDisconnectionException: the receiver
 * dropped off the network for a moment.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
}
