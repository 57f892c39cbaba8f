/*
 * Runs the network layer against sample web data started before each test: JsonRequestTask for
 * subreddit pages, VideoUrlTask and UrlUtils for video links, CastMediaBuilder for cast metadata
 * and redirects, and a Link's subreddit details. fetch builds a RedditRequest whose callback
 * records the delivered request and its thread, runs it, and waits for that delivery; links and
 * titles turn the result into Link objects through ThingListing. delivered is cleared per fetch
 * while threads grows through a test, so threads.get(n) is the thread of the test's n-th delivery.
 */
package com.dordatro.reddithub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Looper;
import android.util.Pair;

import com.dordatro.reddithub.fetch.JsonRequestTask;
import com.dordatro.reddithub.fetch.VideoUrlTask;
import com.dordatro.reddithub.media.UrlUtils;
import com.dordatro.reddithub.media.CastMediaBuilder;
import com.dordatro.reddithub.media.CastType;
import com.dordatro.reddithub.model.Link;
import com.dordatro.reddithub.model.Subreddit;
import com.dordatro.reddithub.model.Votable;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.sun.net.httpserver.HttpServer;
import com.dordatro.reddithub.model.ThingListing;
import com.dordatro.reddithub.model.ThingParser;
import com.dordatro.reddithub.util.RedditRequest;
import com.dordatro.reddithub.util.RequestKind;
import com.dordatro.reddithub.util.SortOrder;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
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
    /**
     * Never cleared; JUnit makes a new instance per test, so it starts empty in each one.
     */
    final List<Thread> threads = new ArrayList<>();

    @Before
    public void web() throws Exception {
        // Runs before every test, so each starts from the same sample data.
        WebStandIn.start(WebStandIn.DEFAULT_DATA);
    }

    RedditRequest fetch(boolean deliverOnPost, RequestKind kind, String path, SortOrder order, String after) {
        delivered.clear();
        RedditRequest request = new RedditRequest(r -> {
            delivered.add(r);
            threads.add(Thread.currentThread());
        }, kind, path, order, after == null ? null : Collections.singletonMap("after", after));
        // The first test shows the flag's effect: false delivers on a worker thread, true on the
        // main looper's thread.
        new JsonRequestTask(deliverOnPost).execute(request);
        Host.idleUntil(() -> !delivered.isEmpty());
        // Only the first delivery is returned; the list was cleared just before.
        return delivered.get(0);
    }

    static List<Link> links(RedditRequest request) {
        ThingListing listing = new ThingListing();
        // true keeps NSFW posts, as RulesTest shows, so every child of the page comes back.
        listing.addPage(request.getAfter(), request.getResult().getJson(), true);
        List<Link> links = new ArrayList<>();
        // Each item is cast to Link; a non-link child would throw ClassCastException.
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
        // The second page has 5 posts, none with a title from the first.
        assertEquals(5, second.size());
        for (Link link : second) for (Link seen : first) assertNotEquals(seen.getTitle(), link.getTitle());

        // The same path under different sorts, and different paths under the same sort, must give
        // different titles.
        assertNotEquals(titles(fetch(true, RequestKind.LINK, "videos", SortOrder.NEW, null)),
                titles(fetch(true, RequestKind.LINK, "videos", SortOrder.TOP, null)));
        assertNotEquals(titles(fetch(true, RequestKind.LINK, "videos", SortOrder.HOT, null)),
                titles(fetch(true, RequestKind.LINK, "gifs", SortOrder.HOT, null)));
    }

    @Test
    public void aFailedFetchDeliversNoJson() {
        // An unknown subreddit ends with no JSON and a request not marked loaded.
        RedditRequest failed = fetch(true, RequestKind.LINK, "nosuchsubreddit", SortOrder.HOT, null);
        assertNull(failed.getResult().getJson());
        assertEquals(false, failed.isLoaded());

        JsonRequestTask none = new JsonRequestTask();
        // A null request must still let the task reach FINISHED; assertTrue checks the wait ended
        // on that condition.
        none.execute((RedditRequest) null);
        assertTrue(Host.idleUntil(() -> none.getStatus() == AsyncTask.Status.FINISHED));
    }

    @Test
    public void gfycatAndYoutubeResolveThroughTheWeb() {
        // A known gfy becomes its mobile mp4 URL; an unknown one comes back unchanged.
        assertEquals("https://thumbs.gfycat.com/CommonMinorZonkey-mobile.mp4",
                UrlUtils.resolveGfycat("https://gfycat.com/CommonMinorZonkey"));
        assertEquals("https://gfycat.com/UnknownGfy", UrlUtils.resolveGfycat("https://gfycat.com/UnknownGfy"));

        // fetchVideo gives the title as first and the stream URL as second.
        Pair video = VideoUrlTask.fetchVideo("https://youtu.be/Xb1234567_Z");
        assertEquals("How bridges stand & why", video.first);
        assertEquals("https://r2.googlevideo.com/videoplayback/Xb1234567_Z.mp4", video.second);
    }

    @Test
    public void videoUrlTaskOnTheWorkerDeliversOnceAndNotAgainAfterTheTask() {
        List<Pair> videos = new ArrayList<>();
        new VideoUrlTask(pair -> {
            videos.add(pair);
            threads.add(Thread.currentThread());
        }, false).execute("https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        Host.idleUntil(() -> !videos.isEmpty());
        // Waits 500 ms more so a second delivery would be caught; exactly one must arrive, on a
        // worker thread.
        long later = System.currentTimeMillis() + 500;
        Host.idleUntil(() -> System.currentTimeMillis() > later);
        assertEquals(1, videos.size());
        assertNotEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals("Classic music video (Official)", videos.get(0).first);
    }

    @Test
    public void castMediaBuilderSetsEachTypesMediaInfo() {
        // Each row holds a cast type and the content type, media type and stream duration its
        // MediaInfo must carry.
        Object[][] types = {
            {CastType.VIDEO, "video/mp4", MediaMetadata.MEDIA_TYPE_MOVIE, MediaInfo.UNKNOWN_DURATION},
            {CastType.IMAGE_PNG, "image/png", MediaMetadata.MEDIA_TYPE_PHOTO, 5000L},
            {CastType.IMAGE_JPG, "image/jpeg", MediaMetadata.MEDIA_TYPE_PHOTO, 5000L},
            {CastType.IMAGE_GIF, "image/gif", MediaMetadata.MEDIA_TYPE_PHOTO, 5000L},
            {CastType.HTML, "text/html", MediaMetadata.MEDIA_TYPE_GENERIC, 10000L},
            {CastType.IMAGE_WEB, "text/webviewhtml", MediaMetadata.MEDIA_TYPE_GENERIC, 10000L}};
        // covers[i % 3] gives 0, 1 or 2 images: none, only a preview, or a thumbnail plus a
        // preview. For i = 4 (HTML) that is covers[1], so one image is expected.
        Pair[] covers = {null, new Pair(null, "https://preview.redd.it/a.jpg"), new Pair("https://b.thumbs.redditmedia.com/a.jpg", "https://preview.redd.it/a.jpg")};
        for (int i = 0; i < types.length; i++) {
            MediaInfo info = CastMediaBuilder.buildMediaInfo("https://i.redd.it/a", (CastType) types[i][0], "A title", covers[i % 3]);
            assertEquals(types[i][1], info.getContentType());
            assertEquals(types[i][2], info.getMetadata().getMediaType());
            assertEquals(((Number) types[i][3]).longValue(), info.getStreamDuration());
            assertEquals("A title", info.getMetadata().getString(MediaMetadata.KEY_TITLE));
            assertEquals(i % 3, info.getMetadata().getImages().size());
        }
        // With a null first, only the second URL becomes an image.
        assertEquals("https://preview.redd.it/a.jpg",
                CastMediaBuilder.buildMediaInfo("u", CastType.VIDEO, "t", covers[1]).getMetadata().getImages().get(0).getUrl().toString());
    }

    @Test
    public void openFollowingRedirectsFollowsOneRedirectWithItsCookieAndATitleMayHaveNoContent() throws Exception {
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /first sets a cookie; every other path on this context redirects to /third.
            // X-Cookie echoes the request's Cookie header, or "null" when there is none.
            boolean first = exchange.getRequestURI().getPath().equals("/first");
            exchange.getResponseHeaders().set("Location", first ? "https://redirect.test/second" : "https://redirect.test/third");
            if (first) exchange.getResponseHeaders().set("Set-Cookie", "session=abc");
            exchange.getResponseHeaders().set("X-Cookie", String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/page", exchange -> {
            // A title meta tag with no content attribute.
            byte[] page = "<meta name=\"title\">".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        String port = System.getProperty("standin.port");
        // The port property is pointed at this server for the test and put back in the finally
        // block.
        System.setProperty("standin.port", String.valueOf(server.getAddress().getPort()));
        try {
            HttpURLConnection conn = CastMediaBuilder.openFollowingRedirects(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/first");
            // The second request's own 302 comes back, carrying the first response's cookie, and
            // its Location is not followed: exactly one redirect is taken.
            assertEquals(302, conn.getResponseCode());
            assertEquals("session=abc", conn.getHeaderField("X-Cookie"));
            assertEquals("https://redirect.test/third", conn.getHeaderField("Location"));
            // A title tag without content gives an empty title, not a failure.
            assertEquals("", VideoUrlTask.fetchVideo("http://127.0.0.1:" + server.getAddress().getPort() + "/page").first);
        } finally {
            System.setProperty("standin.port", port);
            server.stop(0);
        }
    }

    @Test
    public void votableTakesFetchedSubredditDetailsAndFindsCachedOnes() throws Exception {
        // Empties ThingParser's static cache by reflection, so no subreddit details remain from
        // earlier tests.
        java.lang.reflect.Field cache = ThingParser.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((java.util.Map) cache.get(null)).clear();
        Link first = links(fetch(true, RequestKind.LINK, "earthporn", SortOrder.HOT, null)).get(0);
        java.lang.reflect.Field info = Votable.class.getDeclaredField("subredditInfo");
        info.setAccessible(true);
        // A freshly parsed link holds no subreddit details.
        assertNull(info.get(first));
        // The link itself is the request's callback, so the fetched details land on it.
        new JsonRequestTask().execute(new RedditRequest(first, RequestKind.SINGLE_SUBREDDIT, "earthporn"));
        Host.idleUntil(() -> {
            try {
                return info.get(first) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("earthporn", ((Subreddit) info.get(first)).getDisplayTitle());
        Link again = links(fetch(true, RequestKind.LINK, "earthporn", SortOrder.NEW, null)).get(0);
        // A link parsed later for the same subreddit must get the very same Subreddit object, so
        // it comes from the cache.
        assertSame(info.get(first), info.get(again));
    }
}
