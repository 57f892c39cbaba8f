/*
 * Stand-in for the web the app reads: reddit's JSON API, gfycat's lookup, YouTube watch pages and
 * the media files that posts name. None of those servers can be had here. It serves on 127.0.0.1
 * and a free port, and computes every answer from a JSON data file (stubs/data/sample.json).
 * start() also sends every https://HOST/PATH that the JVM opens to http://127.0.0.1:PORT/HOST/PATH,
 * so the app's own URLs stay as they are.
 *
 * Orders of a link listing, each highest first, ties by id; a post's age is counted in hours back
 * from the newest post in the data:
 *   hot           score / (age + 2)
 *   new           created_utc
 *   rising        num_comments / (age + 2)
 *   top           score
 *   controversial num_comments / (score + 1)
 * Pages: `after` is the fullname (t3_ID) of the last post of the page before, `limit` is 25 when
 * absent. Subreddit listings: /subreddits/ by subscribers, /subreddits/new/ by created_utc.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebStandIn {

    public static final String DEFAULT_DATA = "stubs/data/sample.json";
    private static final String PORT_PROPERTY = "standin.port";
    private static final Pattern ABOUT = Pattern.compile("/r/([^/]+)/about\\.json");
    private static final Pattern LINKS = Pattern.compile(
            "/(?:r/([^/]+?)/?)?(?:(hot|new|rising|controversial|top)/?)?\\.json");

    private final List<JSONObject> subreddits = new ArrayList<>();
    private final List<JSONObject> posts = new ArrayList<>();
    private final JSONObject gfycat;
    private final JSONObject youtube;
    private final Set<String> mediaFiles = new HashSet<>();
    private final long newest;

    private WebStandIn(JSONObject data) throws JSONException {
        JSONArray subs = data.getJSONArray("subreddits");
        for (int i = 0; i < subs.length(); i++) subreddits.add(subs.getJSONObject(i));
        JSONArray all = data.getJSONArray("posts");
        long latest = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject post = all.getJSONObject(i);
            posts.add(post);
            latest = Math.max(latest, post.getLong("created_utc"));
            mediaFiles.add(post.getString("url"));
            mediaFiles.add(post.optString("preview"));
        }
        newest = latest;
        gfycat = data.getJSONObject("gfycat");
        youtube = data.getJSONObject("youtube");
        for (Iterator<String> ids = gfycat.keys(); ids.hasNext(); ) mediaFiles.add(gfycat.getString(ids.next()));
        for (Iterator<String> ids = youtube.keys(); ids.hasNext(); ) {
            mediaFiles.add(youtube.getJSONObject(ids.next()).optString("stream"));
        }
    }

    /**
     * Starts the stand-in once per JVM, on the data file given or DEFAULT_DATA, and returns its
     * port. Later calls, from any Robolectric sandbox, find the running one.
     */
    public static int start(String dataFile) throws IOException, JSONException {
        String running = System.getProperty(PORT_PROPERTY);
        if (running == null) {
            String text = new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8);
            WebStandIn web = new WebStandIn(new JSONObject(text));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", web::handle);
            server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            server.start();
            running = String.valueOf(server.getAddress().getPort());
            System.setProperty(PORT_PROPERTY, running);
        }
        redirectHttps();
        return Integer.parseInt(running);
    }

    private static void redirectHttps() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Every https URL the JVM opens goes to this local server, including hosts the
                    // data file does not know. Those get a 404 here rather than a real network
                    // answer.
                    return new URL("http://127.0.0.1:" + System.getProperty(PORT_PROPERTY) + "/"
                            + u.getHost() + u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // one factory per JVM: an earlier sandbox set it, and it reads the port at call time
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String[] hostAndPath = uri.getRawPath().replaceAll("/+", "/").split("/", 3);
        String host = hostAndPath.length > 1 ? hostAndPath[1] : "";
        String path = "/" + (hostAndPath.length > 2 ? hostAndPath[2] : "");
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String video = youtubeId(host, path, query);
        try {
            if (path.matches(".*\\.(jpg|png|gif|mp4|webm)") && mediaFiles.contains("https://" + host + path)) {
                serveMedia(exchange, path);
            } else if (host.endsWith("reddit.com")) {
                JSONObject answer = reddit(path, query);
                if (answer == null) send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("gfycat.com") && path.startsWith("/cajax/get/")
                    && gfycat.has(path.substring("/cajax/get/".length()))) {
                JSONObject item = new JSONObject().put("mobileUrl", gfycat.getString(path.substring("/cajax/get/".length())));
                send(exchange, 200, "application/json", new JSONObject().put("gfyItem", item).toString().getBytes(StandardCharsets.UTF_8));
            } else if (video != null) {
                send(exchange, 200, "text/html", watchPage(youtube.getJSONObject(video)));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject reddit(String path, Map<String, String> query) throws JSONException {
        if (path.equals("/subreddits/search.json")) {
            String terms = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject sub : subreddits) {
                if (!terms.isEmpty() && (sub.getString("name").toLowerCase(Locale.ROOT).contains(terms)
                        || sub.getString("title").toLowerCase(Locale.ROOT).contains(terms))) found.add(sub);
            }
            return subredditListing(found);
        }
        if (path.matches("/subreddits/?(new/?)?\\.json")) {
            List<JSONObject> sorted = new ArrayList<>(subreddits);
            String key = path.contains("/new") ? "created_utc" : "subscribers";
            sorted.sort(Comparator.comparingLong((JSONObject s) -> s.optLong(key)).reversed());
            return subredditListing(sorted);
        }
        Matcher about = ABOUT.matcher(path);
        if (about.matches()) {
            JSONObject sub = subreddit(about.group(1));
            return sub == null ? null : t5(sub);
        }
        Matcher links = LINKS.matcher(path);
        if (!links.matches() || (links.group(1) != null && subreddit(links.group(1)) == null)) return null;
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject post : posts) {
            if (links.group(1) == null || post.getString("subreddit").equalsIgnoreCase(links.group(1))) chosen.add(post);
        }
        chosen.sort(Comparator.comparingDouble(order(links.group(2) == null ? "hot" : links.group(2))).reversed()
                .thenComparing(p -> p.optString("id")));
        int from = 0;
        for (int i = 0; i < chosen.size(); i++) {
            if (("t3_" + chosen.get(i).getString("id")).equals(query.get("after"))) from = i + 1;
        }
        int to = Math.min(chosen.size(), from + Integer.parseInt(query.getOrDefault("limit", "25")));
        JSONArray children = new JSONArray();
        for (JSONObject post : chosen.subList(from, to)) children.put(t3(post));
        Object after = to < chosen.size() ? "t3_" + chosen.get(to - 1).getString("id") : JSONObject.NULL;
        return listing(children, after);
    }

    private ToDoubleFunction<JSONObject> order(String name) {
        switch (name) {
            case "new": return p -> p.optLong("created_utc");
            case "rising": return p -> p.optInt("num_comments") / (age(p) + 2);
            case "top": return p -> p.optInt("score");
            case "controversial": return p -> p.optInt("num_comments") / (p.optInt("score") + 1.0);
            default: return p -> p.optInt("score") / (age(p) + 2);
        }
    }

    private double age(JSONObject post) {
        return (newest - post.optLong("created_utc")) / 3600.0;
    }

    private JSONObject subreddit(String name) throws JSONException {
        for (JSONObject sub : subreddits) if (sub.getString("name").equalsIgnoreCase(name)) return sub;
        return null;
    }

    private JSONObject t3(JSONObject post) throws JSONException {
        String id = post.getString("id");
        String sub = post.getString("subreddit");
        boolean self = post.has("selftext");
        String url = post.getString("url");
        // Unlike reddit, which gives a base-36 id, subreddit_id is t5_ followed by the subreddit's
        // name. locked, stickied and edited are always false, and selftext_html is always null,
        // even for self posts that have text.
        JSONObject data = new JSONObject().put("id", id).put("name", "t3_" + id)
                .put("title", post.getString("title")).put("author", post.getString("author"))
                .put("url", url).put("domain", self ? "self." + sub : URI.create(url).getHost())
                .put("permalink", "/r/" + sub + "/comments/" + id + "/")
                .put("thumbnail", self ? "self" : post.has("preview") ? post.getString("preview") : "default")
                .put("selftext", post.optString("selftext")).put("selftext_html", JSONObject.NULL)
                .put("is_self", self).put("locked", false).put("stickied", false)
                .put("over_18", post.optBoolean("over_18")).put("num_comments", post.getInt("num_comments"))
                .put("likes", JSONObject.NULL).put("score", post.getInt("score"))
                .put("subreddit", sub).put("subreddit_id", "t5_" + sub)
                .put("edited", false).put("distinguished", JSONObject.NULL)
                .put("created", post.getLong("created_utc")).put("created_utc", post.getLong("created_utc"));
        if (post.has("preview")) {
            // The preview size is fixed at 320 by 240, the size serveMedia draws, instead of the
            // real image's dimensions.
            JSONObject source = new JSONObject().put("url", post.getString("preview")).put("width", 320).put("height", 240);
            data.put("preview", new JSONObject().put("images", new JSONArray().put(new JSONObject().put("source", source))));
        }
        return new JSONObject().put("kind", "t3").put("data", data);
    }

    private static JSONObject t5(JSONObject sub) throws JSONException {
        String name = sub.getString("name");
        // id is the subreddit's name, not a base-36 id. accounts_active is not a live count but
        // the subscriber count divided by 1000 with integer division; for example, 52,345
        // subscribers gives 52.
        JSONObject data = new JSONObject().put("id", name).put("name", "t5_" + name)
                .put("display_name", name).put("title", sub.getString("title"))
                .put("header_title", sub.getString("title")).put("header_img", JSONObject.NULL)
                .put("description", sub.getString("description")).put("description_html", JSONObject.NULL)
                .put("public_description", sub.getString("description")).put("public_traffic", false)
                .put("accounts_active", sub.getInt("subscribers") / 1000).put("comment_score_hide_mins", 0)
                .put("subscribers", sub.getInt("subscribers")).put("over18", sub.getBoolean("over18"))
                .put("submission_type", "any").put("submit_link_label", JSONObject.NULL)
                .put("submit_text_label", JSONObject.NULL).put("subreddit_type", "public")
                .put("url", "/r/" + name + "/").put("created_utc", sub.getLong("created_utc"))
                .put("user_is_banned", JSONObject.NULL).put("user_is_contributor", JSONObject.NULL)
                .put("user_is_moderator", JSONObject.NULL).put("user_is_subscriber", JSONObject.NULL);
        return new JSONObject().put("kind", "t5").put("data", data);
    }

    private static JSONObject subredditListing(List<JSONObject> subs) throws JSONException {
        JSONArray children = new JSONArray();
        for (JSONObject sub : subs) children.put(t5(sub));
        return listing(children, JSONObject.NULL);
    }

    private static JSONObject listing(JSONArray children, Object after) throws JSONException {
        return new JSONObject().put("kind", "Listing").put("data",
                new JSONObject().put("children", children).put("after", after).put("before", JSONObject.NULL));
    }

    private String youtubeId(String host, String path, Map<String, String> query) {
        String id = host.equals("youtu.be") ? path.substring(1)
                : host.endsWith("youtube.com") && path.equals("/watch") ? query.get("v") : null;
        return id != null && youtube.has(id) ? id : null;
    }

    /** A watch page as VideoUrlTask reads it: a title meta tag and, if the video has one, a stream map. */
    private static byte[] watchPage(JSONObject video) throws JSONException, IOException {
        StringBuilder html = new StringBuilder("<html><head><meta name=\"title\" content=\"")
                .append(URLEncoder.encode(video.getString("title"), "UTF-8")).append("\"></head><body><script>");
        if (video.has("stream")) {
            html.append("var ytplayer = {\"args\":{\"url_encoded_fmt_stream_map\":\"quality=hd720\\u0026url=")
                    .append(URLEncoder.encode(video.getString("stream"), "UTF-8"))
                    .append("\\u0026type=video%2Fmp4\"}};");
        }
        return html.append("</script></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Images are drawn here, a colour of their own per path; videos are bytes of a video type. */
    private static void serveMedia(HttpExchange exchange, String path) throws IOException {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.equals("mp4") || ext.equals("webm")) {
            // A video is one short line of text sent with a video content type, so it is not
            // playable media.
            send(exchange, 200, "video/" + ext, ("stand-in video " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String format = ext.equals("jpg") ? "jpeg" : ext.equals("gif") ? "gif" : "png";
        // Every image is a 320 by 240 flat colour with a white circle, whatever the post would
        // really show. The hue comes from the low eight bits of the path's hash, so a given path
        // always gets the same colour.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.fillOval(110, 70, 100, 100);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        send(exchange, 200, "image/" + format, bytes.toByteArray());
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
