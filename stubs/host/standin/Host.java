/*
 * The host's part of a run under Robolectric: lets the main looper and its clock run until a
 * condition holds, while the app's worker threads and the web stand-in work in real time.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Host {

    /** Returns whether the condition came true within ten seconds. */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }
}
