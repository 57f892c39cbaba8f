/*
 * Describes one reddit JSON API call and carries its outcome. The constructor picks a URL format
 * for the RequestKind, and buildUrlPath derives the path that fills its %s from the query and
 * SortOrder. buildUrl formats them and appends params as a query string. A fetcher such as
 * JsonRequestTask stores the response through setResponse and setLoaded, then calls
 * notifyListener, which hands this request back to its JsonCallback.
 */
package com.dordatro.reddithub.util;

import android.util.Log;

import com.dordatro.reddithub.fetch.JsonCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RedditRequest {

    private String path;
    private RequestKind kind;
    private JsonCallback listener;
    /**
     * Raw map of query parameter names to values. Keys and values must be Strings, because
     * buildUrl and getAfter cast them, and they are appended without encoding.
     */
    private Map params;
    private RequestResult result;
    /**
     * Holds at most one %s, which buildUrl fills with path; String.format ignores path for formats
     * without %s.
     */
    private String urlFormat;

    private boolean loaded = false;
    private boolean nextPage = false;

    public RedditRequest(JsonCallback listener, RequestKind kind, String query, SortOrder order, Map params) {
        this.listener = listener;
        this.result = new RequestResult();
        this.params = params;
        this.kind = kind;

        urlFormat =  "https://www.reddit.com";
        switch (this.kind) {
            case SINGLE_SUBREDDIT:
                urlFormat += "/r/%s/about.json";
                break;
            case COMMENT:
                urlFormat += "/comments/%s.json";
                break;
            case LINK:
                urlFormat += "/%s.json";
                break;
            case SEARCH:
                urlFormat += "/subreddits/search.json";
                break;
            case USER:
                urlFormat += "/user/%s.json";
                break;
            case SUBREDDITS:
                 // The %s takes a sort segment here, for example "/subreddits/new/.json" for NEW.
                 urlFormat += "/subreddits%s.json";
                break;
            case TRENDING_SUBREDDITS:
                urlFormat += "/r/trendingsubreddits/.json";
                break;
            case AUTHORIZE:
                // The two auth kinds replace the host entirely and have no %s, so their path never
                // reaches the URL.
                urlFormat = "https://ssl.reddit.com/api/v1/authorize";
                break;
            case TOKEN:
                urlFormat = "https://ssl.reddit.com/api/v1/access_token";
                break;

            default:
                urlFormat += "/subreddits/search.json";
                break;
        }

        buildUrlPath(query, this.kind, order);
    }

    public RedditRequest(JsonCallback listener, RequestKind kind, String query, SortOrder order) {
        this(listener, kind, query, order, null);
    }

    /**
     * The shorter constructors default to HOT order, no params and, in the last one, an empty
     * query.
     */
    public RedditRequest(JsonCallback listener, RequestKind kind, String query) {
        this(listener, kind, query, SortOrder.HOT);
    }

    public RedditRequest(JsonCallback listener, RequestKind kind) {
        this(listener, kind, "", SortOrder.HOT);
    }


    /**
     * Matches only these lower-case names; any other text, including other letter cases, falls
     * back to HOT, and a null sort throws NullPointerException. MINE, GILDED and PROMOTED are
     * never returned.
     */
    public static SortOrder parseSort(String sort) {
        if (sort.equals("hot"))
            return SortOrder.HOT;
        else if (sort.equals("rising"))
            return SortOrder.RISING;
        else if (sort.equals("new"))
            return SortOrder.NEW;
        else if (sort.equals("top"))
            return SortOrder.TOP;
        else if (sort.equals("controversial"))
            return SortOrder.CONTROVERSIAL;
        else
            return SortOrder.HOT;
    }

    /**
     * URL-encodes the query and builds the path by kind. For example, LINK with "pics" and TOP
     * gives "/r/pics/top/", so the URL ends in "/r/pics/top/.json", while HOT adds no segment and
     * gives "/r/pics.json". An empty LINK query with HOT gives "/.json".
     */
    private void buildUrlPath(String path, RequestKind kind, SortOrder order) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(path, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (kind == RequestKind.LINK) {
            this.path = normalizePath(encoded);
            if (!this.path.isEmpty())
                this.path = "/r/" + this.path;

            switch (order) {
                case NEW:
                    this.path += "/new/";
                    break;
                case RISING:
                    this.path += "/rising/";
                    break;
                case CONTROVERSIAL:
                    this.path += "/controversial/";
                    break;
                case TOP:
                    this.path += "/top/";
                    break;
                case GILDED:
                    this.path += "/gilded/";
                    break;
                case PROMOTED:
                    this.path += "/ads/";
                    break;

            }
        } else if (kind == RequestKind.SUBREDDITS) {
            this.path = "";
            // Only NEW and MINE add a segment; every other order gives "/subreddits.json".
            switch (order) {

                case NEW:
                    this.path += "/new/";
                    break;
                case MINE:
                    this.path += "/mine/";
                    break;

            }

        } else if (kind == RequestKind.TRENDING_SUBREDDITS){
            this.path = "";

        } else {
            // For SEARCH, AUTHORIZE and TOKEN the format has no %s, so their terms can only come
            // through params.
            this.path = encoded;
        }
    }

    /**
     * Null becomes an empty path, and whitespace-only input is returned unchanged.
     */
    private String normalizePath(String path) {
        if (path == null) {
            return "";
        }

        String trimmed = path.trim();

        // Noop if empty
        if (trimmed.length() == 0) {
            return path;
        }

        // Remove starting slash if present
        if (trimmed.charAt(0) == '/') {
            trimmed = path.substring(1);
        }

        // Cut ending slash if present
        return trimmed.charAt(trimmed.length() - 1) == '/' ? path.substring(0, trimmed.length() - 1) : trimmed;
    }

    /**
     * Each pair is followed by '&', in the map's iteration order, so params {limit=25} on a HOT
     * "pics" link give "/r/pics.json?limit=25&".
     */
    public String buildUrl() {
        StringBuilder url = new StringBuilder(String.format(urlFormat, path));
        if (params != null) {
            url.append("?");
            Set<String> paramKeys = params.keySet();
            for (String key : paramKeys) {
                url.append(key).append("=" ).append((String) params.get(key)).append("&");
            }
        }

        return url.toString();
    }

    public RequestResult getResult() {
        return result;
    }

    public void setResponse(JSONObject json) {
        result.setJson(json);
    }

    /**
     * Runs on whichever thread calls it, so with deliverOnPost false the listener is called from
     * the background thread.
     */
    public void notifyListener() {
        Log.i("Request", "Finished request for " + buildUrl());
        listener.onJsonLoaded(this);
    }


    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns the "after" parameter this request was built with, or null when params is null or
     * lacks that key.
     */
    public String getAfter() {
        return (params != null) ? (String)params.get("after") : null;
    }

    public RequestKind getKind() {
        return this.kind;
    }


}
