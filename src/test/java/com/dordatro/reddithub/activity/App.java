package com.dordatro.reddithub.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordatro.reddithub.R;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.WebStandIn;

/** Shared test support: the web stand-in, waiting, and the main screen as a user sees it. */
final class App {

    /** The activity of the latest start, for recreating it as a rotation does. */
    static ActivityController<MainActivity> started;

    static void web() {
        try {
            WebStandIn.start(WebStandIn.DEFAULT_DATA);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void await(BooleanSupplier done) {
        assertTrue("waited ten seconds", Host.idleUntil(done));
    }

    /** Lets layout, animations and delayed messages of the next 100 ms run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A fresh start of the app against the web stand-in, once the first tab shows its cards. */
    static MainActivity start() {
        web();
        try {
            for (Class<?> single : new Class<?>[] {EventBus.class, VideoCastManager.class}) {
                java.lang.reflect.Field field = single.getDeclaredField(single == EventBus.class ? "defaultInstance" : "instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = started.get();
        await(() -> list(activity) != null && list(activity).getChildCount() > 0);
        return activity;
    }

    static RecyclerView list(MainActivity activity) {
        return activity.getCurrentFragment() == null ? null : (RecyclerView) activity.getCurrentFragment().getView();
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end of the current tab until it holds this many cards. */
    static void scrollToEnd(MainActivity activity, int items) {
        RecyclerView list = list(activity);
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() >= items;
        });
    }

    /** Scrolls the current tab until the card with this title shows, and returns it, or null. */
    static View card(MainActivity activity, String title) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (text(list.getChildAt(c), R.id.card_view_text).equals(title)) return list.getChildAt(c);
            }
        }
        return null;
    }

    /** Selects the tab at this position and waits for its cards. */
    static void tab(MainActivity activity, int position) {
        activity.tabLayout.getTabAt(position).select();
        await(() -> activity.viewPager.getCurrentItem() == position && list(activity) != null
                && list(activity).getChildCount() > 0);
    }
}
