package com.dordatro.reddithub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Pair;

import com.dordatro.reddithub.fetch.JsonRequestTask;
import com.dordatro.reddithub.fetch.VideoUrlTask;
import com.dordatro.reddithub.media.UrlUtils;
import com.dordatro.reddithub.model.Link;
import com.dordatro.reddithub.model.ThingListing;
import com.dordatro.reddithub.util.RedditRequest;
import com.dordatro.reddithub.util.RequestKind;
import com.dordatro.reddithub.util.SortOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.WebStandIn;

/** The fetch tasks against the web stand-in and its sample data. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    final List<RedditRequest> delivered = new ArrayList<>();
    final List<Thread> threads = new ArrayList<>();

    @Before
    public void web() throws Exception {
        WebStandIn.start(WebStandIn.DEFAULT_DATA);
    }

    RedditRequest fetch(boolean deliverOnPost, RequestKind kind, String path, SortOrder order, String after) {
        delivered.clear();
        RedditRequest request = new RedditRequest(r -> {
            delivered.add(r);
            threads.add(Thread.currentThread());
        }, kind, path, order, after == null ? null : Collections.singletonMap("after", after));
        new JsonRequestTask(deliverOnPost).execute(request);
        Host.idleUntil(() -> !delivered.isEmpty());
        return delivered.get(0);
    }

    static List<Link> links(RedditRequest request) {
        ThingListing listing = new ThingListing();
        listing.addPage(request.getAfter(), request.getResult().getJson(), true);
        List<Link> links = new ArrayList<>();
        for (int i = 0; i < listing.size(); i++) links.add((Link) listing.getItem(i));
        return links;
    }

    static List<String> titles(RedditRequest request) {
        List<String> titles = new ArrayList<>();
        for (Link link : links(request)) titles.add(link.getTitle());
        return titles;
    }

    @Test
    public void jsonRequestTaskDeliversASubredditsPagesOnTheWorkerOrAfterTheTask() {
        List<Link> first = links(fetch(false, RequestKind.LINK, "pics", SortOrder.HOT, null));
        assertNotEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals(25, first.size());
        for (Link link : first) assertTrue(link.getPermalink().startsWith("https://m.reddit.com/r/pics/comments/"));

        RedditRequest next = fetch(true, RequestKind.LINK, "pics", SortOrder.HOT, "t3_" + first.get(24).getPermalink().split("/")[6]);
        assertEquals(Looper.getMainLooper().getThread(), threads.get(1));
        List<Link> second = links(next);
        assertEquals(5, second.size());
        for (Link link : second) for (Link seen : first) assertNotEquals(seen.getTitle(), link.getTitle());

        assertNotEquals(titles(fetch(true, RequestKind.LINK, "videos", SortOrder.NEW, null)),
                titles(fetch(true, RequestKind.LINK, "videos", SortOrder.TOP, null)));
        assertNotEquals(titles(fetch(true, RequestKind.LINK, "videos", SortOrder.HOT, null)),
                titles(fetch(true, RequestKind.LINK, "gifs", SortOrder.HOT, null)));
    }

    @Test
    public void aFailedFetchDeliversNoJson() {
        RedditRequest failed = fetch(true, RequestKind.LINK, "nosuchsubreddit", SortOrder.HOT, null);
        assertNull(failed.getResult().getJson());
        assertEquals(false, failed.isLoading());
    }

    @Test
    public void gfycatAndYoutubeResolveThroughTheWeb() {
        assertEquals("https://thumbs.gfycat.com/CommonMinorZonkey-mobile.mp4",
                UrlUtils.resolveGfycat("https://gfycat.com/CommonMinorZonkey"));
        assertEquals("https://gfycat.com/UnknownGfy", UrlUtils.resolveGfycat("https://gfycat.com/UnknownGfy"));

        Pair video = VideoUrlTask.fetchVideo("https://youtu.be/Xb1234567_Z");
        assertEquals("How bridges stand & why", video.first);
        assertEquals("https://r2.googlevideo.com/videoplayback/Xb1234567_Z.mp4", video.second);
    }
}
