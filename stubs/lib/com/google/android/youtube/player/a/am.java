/*
 * Stand-in for a class of the YouTube Android Player API with no public name: the client that
 * connects a YouTubePlayerView to the player service. Here the service is a local binder with the
 * stand-in's descriptor, and the outcome is delivered through aq on the main thread.
 */
package com.google.android.youtube.player.a;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public final class am {

    static final String SERVICE_DESCRIPTOR = "stubs.youtube.player.IPlayerService";

    final YouTubePlayerView view;
    final YouTubePlayer.OnInitializedListener listener;
    at c;

    public am(YouTubePlayerView view, YouTubePlayer.OnInitializedListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void connect() {
        Binder service = new Binder();
        service.attachInterface(null, SERVICE_DESCRIPTOR);
        new Handler(Looper.getMainLooper()).post(
                new aq(this, YouTubeInitializationResult.SUCCESS.name(), service));
    }

    static YouTubeInitializationResult access$4800(String statusName) {
        return YouTubeInitializationResult.valueOf(statusName);
    }

    static void access$6700(am client) {
        client.c = null;
    }

    String b() {
        return SERVICE_DESCRIPTOR;
    }

    at a(IBinder service) {
        return new at(view);
    }

    void g() {
        listener.onInitializationSuccess(view, c, false);
    }

    void a(YouTubeInitializationResult result) {
        listener.onInitializationFailure(view, result);
    }
}
