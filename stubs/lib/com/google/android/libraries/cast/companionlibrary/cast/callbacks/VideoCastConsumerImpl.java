/*
 * Stand-in for the Cast Companion Library's VideoCastConsumerImpl: an empty consumer whose
 * methods subclasses override.
 */
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

public class VideoCastConsumerImpl {

    public void onCastAvailabilityChanged(boolean castPresent) {
    }
}
