/*
 * Lets the user find subreddits by name and pick one from search results, trending names or
 * suggestions. onCreate wires three lists to their click listeners and starts two JsonRequestTask
 * fetches, and performSearch starts a third. Each fetch comes back through onJsonLoaded, which
 * switches on the request kind, turns the JSON into names, stores them in a field and gives the
 * matching list a new adapter over that same data. TrendingClickListener reads trendingNames by
 * list position, so the field and the shown adapter must stay in step.
 */
package com.dordatro.reddithub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dordatro.reddithub.R;
import com.dordatro.reddithub.fetch.JsonCallback;
import com.dordatro.reddithub.fetch.JsonRequestTask;
import com.dordatro.reddithub.model.Link;
import com.dordatro.reddithub.model.Subreddit;
import com.dordatro.reddithub.model.Thing;
import com.dordatro.reddithub.model.ThingParser;
import com.dordatro.reddithub.util.RedditRequest;
import com.dordatro.reddithub.util.RequestKind;
import com.dordatro.reddithub.util.SortOrder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds subreddits by name, and lists the trending ones and some suggestions. A tap on any name
 * adds it as a tab of the main screen.
 */
public class SearchActivity extends AppCompatActivity implements JsonCallback {

	/**
	 * These start empty and are replaced whole, never appended to, each time their fetch returns.
	 */
	List<String> searchResults = new ArrayList<>();
	String[] trendingNames = new String[0];
	String[] suggestionNames = new String[0];

	private ListView resultsList;
	private ListView trendingList;
	private ListView suggestionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		EditText terms = (EditText) findViewById(R.id.search_terms);
		terms.setOnEditorActionListener(new SearchEditorActionListener(this));
		resultsList = (ListView) findViewById(R.id.search_results);
		resultsList.setOnItemClickListener(new SearchResultClickListener(this));
		trendingList = (ListView) findViewById(R.id.trending_list);
		trendingList.setOnItemClickListener(new TrendingClickListener(this));
		suggestionList = (ListView) findViewById(R.id.suggestion_list);
		suggestionList.setOnItemClickListener(new SuggestionClickListener(this));

		// The two fetches are independent; each fills only its own list in onJsonLoaded, so the
		// order they arrive in does not matter.
		new JsonRequestTask().execute(new RedditRequest(this, RequestKind.TRENDING_SUBREDDITS));
		new JsonRequestTask().execute(new RedditRequest(this, RequestKind.SUBREDDITS));
	}

	void performSearch(String terms) {
		Map<String, String> params = new HashMap<>();
		try {
			// URLEncoder turns a space into '+', so "cute cats" is sent as q=cute+cats; if
			// encoding failed, "q" would be left out and the search would run without a query.
			params.put("q", URLEncoder.encode(terms, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The path is empty and the sort is HOT; for SEARCH the URL comes from the params map, as
		// in /subreddits/search.json?q=cute+cats&.
		new JsonRequestTask().execute(new RedditRequest(this, RequestKind.SEARCH, "", SortOrder.HOT, params));
	}

	@Override
	public void onJsonLoaded(RedditRequest request) {
		JSONObject json = request.getResult().getJson();
		// A failed fetch leaves the list as it was.
		if (json == null) {
			return;
		}
		// Any other kind is ignored.
		switch (request.getKind()) {
			case TRENDING_SUBREDDITS:
				trendingNames = trendingIn(json);
				// The adapter wraps the same array that TrendingClickListener indexes, so a tapped
				// position maps to the shown name.
				trendingList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trendingNames));
				break;
			case SUBREDDITS:
				suggestionNames = subredditTitles(json).toArray(new String[0]);
				suggestionList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, suggestionNames));
				break;
			case SEARCH:
				searchResults = subredditTitles(json);
				resultsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, searchResults));
				break;
		}
	}

	/**
	 * The display titles of a listing of subreddits. ThingParser.parseListing reads the over_18
	 * key of links, so the children are parsed one by one.
	 */
	private static List<String> subredditTitles(JSONObject listing) {
		List<String> titles = new ArrayList<>();
		try {
			// A missing "data" or "children" key throws, and the catch returns whatever titles
			// were collected so far, possibly none.
			JSONArray children = listing.getJSONObject("data").getJSONArray("children");
			for (int i = 0; i < children.length(); i++) {
				Thing thing = ThingParser.parseThing(children.getJSONObject(i));
				// Children that are not subreddits are skipped, so a title's index need not match
				// its child's index.
				if (thing.isSubreddit()) {
					titles.add(((Subreddit) thing).getDisplayTitle());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return titles;
	}

	/**
	 * The subreddits, written as /r/NAME, that the newest trendingsubreddits post's title names.
	 */
	private static String[] trendingIn(JSONObject listing) {
		Link newest = null;
		// Each value of the parsed listing is a child's JSON object, parsed again here into a
		// Thing.
		for (Object item : ThingParser.parseListing(listing, true).values()) {
			Thing thing = ThingParser.parseThing((JSONObject) item);
			// Keeps the link with the largest created_utc; on a tie the first one seen stays.
			if (thing.isLink() && (newest == null || ((Link) thing).getCreatedUtc() > newest.getCreatedUtc())) {
				newest = (Link) thing;
			}
		}
		// The linked set drops repeats but keeps their order: a title "/r/a, /r/b and /r/a" gives
		// {a, b}.
		Set<String> names = new LinkedHashSet<>();
		if (newest != null) {
			// \w+ stops at the first non-word character, so "/r/pics." yields "pics"; with no link
			// found, the result is an empty array.
			Matcher matcher = Pattern.compile("/r/(\\w+)").matcher(newest.getTitle());
			while (matcher.find()) {
				names.add(matcher.group(1));
			}
		}
		return names.toArray(new String[0]);
	}
}
