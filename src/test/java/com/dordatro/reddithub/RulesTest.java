/*
 * Checks the rules that work without a network or a screen flow: ThingListing paging and NSFW
 * filtering, RedditRequest URLs and sort parsing, UrlUtils host, extension and id rules, and the
 * age text on a PostAdapter card. post builds one t3 child with every data key set, page wraps
 * children in a Listing with an after cursor, and titles joins the listing's titles with ';' so
 * one assertEquals checks both content and order.
 */
package com.dordatro.reddithub;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordatro.reddithub.R;
import com.dordatro.reddithub.adapter.PostAdapter;
import com.dordatro.reddithub.media.MediaKind;
import com.dordatro.reddithub.media.SourceType;
import com.dordatro.reddithub.media.UrlUtils;
import com.dordatro.reddithub.model.Link;
import com.dordatro.reddithub.model.ThingListing;
import com.dordatro.reddithub.util.RedditRequest;
import com.dordatro.reddithub.util.RequestKind;
import com.dordatro.reddithub.util.SortOrder;

import java.util.Collections;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that need no screen: paging, URLs and link kinds. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Every key is present so parsing never fails on a missing field; only id and the NSFW flag
     * vary.
     */
    static JSONObject post(String id, boolean nsfw) throws Exception {
        return new JSONObject().put("kind", "t3").put("data", new JSONObject().put("id", id)
                .put("title", "title " + id).put("thumbnail", "").put("url", "https://example.com/" + id)
                .put("permalink", "/r/pics/comments/" + id).put("domain", "example.com")
                .put("selftext_html", JSONObject.NULL).put("selftext", "").put("locked", false)
                .put("over_18", nsfw).put("stickied", false).put("num_comments", 1).put("likes", JSONObject.NULL)
                .put("author", "someone").put("score", 5).put("subreddit", "pics").put("subreddit_id", "t5_1")
                .put("edited", false).put("distinguished", JSONObject.NULL).put("created", 1).put("created_utc", 1));
    }

    /**
     * after may be null, as on a last page.
     */
    static JSONObject page(String after, Object... children) throws Exception {
        JSONArray array = new JSONArray();
        for (Object child : children) array.put(child);
        return new JSONObject().put("kind", "Listing")
                .put("data", new JSONObject().put("after", after).put("children", array));
    }

    static String titles(ThingListing listing) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listing.size(); i++) sb.append(((Link) listing.getItem(i)).getTitle()).append(';');
        return sb.toString();
    }

    @Test
    public void thingListingPagesWithoutRepeats() throws Exception {
        ThingListing listing = new ThingListing();
        listing.addPage(null, page("t3_b", post("a", false), post("b", false)), false);
        // The repeated post b is kept once, and the listing's cursor becomes this page's after,
        // t3_c.
        listing.addPage("t3_b", page("t3_c", post("b", false), post("c", false)), false);
        assertEquals("title a;title b;title c;", titles(listing));
        assertEquals("t3_c", listing.getAfter());

        // A page for a cursor already loaded is dropped whole: z is not added and the cursor stays
        // t3_c.
        listing.addPage("t3_b", page("t3_z", post("z", false)), false);
        assertEquals(3, listing.size());
        assertEquals("t3_c", listing.getAfter());

        // replacePage clears the old items and cursor before adding, leaving only d.
        listing.replacePage(null, page("t3_d", post("d", false)), false);
        assertEquals("title d;", titles(listing));
        assertEquals("t3_d", listing.getAfter());
    }

    @Test
    public void thingListingFiltersNsfwAndKeepsChildrenBeforeAMalformedOne() throws Exception {
        ThingListing listing = new ThingListing();
        // false hides the NSFW post n.
        listing.addPage("1", page(null, post("a", false), post("n", true)), false);
        assertEquals("title a;", titles(listing));
        listing.replacePage("1", page(null, post("a", false), post("n", true)), true);
        assertEquals("title a;title n;", titles(listing));
        // The child with no data stops the page at that point: a stays, and c after it is lost.
        listing.replacePage("2", page(null, post("a", false), new JSONObject().put("kind", "t3"), post("c", false)), true);
        assertEquals("title a;", titles(listing));
    }

    @Test
    public void redditRequestBuildsEveryUrl() {
        String host = "https://www.reddit.com";
        // The path is joined as built, so an empty path with a sort gives "//top/.json", and
        // "pics" under HOT gives "//r/pics.json".
        assertEquals(host + "/.json", new RedditRequest(null, RequestKind.LINK, "").buildUrl());
        assertEquals(host + "//top/.json", new RedditRequest(null, RequestKind.LINK, "", SortOrder.TOP).buildUrl());
        assertEquals(host + "//r/pics.json", new RedditRequest(null, RequestKind.LINK, "pics").buildUrl());
        String[] orders = {"new", "rising", "controversial", "top"};
        for (String order : orders) {
            assertEquals(host + "//r/pics/" + order + "/.json",
                    new RedditRequest(null, RequestKind.LINK, "pics", RedditRequest.parseSort(order)).buildUrl());
        }
        assertEquals(host + "/subreddits.json", new RedditRequest(null, RequestKind.SUBREDDITS).buildUrl());
        // For SUBREDDITS the path "x" is ignored; only the sort shows in the URL.
        assertEquals(host + "/subreddits/new/.json",
                new RedditRequest(null, RequestKind.SUBREDDITS, "x", SortOrder.NEW).buildUrl());
        // Each param is added as key=value& with its value as given, so the caller must encode it
        // first.
        assertEquals(host + "/subreddits/search.json?q=cute+cats&", new RedditRequest(null, RequestKind.SEARCH, "",
                SortOrder.HOT, Collections.singletonMap("q", "cute+cats")).buildUrl());
        assertEquals(host + "/r/trendingsubreddits/.json",
                new RedditRequest(null, RequestKind.TRENDING_SUBREDDITS).buildUrl());
        assertEquals(host + "/r/pics/about.json", new RedditRequest(null, RequestKind.SINGLE_SUBREDDIT, "pics").buildUrl());
        assertEquals(SortOrder.HOT, RedditRequest.parseSort("hot"));
        // parseSort gives HOT for "best" as well as for "hot".
        assertEquals(SortOrder.HOT, RedditRequest.parseSort("best"));
    }

    @Test
    public void urlUtilsTellsSourcesAndKinds() {
        assertEquals(SourceType.YOUTUBE, UrlUtils.getSourceType("youtu.be"));
        assertEquals(SourceType.YOUTUBE, UrlUtils.getSourceType("m.youtube.com"));
        assertEquals(SourceType.IMGUR, UrlUtils.getSourceType("i.imgur.com"));
        assertEquals(SourceType.REDDIT, UrlUtils.getSourceType("self.pics"));
        assertEquals(SourceType.GFYCAT, UrlUtils.getSourceType("gfycat.com"));
        assertEquals(SourceType.WWW, UrlUtils.getSourceType("example.com"));

        assertEquals(MediaKind.IMAGE, UrlUtils.getMediaKind("https://i.redd.it/a.jpg"));
        assertEquals(MediaKind.IMAGE, UrlUtils.getMediaKind("https://i.redd.it/a.png"));
        assertEquals(MediaKind.GIF, UrlUtils.getMediaKind("https://i.redd.it/a.gif"));
        // The extension decides the kind, and .gifv counts as video, not GIF.
        assertEquals(MediaKind.VIDEO, UrlUtils.getMediaKind("https://i.imgur.com/a.gifv"));
        assertEquals(MediaKind.VIDEO, UrlUtils.getMediaKind("https://v.redd.it/a.mp4"));
        assertEquals(MediaKind.LINK, UrlUtils.getMediaKind("https://example.com/story"));

        assertEquals("dQw4w9WgXcQ", UrlUtils.extractYoutubeId("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=1"));
        assertEquals("dQw4w9WgXcQ", UrlUtils.extractYoutubeId("https://youtu.be/dQw4w9WgXcQ"));
        assertEquals("dQw4w9WgXcQ", UrlUtils.extractYoutubeId("https://www.youtube.com/embed/dQw4w9WgXcQ"));
        // An id of other than 11 characters gives "", and so does a URL without a scheme.
        assertEquals("", UrlUtils.extractYoutubeId("https://youtu.be/short"));
        assertEquals("", UrlUtils.extractYoutubeId("youtu.be/dQw4w9WgXcQ"));

        assertEquals("https://i.imgur.com/a.webm", UrlUtils.gifvToWebm("https://i.imgur.com/a.gifv"));
        // Only a .gifv ending is rewritten; other URLs pass through unchanged.
        assertEquals("https://i.imgur.com/a.jpg", UrlUtils.gifvToWebm("https://i.imgur.com/a.jpg"));
    }

    @Test
    public void aCardShowsThePostsAgeInAnyTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A non-UTC default zone ensures the age comes from created_utc and not from local time.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            RecyclerView.Adapter adapter = new PostAdapter(context, null);
            JSONObject post = post("a", false);
            // Created 7200 seconds, two hours, before now.
            post.getJSONObject("data").put("created_utc", System.currentTimeMillis() / 1000 - 7200);
            ((PostAdapter) adapter).appendPosts(null, page(null, post));
            RecyclerView.ViewHolder card = adapter.createViewHolder(new FrameLayout(context), 0);
            adapter.bindViewHolder(card, 0);
            // 7200 seconds must read as "2 hours ago" whatever the zone.
            assertEquals("2 hours ago", ((TextView) card.itemView.findViewById(R.id.card_view_time_stamp)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
