/*
 * Starts MainActivity under Robolectric with VideoCastManager marked as connected, taps cards, and
 * checks what reaches the cast session. Images go into the remote media info, videos and YouTube
 * links go into the media queue, and queued or failed loads show toasts. Every test begins with
 * App.start, which clears the EventBus and VideoCastManager singletons, so cast state set in one
 * test does not carry into the next. The intro test checks timing by moving the main looper
 * forward by fixed amounts instead of waiting.
 */
package com.dordatro.reddithub.activity;

import static com.dordatro.reddithub.activity.App.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.MediaQueue;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Casting from cards while a stand-in cast device is connected, and the cast button's intro. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    /**
     * Sets availability and connection after App.start, because App.start nulls the
     * VideoCastManager singleton; flags set before it would sit on the discarded instance.
     */
    static MainActivity connected() {
        MainActivity main = App.start();
        VideoCastManager.getInstance().setDeviceAvailable(true);
        VideoCastManager.getInstance().setConnected(true);
        return main;
    }

    static MediaQueue queue() {
        return VideoCastManager.getInstance().getMediaQueue();
    }

    /**
     * Reads the title the app wrote into the cast metadata, so assertions compare what the
     * receiver would display.
     */
    static String title(MediaInfo media) {
        return media.getMetadata().getString(MediaMetadata.KEY_TITLE);
    }

    /**
     * An image card sends a PNG with a stream duration of 5000 to the receiver. A plain link card
     * still opens BrowserActivity while connected.
     */
    @Test
    public void imagesLoadOnTheReceiverInsteadOfOpening() {
        MainActivity main = connected();
        App.card(main, "My grandfather's workshop").performClick();
        MediaInfo media = VideoCastManager.getInstance().getRemoteMediaInformation();
        assertEquals("https://i.redd.it/workshop.png", media.getContentId());
        assertEquals("image/png", media.getContentType());
        assertEquals("My grandfather's workshop", title(media));
        assertEquals(5000, media.getStreamDuration());
        // A null here shows the image tap was handled by casting and started no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        App.card(main, "How this photo was taken").performClick();
        assertEquals(BrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The first video tap starts a queue with repeat mode 1. After a disconnect and reconnect, a
     * tap on another tab starts a one-item queue with repeat mode 0, and a second tap appends to
     * it with a Queued toast.
     */
    @Test
    public void videosStartAQueueThenQueueWithAToast() {
        MainActivity main = connected();
        // The bridge card is looked up only after the list reaches 29 cards, the count once the
        // next page is appended.
        App.scrollToEnd(main, 29);
        App.card(main, "The old bridge at dawn").performClick();
        assertEquals(1, queue().getRepeatMode());
        // The connection is toggled off and on between the two groups of taps; the next queue
        // holding a single item shows the earlier queue is not reused.
        VideoCastManager.getInstance().setConnected(false);
        VideoCastManager.getInstance().setConnected(true);

        App.tab(main, 1);
        App.card(main, "Drone flight over the fjords").performClick();
        assertEquals(1, queue().getQueueItems().size());
        assertEquals(0, queue().getRepeatMode());
        assertEquals("video/mp4", VideoCastManager.getInstance().getRemoteMediaInformation().getContentType());
        App.card(main, "Documentary trailer").performClick();
        assertEquals(2, queue().getQueueItems().size());
        assertTrue(ShadowToast.showedToast("Queued"));
    }

    @Test
    public void youtubeIsResolvedToItsStreamBeforeItIsQueuedOrTheLoadFails() {
        MainActivity main = connected();
        App.tab(main, 1);
        App.card(main, "Classic music video").performClick();
        // The await shows the YouTube link is resolved asynchronously, so the test waits for the
        // queue to fill before reading it.
        await(() -> !queue().isEmpty());
        MediaInfo media = queue().getQueueItems().get(0).getMedia();
        // The queued content is the resolved stream address and the title carries the resolved
        // title, not the card's own link or title.
        assertEquals("https://r1.googlevideo.com/videoplayback/dQw4w9WgXcQ.mp4", media.getContentId());
        assertEquals("Classic music video (Official)", title(media));

        // A removed video fails to resolve, and the failure leaves the existing one-item queue as
        // it was.
        App.card(main, "A removed video").performClick();
        await(() -> ShadowToast.showedToast("Media load failed"));
        assertEquals(1, queue().getQueueItems().size());

        // Clears toasts so the next await cannot pass on the earlier failure toast.
        ShadowToast.reset();
        String port = System.getProperty("standin.port");
        // Port 1 makes resolution fail for a card that succeeded before; the finally block
        // restores the port so later tests reach the data again.
        System.setProperty("standin.port", "1");
        try {
            App.card(main, "Classic music video").performClick();
            await(() -> ShadowToast.showedToast("Media load failed"));
        } finally {
            System.setProperty("standin.port", port);
        }
    }

    @Test
    public void theIntroShowsASecondAfterADeviceAppearsUnlessTheButtonHides() {
        MainActivity main = App.start();
        String intro = main.getString(com.dordatro.reddithub.R.string.cast_intro);
        VideoCastManager.getInstance().setDeviceAvailable(true);
        // At 900 ms the one-second delay has not run out, so the intro must not be the latest
        // toast yet; 200 ms more crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNotEquals(intro, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(intro, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        VideoCastManager.getInstance().setDeviceAvailable(true);
        // Hiding the cast menu item before the delay ends suppresses the intro; 1100 ms covers the
        // full second, so a null latest toast shows none was posted.
        main.mediaRouteItem.setVisible(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
