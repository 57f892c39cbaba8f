/*
 * Stand-in for a class of the YouTube Android Player API with no public name: the player's
 * fullscreen callback, which au forwards to the app's listener.
 */
package com.google.android.youtube.player.a;

public abstract class l {

    public abstract void a(boolean value);
}
