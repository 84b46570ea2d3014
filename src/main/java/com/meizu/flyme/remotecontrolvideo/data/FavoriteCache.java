/*
 * Keeps the favorite albums in memory as one shared instance: setFavorites fills it in bulk and
 * marks it initialized, then addFavorite and removeFavorite edit one album at a time.
 * startFavoriteCacheService sends the CACHE_FAVORITES action to UserActionService. After each add,
 * remove and bulk set, the one registered OnChangeListener is called at once on the caller's
 * thread. None of the list methods are synchronized, and getFavorites returns the live list, not a
 * copy.
 */
package com.meizu.flyme.remotecontrolvideo.data;

import android.content.Context;
import android.content.Intent;

import com.meizu.flyme.remotecontrolvideo.model.AlbumFavoriteItem;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteCache {
    private List<AlbumFavoriteItem> favorites = new ArrayList<>();
    /**
     * Starts false and becomes true only in setFavorites; clear does not reset it.
     */
    private boolean initialized;
    private OnChangeListener listener;
    private static FavoriteCache instance;

    private FavoriteCache() {
    }

    /**
     * Creates the one instance on first use. The method is synchronized so two threads arriving
     * first cannot each build one.
     */
    public synchronized static FavoriteCache getInstance() {
        if (instance == null) {
            instance = new FavoriteCache();
        }

        return instance;
    }

    public static void startFavoriteCacheService(Context context) {
        Intent intent = new Intent(context, UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action.CACHE_FAVORITES");
        context.startService(intent);
    }

    public void removeFavorite(int album_id) {
        AlbumFavoriteItem albumFavoriteItem_del = null;
        Iterator<AlbumFavoriteItem> iterator = this.favorites.iterator();

        // The last matching entry is the one removed
        while (iterator.hasNext()) {
            AlbumFavoriteItem item = iterator.next();
            if (item.getAlbum_id() == album_id) {
                albumFavoriteItem_del = item;
            }
        }

        this.favorites.remove(albumFavoriteItem_del);
        // The listener fires whether or not any entry held the id.
        if (this.listener != null) {
            this.listener.onChanged();
        }

    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void addFavorite(AlbumFavoriteItem albumFavoriteItem) {
        // Dropping the old entry first keeps one entry per album id and moves the album to the end
        // of the list. In that case the listener fires twice, once inside removeFavorite and once
        // below.
        if (this.contains(albumFavoriteItem.getAlbum_id())) {
            this.removeFavorite(albumFavoriteItem.getAlbum_id());
        }

        this.favorites.add(albumFavoriteItem);
        if (this.listener != null) {
            this.listener.onChanged();
        }

    }

    public void setFavorites(List<AlbumFavoriteItem> albumFavoriteItemList) {
        // clear empties the previous list object in place before the field is pointed at the
        // caller's list, so a list obtained earlier from getFavorites is left empty.
        this.clear();
        this.favorites = albumFavoriteItemList;
        this.initialized = true;
        if (this.listener != null) {
            this.listener.onChanged();
        }

    }

    public void clear() {
        this.favorites.clear();
    }

    /**
     * Returns true at the first entry with a matching id and false once the iterator runs out,
     * which includes an empty list.
     */
    public boolean contains(int album_id) {
        Iterator<AlbumFavoriteItem> iterator = this.favorites.iterator();

        AlbumFavoriteItem item;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            item = iterator.next();
        } while (item.getAlbum_id() != album_id);

        return true;
    }

    public List<AlbumFavoriteItem> getFavorites() {
        return this.favorites;
    }

    public void removeListener() {
        this.listener = null;
    }

    public interface OnChangeListener {
        void onChanged();
    }

    public boolean isInitialized() {
        return this.initialized;
    }
}
