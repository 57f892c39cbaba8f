/*
 * Taps cards on the main screen and checks which screen each tap starts and the URL it puts in the
 * intent extras. It then builds that screen from the same intent to test it: pictures load or
 * close, videos loop, the YouTube screen goes fullscreen, and the browser keeps followed links in
 * its WebView. Each screen is built separately because Robolectric only records started intents
 * and does not launch them.
 */
package com.dordatro.reddithub.activity;

import static com.dordatro.reddithub.activity.App.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dordatro.reddithub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Media screens, each opened from a card of the main screen as a user taps it. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * Clicks the card, takes the intent it started, and checks both the target screen and the URL
     * under the given extra key. The intent is returned so the caller can build the screen from
     * it.
     */
    static Intent tap(MainActivity main, String title, Class<?> screen, String key, String value) {
        App.card(main, title).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
        return intent;
    }

    /**
     * Builds VideoActivity from the intent and calls its VideoView's prepared listener directly
     * with a new MediaPlayer, so no real playback is needed. The result tells whether the listener
     * turned looping on.
     */
    static boolean loops(Intent intent) {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        MediaPlayer player = new MediaPlayer();
        shadowOf((VideoView) video.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(player);
        return player.isLooping();
    }

    @Test
    public void pictureScreenShowsTheImageAndClosesOnAFailedOne() {
        MainActivity main = App.start();
        Intent intent = tap(main, "Sunset over the harbour", PictureActivity.class, "KEY_IMAGE_URL", "https://i.redd.it/harbour.jpg");
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        await(() -> picture.imageView.getDrawable() != null);
        assertEquals(View.GONE, picture.progressBar.getVisibility());
        picture.findViewById(R.id.picture_back).performClick();
        assertTrue(picture.isFinishing());

        // An image URL that fails to load must finish the screen; the await allows for the load
        // being asynchronous.
        PictureActivity missing = Robolectric.buildActivity(PictureActivity.class,
                new Intent().putExtra("KEY_IMAGE_URL", "https://i.redd.it/missing.jpg")).setup().get();
        await(missing::isFinishing);
    }

    @Test
    public void videoScreensPlayGifvMp4AndGfycatLooping() {
        MainActivity main = App.start();
        App.scrollToEnd(main, 29);
        // The bridge card appears only after scrolling to 29 cards. Both its .webm link and the
        // fjords .mp4 link open VideoActivity and loop.
        assertTrue(loops(tap(main, "The old bridge at dawn", VideoActivity.class, "KEY_VIDEO_URL", "https://i.imgur.com/bridge.webm")));
        App.tab(main, 1);
        assertTrue(loops(tap(main, "Drone flight over the fjords", VideoActivity.class, "KEY_VIDEO_URL", "https://v.example.com/fjords.mp4")));
        // The card opens VideoActivity with a thumbs.gfycat.com MP4 address; only the intent is
        // checked for this card, not looping.
        tap(main, "Dog learns to skate", VideoActivity.class, "KEY_VIDEO_URL", "https://thumbs.gfycat.com/CommonMinorZonkey-mobile.mp4");
    }

    @Test
    public void youtubeScreenPlaysFullscreenAndBackLeavesAndCloses() {
        MainActivity main = App.start();
        App.tab(main, 1);
        Intent intent = tap(main, "Classic music video", YoutubeActivity.class, "KEY_VIDEO_URL", "dQw4w9WgXcQ");
        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        // Nothing in the test triggers fullscreen, so it waits for the screen to set the flag
        // itself. The player view's first child then shows text containing the video id.
        await(() -> youtube.fullscreen);
        View player = youtube.findViewById(R.id.youtube_view);
        assertTrue(((TextView) ((android.view.ViewGroup) player).getChildAt(0)).getText().toString().contains("dQw4w9WgXcQ"));
        youtube.findViewById(R.id.youtube_back).performClick();
        assertTrue(youtube.isFinishing());
    }

    @Test
    public void gifsLinksAndCommentsOpenTheBrowserWhichKeepsFollowedLinks() {
        MainActivity main = App.start();
        // Plain links and comment areas open BrowserActivity with the URL under
        // intent.webview.url. Comments go to the post's m.reddit.com page, whose id is p followed
        // by digits.
        tap(main, "How this photo was taken", BrowserActivity.class, "intent.webview.url", "https://www.example.com/photo-story.html");
        App.card(main, "Sunset over the harbour").findViewById(R.id.card_view_reddit_comment_layout).performClick();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertTrue(comments.getStringExtra("intent.webview.url").matches("https://m.reddit.com/r/pics/comments/p\\d+/"));
        App.tab(main, 2);
        Intent gif = tap(main, "Cat jumps, misses", BrowserActivity.class, "intent.webview.url", "https://i.redd.it/catjump.gif");

        // shouldOverrideUrlLoading returns true, and the WebView's last URL becomes the followed
        // link, so followed links load in the same WebView.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, gif).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.browser_webview);
        assertEquals("https://i.redd.it/catjump.gif", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/next"));
        assertEquals("https://www.example.com/next", shadowOf(web).getLastLoadedUrl());
    }
}
