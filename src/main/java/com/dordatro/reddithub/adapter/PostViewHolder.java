/*
 * Holds one post card's views and the link state the adapter binds, and decides what a tap does. A
 * tap on the card goes through onClick to openLink. openLink maps the URL's media kind and source
 * site to a destination, a viewer activity, an intent extra key and a cast type. While a cast
 * session is connected, media goes to the receiver instead, and video is queued. YouTube links
 * first get a stream through VideoUrlTask, which calls back into onVideoLoaded. Taps on the
 * comments area go to LinkClickListener and open the permalink.
 */
package com.dordatro.reddithub.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.dordatro.reddithub.R;
import com.dordatro.reddithub.activity.BrowserActivity;
import com.dordatro.reddithub.activity.PictureActivity;
import com.dordatro.reddithub.activity.VideoActivity;
import com.dordatro.reddithub.activity.YoutubeActivity;
import com.dordatro.reddithub.fetch.VideoCallback;
import com.dordatro.reddithub.fetch.VideoUrlTask;
import com.dordatro.reddithub.media.CastMediaBuilder;
import com.dordatro.reddithub.media.CastType;
import com.dordatro.reddithub.media.MediaKind;
import com.dordatro.reddithub.media.SourceType;
import com.dordatro.reddithub.media.UrlUtils;

import java.util.ArrayList;
import java.util.List;

class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, VideoCallback {

    protected ImageView thumbnail;
    protected TextView titleView;
    protected TextView commentsView;
    protected TextView timeView;
    protected TextView scoreView;
    protected TextView userView;
    protected ImageView typeIcon;
    protected TextView linkPreview;
    protected RelativeLayout commentsLayout;
    /**
     * Set by PostAdapter on each bind; url, linkSource and previewPair decide what a tap opens or
     * casts.
     */
    protected String url;
    protected SourceType linkSource;
    protected FrameLayout frame;
    protected String domain;
    protected Pair previewPair;
    protected Context context;
    protected String permalink;

    /**
     * The connection state of this shared cast manager is checked at tap time, not when the holder
     * is built.
     */
    private VideoCastManager castManager;

