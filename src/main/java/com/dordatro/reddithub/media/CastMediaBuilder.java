/*
 * Builds Cast MediaInfo objects and opens HTTP connections for media URLs. buildMediaInfo turns a
 * CastType into a MIME type, a metadata type and a display duration. buildMediaInfoInternal then
 * adds the title and up to two cover images. openFollowingRedirects sends one request and, on a
 * 301, 302 or 303, opens one follow-up connection to the Location target that carries over the
 * Set-Cookie value.
 */
package com.dordatro.reddithub.media;

import android.net.Uri;
import android.util.Pair;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CastMediaBuilder {

    public static MediaInfo buildMediaInfo(String url, CastType type, String title, Pair coverImages) {
        // These defaults apply wherever a case does not overwrite them: photo metadata, text/plain
        // and unknown duration. VIDEO overwrites only the MIME and media type, so it keeps the
        // unknown duration.
        int mediaType = MediaMetadata.MEDIA_TYPE_PHOTO;
        String mime = "text/plain";
        long duration = MediaInfo.UNKNOWN_DURATION;
        switch (type) {
            case VIDEO:
                mime = "video/mp4";
                mediaType = MediaMetadata.MEDIA_TYPE_MOVIE;
                break;
            case IMAGE_PNG:
                mime = "image/png";
                // Still images get a 5000 ms stream duration, while HTML and IMAGE_WEB get 10000
                // ms.
                duration = 5000;
                break;
            case IMAGE_JPG:
                mime = "image/jpeg";
                duration = 5000;
                break;
            case IMAGE_GIF:
                mime = "image/gif";
                duration = 5000;
                break;
            case HTML:
                mime = "text/html";
                mediaType = MediaMetadata.MEDIA_TYPE_GENERIC;
                duration = 10000;
                break;
			case IMAGE_WEB:
				// IMAGE_WEB shares HTML's generic type and duration but has its own MIME string.
				mime = "text/webviewhtml";
				mediaType = MediaMetadata.MEDIA_TYPE_GENERIC;
				duration = 10000;
		        break;
        }
        return CastMediaBuilder.buildMediaInfoInternal(url, mediaType, title,
                mime, MediaInfo.STREAM_TYPE_BUFFERED, duration, coverImages);
    }


    private static MediaInfo buildMediaInfoInternal(String url, int mediaType, String title, String mime, int streamType,
                                                                 long duration, Pair coverImages){
        MediaMetadata mediaMetadata = new MediaMetadata(mediaType);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);

        if(coverImages != null){
            // Each string goes in only as a URI's encoded path, with no scheme or authority set.
            // First is added before second, and a null side is skipped.
            if(coverImages.first != null) mediaMetadata.addImage(new WebImage(new Uri.Builder().encodedPath((String) coverImages.first).build()));
            if(coverImages.second != null) mediaMetadata.addImage(new WebImage(new Uri.Builder().encodedPath((String) coverImages.second).build()));
        }

        // Every MediaInfo built here is a buffered stream, whatever the type.
        return new MediaInfo.Builder(url)
                .setContentType(mime)
                .setStreamType(streamType)
                .setMetadata(mediaMetadata)
                .setStreamDuration(duration)
                .build();
    }

    public static HttpURLConnection openFollowingRedirects(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setReadTimeout(30000);
        c.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
        c.setRequestProperty("User-Agent", "castForReddit");
        c.addRequestProperty("Referer", "google.com");
        boolean redirect = false;
        // normally, 3xx is redirect
        int status = c.getResponseCode();
        // getResponseCode has already sent the request. Only 302, 301 and 303 count as redirects;
        // any other status returns the first connection unchanged.
        if (status != HttpURLConnection.HTTP_OK) {
            if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER)
                redirect = true;
        }

        if (redirect) {

            // get redirect url from "location" header field
            String newUrl = c.getHeaderField("Location");

            // get the cookie if needed
            String cookies = c.getHeaderField("Set-Cookie");

            // open the new connection again, once the first is released
            c.disconnect();
            // Only one hop is followed. The new connection is returned unsent, so a second
            // redirect reaches the caller as it is.
            c = (HttpURLConnection) new URL(newUrl).openConnection();
            c.setReadTimeout(30000);
            // The Set-Cookie value from the first response is sent back as the Cookie header.
            c.setRequestProperty("Cookie", cookies);
            c.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            c.addRequestProperty("User-Agent", "castForReddit");
            c.addRequestProperty("Referer", "google.com");

        }
        return  c;
    }

}
