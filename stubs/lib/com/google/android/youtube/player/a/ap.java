/*
 * Stand-in for a class of the YouTube Android Player API with no public name: a result of the
 * client's work, delivered to the subclass's a(Object) when run.
 */
package com.google.android.youtube.player.a;

public abstract class ap implements Runnable {

    private final Object result;

    protected ap(am owner, Object result) {
        this.result = result;
    }

    protected abstract void a(Object result);

    @Override
    public final void run() {
        a(result);
    }
}
