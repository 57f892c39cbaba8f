/*
 * Sets the media player to loop once it is prepared, so the clip restarts each time it reaches its
 * end.
 */
package com.dordatro.reddithub.activity;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoActivity activity;

	VideoPreparedListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.setLooping(true);
	}
}
