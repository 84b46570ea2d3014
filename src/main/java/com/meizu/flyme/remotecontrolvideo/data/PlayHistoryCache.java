/*
 * Holds the watched-album history in memory as one shared instance. A bulk setPlayHistory marks it
 * initialized, addPlayHistory and removePlayHistory keep one entry per album id, and one
 * OnChangeListener is notified at once after every change. startPlayHistoryCacheService sends the
 * CACHE_PLAYHISTORY action to UserActionService. findPlayHistory reads a stored entry by album id.
 * The list is not synchronized, and getPlayHistoryList returns the stored list itself.
 */
package com.meizu.flyme.remotecontrolvideo.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meizu.flyme.remotecontrolvideo.model.AlbumPlayHistoryItem;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayHistoryCache {
    private List<AlbumPlayHistoryItem> playHistory = new ArrayList<>();
    /**
     * Set to true only by setPlayHistory; neither clear nor removal resets it.
     */
    private boolean initialized;
    private OnChangeListener listener;
    private static PlayHistoryCache instance;

    private PlayHistoryCache() {
    }

    public synchronized static PlayHistoryCache getInstance() {
        if (instance == null) {
            instance = new PlayHistoryCache();
        }

        return instance;
    }

    public static void startPlayHistoryCacheService(Context context) {
        Intent intent = new Intent(context, UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action.CACHE_PLAYHISTORY");
        context.startService(intent);
    }

    public void removePlayHistory(int album_id) {
        AlbumPlayHistoryItem PlayHistoryItem_del = null;
        Iterator<AlbumPlayHistoryItem> iterator = this.playHistory.iterator();

        // The last matching entry is the one removed
        while (iterator.hasNext()) {
            AlbumPlayHistoryItem item = iterator.next();
            if (item.getAlbum_id() == album_id) {
                PlayHistoryItem_del = item;
            }
        }

        this.playHistory.remove(PlayHistoryItem_del);
        // The listener is notified even when no entry matched the id.
        if (this.listener != null) {
            this.listener.onChanged();
        }

    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void addPlayHistory(AlbumPlayHistoryItem vItem) {
        // An existing entry for the same album is removed first, so adding it again moves the
        // album to the end of the list. In that case the listener is called twice, once by
        // removePlayHistory and once below.
        if (this.contains(vItem.getAlbum_id())) {
            this.removePlayHistory(vItem.getAlbum_id());
        }
        Log.d("jdoe", "addPlayHistory , vItem=" + vItem);

        this.playHistory.add(vItem);

        if (this.listener != null) {
            this.listener.onChanged();
        }

    }

    public void setPlayHistory(List<AlbumPlayHistoryItem> vItemList) {
        Log.d("jdoe", "setCachePlayHistoryList , mCachePlayHistoryList=" + vItemList);
        // Clearing first empties the old list object in place. The field then refers to the
        // caller's own list, which add and remove edit directly from here on.
        this.clear();
        this.playHistory = vItemList;
        this.initialized = true;
        if (this.listener != null) {
            this.listener.onChanged();
        }

    }
    public boolean isInitialized() {
        Log.d("jdoe", "mIsPlayHistoryInitializedFinished =" + initialized);
        return this.initialized;
    }

    /**
     * Stops at the first entry with the id and returns true; an exhausted or empty list gives
     * false.
     */
    public boolean contains(int album_id) {
        Iterator<AlbumPlayHistoryItem> iterator = this.playHistory.iterator();

        AlbumPlayHistoryItem item;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            item = iterator.next();
        } while (item.getAlbum_id() != album_id);

        return true;
    }

    /**
     * Linear scan that returns the first entry whose album id matches. It returns null when none
     * matches or the list is empty, so callers must check the result.
     */
    public AlbumPlayHistoryItem findPlayHistory(int album_id) {
        Iterator<AlbumPlayHistoryItem> iterator = this.playHistory.iterator();

        AlbumPlayHistoryItem item;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            item = iterator.next();
        } while (item.getAlbum_id() != album_id);

        return item;
    }

    public void clear() {
        this.playHistory.clear();
    }

    public List<AlbumPlayHistoryItem> getPlayHistoryList() {
        return this.playHistory;
    }

    public void removeListener() {
        this.listener = null;
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
