/*
 * Runs SearchActivity beside a started MainActivity. Picking a subreddit from typed results, the
 * trending list or the suggestion list must add it to the main screen's tabs and saved
 * preferences, then close search. Each search screen is awaited until both its trending and
 * suggestion names have loaded, so taps land on filled lists. The last test turns on the NSFW
 * preference and returns a result to MainActivity, whose list then includes the NSFW post.
 */
package com.dordatro.reddithub.activity;

import static com.dordatro.reddithub.activity.App.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dordatro.reddithub.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Finding a subreddit and adding it as a tab; the NSFW setting. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndSettingsTest {

    /**
     * Both name arrays fill after setup, so the helper waits until each is non-empty.
     */
    static SearchActivity search() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        await(() -> search.trendingNames.length > 0 && search.suggestionNames.length > 0);
        return search;
    }

    /**
     * Sets the text and fires the GO editor action, as the keyboard's go key would, which starts
     * the search.
     */
    static void type(SearchActivity search, String terms) {
        EditText field = (EditText) search.findViewById(R.id.search_terms);
        field.setText(terms);
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /**
     * performItemClick needs a row view, so one is built from the adapter at that position; the
     * position also serves as the row id.
     */
    static void tap(SearchActivity search, int listId, int position) {
        ListView list = (ListView) search.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void goListsMatchesAndATapAddsTheTab() {
        MainActivity main = App.start();
        SearchActivity search = search();
        // Upper-case terms still match, and earthporn is the only result.
        type(search, "EARTH");
        await(() -> !search.searchResults.isEmpty());
        assertEquals(Arrays.asList("earthporn"), search.searchResults);
        assertEquals(1, ((ListView) search.findViewById(R.id.search_results)).getAdapter().getCount());
        tap(search, R.id.search_results, 0);
        assertTrue(search.isFinishing());
        // The new tab is added at the end and selected, and the tab list is saved under the tabs
        // preference.
        assertEquals(Arrays.asList("pics", "videos", "gifs", "earthporn"), main.tabs);
        assertEquals(3, main.tabLayout.getSelectedTabPosition());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getString("tabs", "").contains("earthporn"));

        SearchActivity again = search();
        // Choosing a subreddit that is already a tab adds nothing and selects the existing tab at
        // position 0.
        type(again, "pics");
        await(() -> !again.searchResults.isEmpty());
        tap(again, R.id.search_results, 0);
        assertEquals(4, main.tabs.size());
        assertEquals(0, main.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void trendingAndSuggestionsAddTheirTabs() {
        MainActivity main = App.start();
        SearchActivity search = search();
        assertEquals(Arrays.asList("earthporn", "cats", "aww"), Arrays.asList(search.trendingNames));
        assertEquals("aww", search.suggestionNames[0]);
        // Trending row 1 is cats and suggestion row 0 is aww, and each is added after the existing
        // three tabs in tap order.
        tap(search, R.id.trending_list, 1);
        // A new search screen is built because the previous tap finished the first one.
        tap(search(), R.id.suggestion_list, 0);
        assertEquals(Arrays.asList("pics", "videos", "gifs", "cats", "aww"), main.tabs);

        SearchActivity empty = search();
        // Blank terms leave the result list empty, but an adapter is still set, which the await
        // waits for before checking.
        type(empty, "  ");
        App.settle();
        await(() -> ((ListView) empty.findViewById(R.id.search_results)).getAdapter() != null);
        assertTrue(empty.searchResults.isEmpty());
    }

    @Test
    public void nsfwPostsShowOnlyWhenTheSettingIsOn() {
        MainActivity main = App.start();
        App.scrollToEnd(main, 29);
        // With the setting off, the NSFW post is absent even after the list reaches 29 cards.
        assertNull(App.card(main, "Figure study (NSFW)"));

        ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_settings, 0);
        android.content.Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class, opened).setup().get();
        CheckBoxPreference nsfw = (CheckBoxPreference) settings.findPreference(main.getString(R.string.pref_nsfw_checkbox));
        assertFalse(nsfw.isChecked());
        nsfw.setChecked(true);
        // Even a canceled result makes MainActivity apply the changed setting; the list then
        // reaches 30 cards and includes the NSFW post.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        App.scrollToEnd(main, 30);
        assertNotNull(App.card(main, "Figure study (NSFW)"));
    }
}
