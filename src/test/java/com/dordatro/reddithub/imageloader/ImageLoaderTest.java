/*
 * Tests ImageLoader's display path and its disk cache. A first view gets its bitmap from the
 * network, and a second view of the same URL gets that same bitmap object from memory. A failed
 * URL shows the default drawable, and a view given a second URL shows only the later bitmap.
 * DiskCache.clearExpired drops files older than three days, and a download cut off partway is
 * neither returned nor written to disk. Before each test the ImageLoader singleton is cleared by
 * reflection and built again, and results from worker threads are awaited by running the main
 * looper through Host.idleUntil.
 */
package com.dordatro.reddithub.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dordatro.reddithub.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import standin.Host;
import standin.WebStandIn;

/** ImageLoader and its disk cache through their public calls, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    final Context context = RuntimeEnvironment.getApplication();
    ImageLoader loader;

    /** An ImageView that remembers every bitmap it was given. */
    static class Recorder extends ImageView {
        final List<Bitmap> shown = new ArrayList<>();

        Recorder(Context context) {
            super(context);
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            shown.add(bitmap);
            super.setImageBitmap(bitmap);
        }
    }

    @Before
    public void freshLoader() throws Exception {
        // Only the first call in the JVM starts a server, and later calls reuse it. The call also
        // routes https URLs to that server, so the i.redd.it URLs below reach it.
        WebStandIn.start(WebStandIn.DEFAULT_DATA);
        // The static instance field is set to null before init, so no loader or memory cache left
        // by an earlier test is reused.
        java.lang.reflect.Field instance = ImageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ImageLoader.init(context);
        loader = ImageLoader.getInstance();
    }

    @Test
    public void networkThenMemoryAndAPlaceholderOnFailure() {
        ImageView first = new ImageView(context);
        loader.displayImage("https://i.redd.it/puppy.jpg", first);
        // Runs the main looper until the view has a drawable, giving up after ten seconds.
        assertTrue(Host.idleUntil(() -> first.getDrawable() != null));
        ImageView second = new ImageView(context);
        // There is no idling between this call and the assertSame, so the second view must get the
        // first view's bitmap object at once, from memory.
        loader.displayImage("https://i.redd.it/puppy.jpg", second);
        assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());

        ImageView broken = new ImageView(context);
        // missing.jpg is not among the data file's media URLs, so the server answers 404 and the
        // view must end up with res_default_image.
        loader.displayImage("https://i.redd.it/missing.jpg", broken);
        assertTrue(Host.idleUntil(() -> broken.getDrawable() != null));
        assertEquals(R.drawable.res_default_image, shadowOf(broken.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aViewGivenAnotherUrlNeverShowsTheFirst() {
        Recorder view = new Recorder(context);
        loader.displayImage("https://i.redd.it/glacier.jpg", view);
        // The same view is given a second URL before the first load can finish, so only the later
        // request may reach the view.
        loader.displayImage("https://i.redd.it/desert.jpg", view);
        assertTrue(Host.idleUntil(() -> view.getDrawable() != null));
        // After the drawable appears, the looper keeps running for one more second of real time,
        // so a late glacier.jpg result would have time to arrive and be recorded.
        long later = System.currentTimeMillis() + 1000;
        Host.idleUntil(() -> System.currentTimeMillis() > later);
        // Exactly one setImageBitmap call means the glacier bitmap never reached the view, not
        // even briefly.
        assertEquals(1, view.shown.size());
        assertSame(loader.memoryCache.get("https://i.redd.it/desert.jpg"), view.shown.get(0));
    }

    @Test
    public void clearExpiredRemovesFilesOlderThanThreeDays() throws Exception {
        DiskCache cache = new DiskCache(context);
        File old = cache.fileFor("https://i.redd.it/old.jpg");
        File recent = cache.fileFor("https://i.redd.it/recent.jpg");
        // The files are left empty because only their modification times matter to this test.
        for (File file : new File[] {old, recent}) new FileOutputStream(file).close();
        // 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms, which sets the old file four days back, past
        // the three-day limit, while the recent file keeps the current time.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000));
        cache.clearExpired();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void aDownloadCutOffHalfwayIsNotCached() throws Exception {
        // Port 0 lets the system pick a free port. A server of the test's own is used here because
        // its handler must fail partway through the body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 asks for a chunked body of unknown length. The handler writes 1024
            // zero bytes and then throws, so the connection closes before the body is complete.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[1024]);
            exchange.getResponseBody().flush();
            throw new java.io.IOException("connection dropped");
        });
        server.start();
        // The URL is plain http, so the https routing set up by WebStandIn does not touch it.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cut.jpg";
        try {
            // Called directly on the test thread: the cut-off body must give null and must leave
            // no cache file for the URL.
            assertNull(loader.loadBitmap(url));
            assertFalse(loader.diskCache.fileFor(url).exists());
        } finally {
            // Stops at once, without waiting for open exchanges to finish.
            server.stop(0);
        }
    }
}
