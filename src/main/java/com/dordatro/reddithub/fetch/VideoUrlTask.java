/*
 * Loads a video page in the background, pulls its title and first stream URL out of the raw HTML,
 * and hands them as a Pair to a VideoCallback. fetchVideo downloads the page, parseTitle reads the
 * content attribute of the title meta tag, and parseStreamUrl cuts out the encoded format stream
 * map and takes its first url= entry. The callback is called from the worker thread or from
 * onPostExecute, as deliverOnPost chooses. A null Pair means a non-200 status or an IOException;
 * either element alone is null when its marker is absent from the page.
 */
package com.dordatro.reddithub.fetch;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.dordatro.reddithub.media.CastMediaBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;

public class VideoUrlTask extends AsyncTask<String, Void, Pair> {

    private boolean deliverOnPost;
    /**
     * Called at most once per task with the result, which may be null.
     */
    private VideoCallback callback;

    public VideoUrlTask(VideoCallback callback, boolean deliverOnPost) {
        this.deliverOnPost = deliverOnPost;
        this.callback = callback;
    }

    public VideoUrlTask(VideoCallback callback) {
        this(callback, true);
    }

    /**
     * Downloads the page the same way JsonRequestTask.fetchJson does, but parses the text as HTML
     * and returns a Pair of title and stream URL.
     */
    public static Pair fetchVideo(String urlStr) {
        try {
            HttpURLConnection conn = CastMediaBuilder.openFollowingRedirects(urlStr);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                StringBuilder sb = new StringBuilder();
                while ((inputLine = bufferedReader.readLine()) != null) {
                    sb.append(inputLine).append("\n");
                }
                conn.disconnect();
                bufferedReader.close();
                inputStream.close();

                String html = sb.toString();
                String title = parseTitle(html);
                String url = parseStreamUrl(html);

                return new Pair(title, url);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies the first title meta tag from its start through the first '>' and extracts its
     * content attribute; for example, content="My+Clip" yields "My Clip" after URL decoding.
     */
    private static String parseTitle(String html) {
        if (html.contains("<meta name=\"title\"")) {
            int titleBegin = html.indexOf("<meta name=\"title\"");
            StringBuilder titleHtml = new StringBuilder();

            // Copy the meta tag up to and including its closing '>'
            for (int i = titleBegin; ; i++) {
                char current = html.charAt(i);
                titleHtml = titleHtml.append(current);
                if (current == '>') {
                    break;
                }
            }

            String title = extractContent(titleHtml.toString());
            Log.i("YouTubeParser", "Video Title =  " + title);
            return title;
        }

        return null;
    }

    /**
     * Copies the characters after content=" up to the next double quote, then URL-decodes them as
     * UTF-8, so '+' becomes a space and %XX escapes become characters.
     */
    private static String extractContent(String html) {
        StringBuilder content = new StringBuilder();

        int contentStart = html.indexOf("content=\"");
        if (contentStart >= 0) {
            contentStart += "content=\"".length();
            for (int i = contentStart; html.charAt(i) != '\"'; i++) {
                content.append(html.charAt(i));
            }
        }

        String contents = null;

        try {
            contents = URLDecoder.decode(content.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return contents;
    }

    private static String parseStreamUrl(String html) {
        String videoURL = null;
        if (html.contains("\"url_encoded_fmt_stream_map\":")) {
            int fmtStreamMapStart  = html.indexOf("\"url_encoded_fmt_stream_map\":");
            String encodedFmtStreamMap = html.substring(fmtStreamMapStart+1+"\"url_encoded_fmt_stream_map\":".length());
            int fmtStreamMapEnd = encodedFmtStreamMap.indexOf("\"");
            // With no closing quote found, or an empty value, the rest of the page is kept
            // unchanged.
            if (fmtStreamMapEnd >0) {
                encodedFmtStreamMap = encodedFmtStreamMap.substring(0,fmtStreamMapEnd);
            }
            videoURL = extractUrl(encodedFmtStreamMap);
            Log.i("YouTubeParser", "Video URL = " + videoURL);
        }
        return  videoURL;
    }

    private static String extractUrl(String html){
        try {
            String replace = html.replace("\\u0026", "&");
            int urlStart = replace.indexOf("url=" + "http");
            // A map without a url entry has no stream URL.
            if (urlStart < 0) {
                return null;
            }
            // Adding 4 skips "url=", so the copy starts at "http".
            String firstUrlString = replace.substring(urlStart + 4);
            StringBuilder videoUrl = new StringBuilder();
            for (int i = 0; i<firstUrlString.length() && firstUrlString.charAt(i) != '&' && firstUrlString.charAt(i) != ',';i++){
                videoUrl = videoUrl.append(firstUrlString.charAt(i));
            }
            return URLDecoder.decode(videoUrl.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Only the first URL is used. For a null URL nothing is fetched and the result is null; the
     * callback then gets nothing when deliverOnPost is false, while with deliverOnPost true
     * deliver passes the null on.
     */
    protected Pair fetchInBackground(String... youtubeURLs) {
        Pair youtubeVideo = null;
        String youtubeURL = youtubeURLs[0];
        if (youtubeURL != null) {
            youtubeVideo = fetchVideo(youtubeURLs[0]);
            if (!deliverOnPost) {
                notifyCallback(youtubeVideo);
            }
        }

        return youtubeVideo;
    }

    protected void deliver(Pair youtubeVideo) {
        if (deliverOnPost)
            notifyCallback(youtubeVideo);
    }

    public void notifyCallback(Pair youtubeVideo) {
        Log.i("YouTubeParser", "Finished request for " + youtubeVideo);
        callback.onVideoLoaded(youtubeVideo);
    }


    @Override
    protected Pair doInBackground(String... params) {
        return fetchInBackground(params);
    }

    @Override
    protected void onPostExecute(Pair result) {
        deliver(result);
    }
}