    public PostViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.castManager = VideoCastManager.getInstance();
        this.thumbnail = (ImageView)itemView.findViewById(R.id.card_view_image);
        this.titleView = (TextView)itemView.findViewById(R.id.card_view_text);
        this.commentsView = (TextView)itemView.findViewById(R.id.card_view_comments_num);
        this.timeView = (TextView)itemView.findViewById(R.id.card_view_time_stamp);
        this.scoreView = (TextView)itemView.findViewById(R.id.card_view_score_num);
        this.userView = (TextView)itemView.findViewById(R.id.card_view_user_id);
        this.typeIcon = (ImageView)itemView.findViewById(R.id.card_view_link_type_image);
        this.linkPreview = (TextView)itemView.findViewById(R.id.card_view_link_preview);
        this.commentsLayout = (RelativeLayout)itemView.findViewById(R.id.card_view_reddit_comment_layout);
        this.frame = (FrameLayout)itemView.findViewById(R.id.card_view_frame);
        itemView.setOnClickListener(this);
        // The comments area has its own listener, so a tap there opens the permalink instead of
        // the link.
        commentsLayout.setOnClickListener(new LinkClickListener(this));
    }

    @Override
    public void onClick(View view) {
        // The media kind is worked out at tap time from the current url; it is not stored at bind
        // time.
        MediaKind kind = UrlUtils.getMediaKind(url);
        openLink(context, kind, linkSource, url, titleView.getText().toString(), previewPair);
    }

    // opens the link in a matching activity, or casts it while a cast session is connected
    private void openLink(Context context, MediaKind kind, SourceType sourceType, String url, String title, Pair preview) {
        // The defaults describe a plain web link: browser, webview extra key, HTML cast type, no
        // queueing and no repeat. The branches below override them.
        Class nextActivity = BrowserActivity.class;
        boolean queueable = false;
        String destination, keyVal = "intent.webview.url";
        boolean repeat = false;
        CastType castType = CastType.HTML;

        // For Imgur, a .webm form of the URL is tried first and plays as a looping, queueable
        // video. Next, a .jpg from UrlUtils.identity opens as a picture, then an image-kind URL
        // opens as it is, and anything else falls back to the browser.
        if (sourceType == SourceType.IMGUR) {
            destination = UrlUtils.identity(url);
            String webm = UrlUtils.gifvToWebm(url);
            if (webm != null && webm.endsWith(".webm")) {
                destination = webm;
                nextActivity = VideoActivity.class;
                keyVal = "KEY_VIDEO_URL";
                castType = CastType.VIDEO;
                queueable = true;
                repeat = true;
            } else if (destination != null && destination.endsWith(".jpg")) {
                nextActivity = PictureActivity.class;
                castType = CastType.IMAGE_JPG;
                keyVal = "KEY_IMAGE_URL";
            } else if (kind == MediaKind.IMAGE) {
                destination = url;
                castType = CastType.IMAGE_JPG;
                nextActivity = PictureActivity.class;
                keyVal = "KEY_IMAGE_URL";
            } else {
                destination = url;
                nextActivity = BrowserActivity.class;
                keyVal = "intent.webview.url";
            }
        } else if (sourceType == SourceType.GFYCAT) {
            destination = UrlUtils.resolveGfycat(url);
            if (destination.endsWith(".mp4")) {
                nextActivity = VideoActivity.class;
                keyVal = "KEY_VIDEO_URL";
                castType = CastType.VIDEO;
                queueable = true;
            } else {
                destination = url;
            }
        } else if (sourceType == SourceType.YOUTUBE) {
            // YoutubeActivity gets the extracted video id, not the page URL, under the video key.
            destination = UrlUtils.extractYoutubeId(url);
            castType = CastType.VIDEO;
            nextActivity = YoutubeActivity.class;
            queueable = true;
            keyVal = "KEY_VIDEO_URL";
        } else if (kind == MediaKind.IMAGE) {
            destination = url;
            // Images from other sites are cast as PNG, while Imgur .jpg images are cast as JPG.
            castType = CastType.IMAGE_PNG;
            nextActivity = PictureActivity.class;
            keyVal = "KEY_IMAGE_URL";
        } else if (kind == MediaKind.VIDEO) {
            destination = url;
            castType = CastType.VIDEO;
            nextActivity = VideoActivity.class;
            queueable = true;
            keyVal = "KEY_VIDEO_URL";
        } else if (kind == MediaKind.GIF) {
            destination = url;
            castType = CastType.IMAGE_GIF;
            // GIFs open in the browser locally but are cast as a GIF when a session is connected.
            nextActivity = BrowserActivity.class;
            repeat = true;
            keyVal = "intent.webview.url";
        } else {
            destination = url;
            nextActivity = BrowserActivity.class;
            keyVal = "intent.webview.url";
        }

        // HTML links are never cast, so they open locally even while a session is connected.
        if (castManager.isConnected() && castType != CastType.HTML) {
            if (sourceType != SourceType.YOUTUBE) {
                if (castType != CastType.HTML) {
                    castMedia(destination, title, preview, castType, queueable, repeat);
                }
            } else {
                // YouTube is not cast from the id. VideoUrlTask receives the original URL and
                // reports back to onVideoLoaded on this holder.
                new VideoUrlTask(this).execute(url);
            }
        } else {
            startActivity(context, nextActivity, keyVal, destination);
        }
    }

    private void startActivity(Context context, Class nextActivity, String keyVal, String destination) {
        Intent intent = new Intent(context, nextActivity);
        // The destination travels as a single string extra under keyVal.
        intent.putExtra(keyVal, destination);
        context.startActivity(intent);
    }

    private void castMedia(String destination, String title, Pair preview, CastType castType, boolean queueable, boolean repeat) {
        // A null destination, such as from a failed YouTube fetch, only shows a toast.
        if (destination == null) {
            com.google.android.libraries.cast.companionlibrary.utils.Utils.showToast(context, R.string.media_load_failed);
        } else {
            try {
                MediaInfo mediaInfo = CastMediaBuilder.buildMediaInfo(destination, castType, title, preview);
                if (queueable) {
                    MediaQueueItem item = new MediaQueueItem.Builder(mediaInfo).build();
                    // When the receiver already has a non-empty queue, the item is appended and a
                    // toast says it was queued.
                    if (castManager.getMediaQueue() != null && !castManager.getMediaQueue().isEmpty()) {
                        castManager.queueAppendItem(item, null);
                        com.google.android.libraries.cast.companionlibrary.utils.Utils.showToast(context, R.string.video_queued);
                    } else {
                        List<MediaQueueItem> queueItems = new ArrayList<>();
                        queueItems.add(item);
                        // A missing or empty queue is replaced by a one-item queue starting at
                        // index 0. Repeat-all makes a single item, such as an Imgur webm, replay.
                        int repeatMode = MediaStatus.REPEAT_MODE_REPEAT_OFF;
                        if (repeat) {
                            repeatMode = MediaStatus.REPEAT_MODE_REPEAT_ALL;
                        }
                        castManager.queueLoad(queueItems.toArray(new MediaQueueItem[0]), 0, repeatMode, null);
                    }
                } else {
                    // Non-queueable media, the image cast types, is loaded directly with autoplay
                    // on, starting at position 0.
                    castManager.loadMedia(mediaInfo, true, 0);
                }
            } catch (com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException e) {
                e.printStackTrace();
                com.google.android.libraries.cast.companionlibrary.utils.Utils.showToast(context, R.string.media_load_failed);
            } catch (com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException e) {
                e.printStackTrace();
                com.google.android.libraries.cast.companionlibrary.utils.Utils.showToast(context, R.string.media_load_failed);
            }
        }
    }

    @Override
    public void onVideoLoaded(Pair pair) {
        // first is the title and second the stream URL. The video is always queued and never
        // repeated. A failed fetch gives null, which is shown as a failed load.
        if (pair == null) {
            // An empty pair makes both title and destination null, which sends castMedia down its
            // toast branch.
            pair = new Pair(null, null);
        }
        castMedia((String)pair.second, (String)pair.first, previewPair, CastType.VIDEO, true, false);
    }
}
