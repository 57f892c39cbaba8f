/*
 * Stand-in for the Cast Companion Library's VideoCastManager, which no registry serves. It also
 * stands in for the cast device: setDeviceAvailable and setConnected are what the user's cast
 * dialog would do, and only tests or runs call them. The receiver keeps what it was given.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class VideoCastManager {

    private static VideoCastManager instance;

    private final List<VideoCastConsumerImpl> consumers = new ArrayList<>();
    private final MediaQueue mediaQueue = new MediaQueue();
    private boolean available;
    private boolean connected;
    private MediaInfo loadedMedia;
    private MenuItem routeButton;

    public static synchronized VideoCastManager getInstance() {
        if (instance == null)
            instance = new VideoCastManager();
        return instance;
    }

    /** A receiver appears on the network or goes; consumers hear it and the route button follows. */
    public void setDeviceAvailable(boolean available) {
        this.available = available;
        if (!available)
            connected = false;
        if (routeButton != null)
            routeButton.setVisible(available);
        for (VideoCastConsumerImpl consumer : new ArrayList<>(consumers))
            consumer.onCastAvailabilityChanged(available);
    }

    /** The user picks the receiver in the cast dialog (true) or stops casting (false). */
    public void setConnected(boolean connected) {
        this.connected = connected && available;
        if (!this.connected) {
            loadedMedia = null;
            mediaQueue.set(new ArrayList<MediaQueueItem>(), 0);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
        if (!consumers.contains(consumer))
            consumers.add(consumer);
    }

    /** Hands back the menu's item with this id, shown while a receiver is available. */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        routeButton = menu.findItem(menuResourceId);
        routeButton.setVisible(available);
        return routeButton;
    }

    public MediaQueue getMediaQueue() {
        return mediaQueue;
    }

    /** What the receiver shows now: the last single item loaded, or the queue's current item. */
    public MediaInfo getRemoteMediaInformation() {
        return loadedMedia;
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        loadedMedia = media;
    }

    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        mediaQueue.set(new ArrayList<>(Arrays.asList(items)), repeatMode);
        loadedMedia = items.length > startIndex ? items[startIndex].getMedia() : null;
    }

    public void queueAppendItem(MediaQueueItem item, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        mediaQueue.getQueueItems().add(item);
    }

    private void checkConnectivity() throws NoConnectionException {
        if (!connected)
            throw new NoConnectionException();
    }
}
