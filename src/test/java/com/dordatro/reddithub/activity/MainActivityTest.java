/*
 * Starts MainActivity under Robolectric and checks the main screen the way a user meets it. The
 * tests cover the first tab's cards, paging on scroll, the sort spinner, and tab switching, where
 * EventBus registration follows the visible fragment. They also cover pull-to-refresh, double-tap
 * reload and the toolbar menu. Each test begins with App.start, which resets the default EventBus
 * instance, so the registrations checked belong to that test's activity alone. Cards are read from
 * RecyclerView children, so only laid-out cards count, and tests scroll and settle the main looper
 * before reading.
 */
package com.dordatro.reddithub.activity;

import static com.dordatro.reddithub.activity.App.await;
import static com.dordatro.reddithub.activity.App.list;
import static com.dordatro.reddithub.activity.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dordatro.reddithub.R;
import com.dordatro.reddithub.fragment.PostListFragment;
import com.dordatro.reddithub.util.SearchMessageEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen, through MainActivity as the app joins it, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Collects the titles of cards currently attached to the RecyclerView, in screen order. It
     * sees laid-out children only, not the whole adapter, so callers scroll first when they need
     * cards further down.
     */
    static List<String> shownTitles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.card_view_text));
        return titles;
    }

    @Test
    public void startShowsTheFirstTabsPostsAsCards() {
        MainActivity activity = App.start();
        assertEquals(Arrays.asList("pics", "videos", "gifs"), activity.tabs);
        View card = list(activity).getChildAt(0);
        assertEquals("Sunset over the harbour", text(card, R.id.card_view_text));
        assertEquals("pixel_owl", text(card, R.id.card_view_user_id));
        assertEquals("2476", text(card, R.id.card_view_score_num));
        assertEquals("404", text(card, R.id.card_view_comments_num));
        // Only the timestamp's presence is checked; its exact wording is left unpinned.
        assertFalse(text(card, R.id.card_view_time_stamp).isEmpty());
        assertNotNull(((ImageView) card.findViewById(R.id.card_view_link_type_image)).getDrawable());
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_view_frame).getVisibility());
        // The thumbnail arrives after the card is bound, so the test waits for a drawable instead
        // of asserting at once.
        await(() -> ((ImageView) card.findViewById(R.id.card_view_image)).getDrawable() != null);

        View link = App.card(activity, "How this photo was taken");
        // A plain link card hides the image frame and shows its URL as preview text instead.
        assertEquals(View.GONE, link.findViewById(R.id.card_view_frame).getVisibility());
        assertEquals("https://www.example.com/photo-story.html", text(link, R.id.card_view_link_preview));
    }

    @Test
    public void scrollingAppendsTheNextPageAndSlidesTheTabBar() {
        MainActivity activity = App.start();
        RecyclerView list = list(activity);
        // The first page holds 25 posts; scrolling to the end appends the next page, bringing the
        // total to 29.
        assertEquals(25, list.getAdapter().getItemCount());
        App.scrollToEnd(activity, 29);
        HashSet<String> titles = new HashSet<>();
        // Visiting each position and gathering laid-out titles into a set checks that the 29 items
        // are 29 different posts, so the appended page repeats none of the first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            App.settle();
            titles.addAll(shownTitles(activity));
        }
        assertEquals(29, titles.size());

        View tabBar = activity.findViewById(R.id.tablayout);
        list.scrollToPosition(0);
        App.settle();
        // Scrolling down in 20-pixel steps until the tab bar is gone, then up until it returns,
        // checks that the bar follows the scroll direction. Each await repeats its step until the
        // condition holds or ten seconds pass.
        await(() -> {
            list.scrollBy(0, 20);
            return tabBar.getVisibility() == View.GONE;
        });
        await(() -> {
            list.scrollBy(0, -20);
            return tabBar.getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void choosingTopReloadsTheCurrentTabInThatOrderAcrossARefreshAndARotation() {
        MainActivity activity = App.start();
        ((Spinner) activity.findViewById(R.id.toolbar_spinner)).setSelection(3);
        // Selecting spinner entry 3 reloads the tab, so the test waits until the title that leads
        // in that order comes first.
        await(() -> shownTitles(activity).get(0).equals("Picture number 10"));
        View first = list(activity).getChildAt(0);
        View second = list(activity).getChildAt(1);
        // Scores are compared as integers, and the first card's score must be at least the
        // second's.
        assertTrue(Integer.parseInt(text(first, R.id.card_view_score_num)) >= Integer.parseInt(text(second, R.id.card_view_score_num)));

        App.scrollToEnd(activity, 29);
        // A refresh after the second page has loaded reloads from the first page, dropping the
        // count below 29, while keeping the chosen order.
        activity.getCurrentFragment().refresh();
        await(() -> list(activity).getAdapter().getItemCount() < 29);
        App.settle();
        assertEquals("Picture number 10", shownTitles(activity).get(0));
        // After recreation, as a rotation does, the list is read from the new activity held by
        // App.started, not the old one; its adapter is expected to hold 24 items.
        App.started.recreate();
        App.settle();
        assertEquals(24, ((RecyclerView) App.started.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void switchingTabsMovesTheSubscriptionAndToastsWhileTheBarIsHidden() {
        MainActivity activity = App.start();
        PostListFragment pics = activity.getCurrentFragment();
        // Only the visible tab's fragment is registered on the default EventBus; switching to the
        // third tab moves the subscription off the first.
        assertTrue(EventBus.getDefault().isRegistered(pics));
        App.tab(activity, 2);
        PostListFragment gifs = activity.getCurrentFragment();
        assertTrue(EventBus.getDefault().isRegistered(gifs));
        assertFalse(EventBus.getDefault().isRegistered(pics));
        assertEquals("Perfect loop of waves", shownTitles(activity).get(0));

        ((Spinner) activity.findViewById(R.id.toolbar_spinner)).setSelection(3);
        // The sort change applies to the gifs tab only. The pics fragment keeps its first card, as
        // the assertion on its view below checks.
        await(() -> shownTitles(activity).get(0).equals("Spinning top that never stops"));
        ImageView gifIcon = list(activity).getChildAt(0).findViewById(R.id.card_view_link_type_image);
        // getCreatedFromResId shows which drawable resource the GIF card's type icon was built
        // from.
        assertEquals(R.drawable.ic_image_white_18dp, shadowOf(gifIcon.getDrawable()).getCreatedFromResId());
        assertEquals("Sunset over the harbour", text(((RecyclerView) pics.getView()).getChildAt(0), R.id.card_view_text));

        // With the tab bar hidden, a page change shows the new tab's name as a toast, and the tab
        // layout still follows the pager to position 1.
        activity.findViewById(R.id.tablayout).setVisibility(View.GONE);
        activity.viewPager.setCurrentItem(1);
        await(() -> "videos".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, activity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void pullToRefreshAndADoubleTapReloadTheTab() throws Exception {
        MainActivity activity = App.start();
        App.scrollToEnd(activity, 29);
        // SwipeRefreshLayout has no public way to fire its listener, so reflection reads its
        // private mListener field and calls onRefresh as a pull gesture would.
        java.lang.reflect.Field listener = activity.swipeRefreshLayout.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshLayout)).onRefresh();
        // The indicator turns on at once and goes off once the reload ends with the first page of
        // 25.
        assertTrue(activity.swipeRefreshLayout.isRefreshing());
        await(() -> !activity.swipeRefreshLayout.isRefreshing() && list(activity).getAdapter().getItemCount() == 25);

        App.scrollToEnd(activity, 29);
        // Reselecting the current tab 600 ms after the first select does not reload, so the count
        // stays 29. A third select about 100 ms after the second does reload, so only the shorter
        // gap counts as a double tap.
        activity.tabLayout.getTabAt(0).select();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        activity.tabLayout.getTabAt(0).select();
        App.settle();
        assertEquals(29, list(activity).getAdapter().getItemCount());
        activity.tabLayout.getTabAt(0).select();
        await(() -> list(activity).getAdapter().getItemCount() == 25);
    }

    @Test
    public void theMenuRemovesTabsForGoodAndOpensSearchAndSettings() {
        MainActivity activity = App.start();
        android.view.Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Right after start the cast menu item is hidden.
        assertFalse(activity.mediaRouteItem.isVisible());
        App.tab(activity, 1);
        PostListFragment videos = activity.getCurrentFragment();
        // Removing the middle tab drops it from tabs and unregisters its fragment. Position 1
        // stays selected, which now holds gifs.
        assertTrue(menu.performIdentifierAction(R.id.action_remove_tab, 0));
        assertEquals(Arrays.asList("pics", "gifs"), activity.tabs);
        assertFalse(EventBus.getDefault().isRegistered(videos));
        assertEquals(1, activity.tabLayout.getSelectedTabPosition());
        ((Spinner) activity.findViewById(R.id.toolbar_spinner)).setSelection(3);
        // Checks that the remaining gifs tab still follows the sort spinner after the removal.
        await(() -> shownTitles(activity).indexOf("Spinning top that never stops") == 0);
        assertTrue(menu.performIdentifierAction(R.id.action_remove_tab, 0));
        assertEquals(Arrays.asList("pics"), activity.tabs);
        // Removing the last tab may leave no current list, hence the null check in the await after
        // the search event.
        assertTrue(menu.performIdentifierAction(R.id.action_remove_tab, 0));
        // Posting a SearchMessageEvent directly makes the main screen add that subreddit as a tab,
        // here its only one.
        EventBus.getDefault().post(new SearchMessageEvent("earthporn"));
        await(() -> list(activity) != null && shownTitles(activity).indexOf("Desert after rain") == 0);
        ((Spinner) activity.findViewById(R.id.toolbar_spinner)).setSelection(1);
        await(() -> shownTitles(activity).indexOf("Glacier lake, Iceland [4000x3000]") == 0);
        // A fresh start reads the saved tabs and shows only earthporn, so removals and additions
        // last across starts.
        assertEquals(Arrays.asList("earthporn"), App.start().tabs);

        // Search starts SearchActivity plainly, while settings starts PreferenceActivity for a
        // result with request code 1001.
        menu.performIdentifierAction(R.id.action_search, 0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        menu.performIdentifierAction(R.id.action_settings, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, settings.requestCode);
        assertEquals(PreferenceActivity.class.getName(), settings.intent.getComponent().getClassName());
    }
}
