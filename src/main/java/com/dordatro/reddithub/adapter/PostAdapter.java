/*
 * Binds a paged listing of posts into RecyclerView cards. Pages arrive through appendPosts or
 * replacePosts, each passed the NSFW preference as it stands at that call. getPagingKey returns
 * the listing's after key for asking for the next page. onBindViewHolder copies a Link's fields
 * onto a PostViewHolder and picks a type icon and a thumbnail. It also leaves the URL, source,
 * permalink and preview on the holder, where its click handlers read them on tap.
 */
package com.dordatro.reddithub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordatro.reddithub.R;
import com.dordatro.reddithub.model.Link;
import com.dordatro.reddithub.model.Thing;
import com.dordatro.reddithub.model.ThingListing;
import com.dordatro.reddithub.imageloader.ImageLoader;
import com.dordatro.reddithub.media.MediaKind;
import com.dordatro.reddithub.media.Prefs;
import com.dordatro.reddithub.media.SourceType;
import com.dordatro.reddithub.media.UrlUtils;
import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PostAdapter extends RecyclerView.Adapter<PostViewHolder> {
    private Context context;
    private ImageLoader imageLoader;
    private ThingListing items;

    public PostAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        // Starts empty, so getItemCount is 0 until a page is added.
        items = new ThingListing();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);
        return new PostViewHolder(v, context);
    }

    public void appendPosts(String after, JSONObject page) {
        // The preference is read on every call, so each page goes in with the setting current at
        // that moment.
        boolean showNsfw = Prefs.getBooleanPref(context, R.string.pref_nsfw_checkbox, false);
        items.addPage(after, page, showNsfw);
    }

    public void replacePosts(String after, JSONObject page) {
        boolean showNsfw = Prefs.getBooleanPref(context, R.string.pref_nsfw_checkbox, false);
        items.replacePage(after, page, showNsfw);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        // Cleared first because holders are recycled; otherwise the previous post's image stays
        // visible until the new load finishes.
        holder.thumbnail.setImageBitmap(null);
        Thing item = items.getItem(position);

        // Only Link items fill the card.
        if (item.isLink()) {
            Link post = (Link)item;

            holder.titleView.setText(post.getTitle());
            // url, permalink and linkSource are stored for the holder's click handlers, which read
            // them on tap rather than at bind time.
            holder.url = post.getUrl();
            holder.userView.setText(post.getAuthor());
            holder.commentsView.setText(Integer.toString(post.getNumComments()));
            holder.scoreView.setText(Integer.toString(post.getScore()));
            holder.domain = post.getDomain();
            holder.linkPreview.setText(post.getUrl());
            holder.permalink = post.getPermalink();
            holder.linkSource = UrlUtils.getSourceType(post.getDomain());

            long timeInt = TimeUnit.SECONDS.toMillis(post.getCreatedUtc()); // original time in millis
            // Both times are UTC epoch millis, so the span needs no time zone shift.
            long currTime = System.currentTimeMillis();

            // A minimum resolution of 0 lets the span use the smallest fitting unit: a post
            // created 300 seconds before now reads as "5 minutes ago".
            CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(timeInt, currTime, 0L);
            holder.timeView.setText(relativeTime.toString());

            MediaKind kind = UrlUtils.getMediaKind(holder.url);
            // Video is tested first, so YouTube and Gfycat links get the video icon even when the
            // URL looks like an image. Each media kind matches a branch, so every card gets an icon.
            if (kind == MediaKind.VIDEO || holder.linkSource == SourceType.YOUTUBE || holder.linkSource == SourceType.GFYCAT) {
                holder.typeIcon.setImageResource(R.drawable.ic_videocam_white_18dp);
            } else if (kind == MediaKind.IMAGE || kind == MediaKind.GIF || holder.linkSource == SourceType.IMGUR) {
                holder.typeIcon.setImageResource(R.drawable.ic_image_white_18dp);
            } else if (kind == MediaKind.LINK) {
                holder.typeIcon.setImageResource(R.drawable.ic_link_white_18dp);
            }

            // A preview URL wins over the plain thumbnail. With neither, an image or Imgur link
            // uses UrlUtils.identity of its own URL, and any other link gets no thumbnail.
            String thumbUrl;
            if (post.getPreviewUrl() == null) {
                thumbUrl = post.getThumbnail();
            } else {
                thumbUrl = post.getPreviewUrl();
            }
            if (thumbUrl == null) {
                if (kind == MediaKind.IMAGE || holder.linkSource == SourceType.IMGUR) {
                    thumbUrl = UrlUtils.identity(holder.url);
                }
            }

            // Either the image frame or the URL text is shown, never both.
            if (thumbUrl != null) {
                holder.frame.setVisibility(View.VISIBLE);
                holder.linkPreview.setVisibility(View.GONE);
                // Prefs.useImageLoader picks the loading library; both load into the same
                // ImageView.
                if (Prefs.useImageLoader) {
                    ImageLoader.getInstance().displayImage(thumbUrl, holder.thumbnail);
                } else {
                    Picasso.with(context)
                            .load(thumbUrl)
                            .into(holder.thumbnail);
                }
                // Pairs the raw thumbnail, which may be null, with the URL actually shown; casting
                // uses it as the preview. A post without one casts with no preview.
                holder.previewPair = new Pair(post.getThumbnail(), thumbUrl);
            } else {
                // previewPair is reset here too, so a recycled holder does not cast an earlier
                // post's preview.
                holder.frame.setVisibility(View.GONE);
                holder.linkPreview.setVisibility(View.VISIBLE);
                holder.previewPair = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the listing's after key, which appendPosts and replacePosts supply along with each
     * page.
     */
    public String getPagingKey() {
        return items.getAfter();
    }
}
