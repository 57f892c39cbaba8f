package com.dordatro.reddithub.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {

	/**
	 * Converts .gifv address to .webm
	 * @param url (.gifv)
	 * @return resulting url
	 */
	public static String gifvToWebm(String url){
		if(url.endsWith(".gifv")){
			// replace swaps every ".gifv" in the url, not only the suffix.
			return url.replace(".gifv", ".webm");
		}else{
			return url;
		}
	}
	
	public static String identity(String url){
		return url;
	}
		
	
	/**
	 * Tries to extract actual URL from original gfycat page URL
	 * @param origin like "https://gfycat.com/CommonMinorZonkey"
	 * @return the resolved mobile url, or the origin if it could not be resolved
	 */
	public static String resolveGfycat(String origin){

		// The id is whatever follows the last slash. A trailing slash leaves it empty, so origin
		// is returned.
		String id = origin.substring(origin.lastIndexOf('/') + 1);

		if (id.length() > 0) {

			JSONObject json = fetchJson("https://gfycat.com/cajax/get/" + id);

			if (json != null) {

				try {

					// A missing key throws JSONException, which falls back to returning origin.
					JSONObject gfyItem = json.getJSONObject("gfyItem");
					String s = gfyItem.getString("mobileUrl");

					if(s != null && s.length() > 0){
						return s;
					}

				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
		return origin;
	}

	// Fetches the JSON on a separate thread and waits for the result
    private static JSONObject fetchJson(final String url){

		// A one-element array lets the task hand its result back. It stays null if the fetch fails
		// or the wait is interrupted.
		final JSONObject[] result = new JSONObject[1];
		result[0] = null;

		Thread t = new Thread(new JsonFetchTask(url, result));
		t.start();
		try {
			// Blocks the caller until the fetch thread ends.
			t.join();
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
		return result[0];
	}

	/**
	 * Extracts YouTube video id from a full video url
	 * @param  ytUrl link to check
	 * @return the 11-character video id, or an empty string if none is found
	 */
	public static String extractYoutubeId(String ytUrl) {

		if(ytUrl == null || ytUrl.trim().length() <= 0){
			return "";
		}

		if(!ytUrl.startsWith("http")){
			return "";
		}

		String vidId = "";
		// Group 7 is the text after a marker such as "youtu.be/", "v/", "embed/" or "watch?v=", up
		// to the first #, & or ?.
		String pattern = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
		Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher matcher = compiledPattern.matcher(ytUrl);
		if (matcher.matches()) {
			vidId = matcher.group(7);
			// Anything other than exactly 11 characters is rejected.
			if (vidId != null && vidId.length() == 11) {
				return vidId;
			}
		}
		return "";
	}

    /**
     * Determines the source type looking at the url
     */
    public static SourceType getSourceType(String url){

        // Tests endsWith, so it expects a bare domain rather than a full URL. A domain starting
        // with "self." counts as Reddit.
        if(url.endsWith("youtube.com") || url.endsWith("youtu.be")){
            return SourceType.YOUTUBE;
        }else if(url.endsWith("imgur.com") || url.endsWith("i.imgur.com")){
            return SourceType.IMGUR;
        }else if(url.startsWith("self.")){
            return SourceType.REDDIT;
        }else if(url.endsWith("gfycat.com")){
			return SourceType.GFYCAT;
		} else{
            return SourceType.WWW;
        }
    }

    /**
     * Determines the type of the media
     */
    public static MediaKind getMediaKind(String url){

        if(url.endsWith(".jpg") || url.endsWith(".png")){
            return MediaKind.IMAGE;
        }else if(url.endsWith(".gif")){
            return MediaKind.GIF;
        }else if(url.endsWith(".mp4") || url.endsWith(".webm") || url.endsWith(".3gp")) {
            return MediaKind.VIDEO;
        } else if(url.endsWith(".gifv")){
			return MediaKind.VIDEO;
		} else{
            return MediaKind.LINK;
        }
    }



}
