/*
 * Keeps recent search words as one shared list, newest first, which addSearch caps at ten entries.
 * startSearchHistoryCacheService resets the static initialized flag, sends the CACHE_SEARCHHISTORY
 * action to UserActionService and creates a Handler on the main looper. setSearchHistory uses that
 * Handler to post its change notice. addSearch and removeSearchWord call the listener directly on
 * the caller's thread. Entries are matched by comparing item names with equals.
 */
package com.meizu.flyme.remotecontrolvideo.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.meizu.flyme.remotecontrolvideo.model.SearchObject;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryCache {
    private List<SearchObject> searchObjects = new ArrayList<>();
    private static SearchHistoryCache instance;
    /**
     * Static, and set back to false each time the service is started, so it tells whether a list
     * has arrived since the latest start.
     */
    private static boolean initialized;
    private OnChangeListener listener;
    /**
     * Assigned only in startSearchHistoryCacheService, so that method must run before
     * setSearchHistory is called while a listener is registered.
     */
    private static Handler handler;

    private SearchHistoryCache() {
    }

    public synchronized static SearchHistoryCache getInstance() {
        if (instance == null) {
            instance = new SearchHistoryCache();
        }

        return instance;
    }

    public static void startSearchHistoryCacheService(Context context) {
        initialized = false;
        Intent intent = new Intent(context, UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action.CACHE_SEARCHHISTORY");
        context.startService(intent);
        handler = new Handler(context.getMainLooper());
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void removeSearchWord(String searchWord) {
        SearchObject obj = null;
        Iterator<SearchObject> iterator = this.searchObjects.iterator();

        while (iterator.hasNext()) {
            SearchObject object = iterator.next();
            // The loop stops at the first equal name, so one call removes at most one entry. The
            // listener fires only when something was actually removed.
            if (object.getItemName().equals(searchWord)) {
                obj = object;
                break;
            }
        }

        if (obj != null) {
            this.searchObjects.remove(obj);
            if (this.listener != null) {
                this.listener.onChanged();
            }
        }

    }

    public void setSearchHistory(List<SearchObject> searchObjects) {
        this.clear();
        initialized = true;
        this.searchObjects = searchObjects;
        if (this.listener != null) {
            // The notice is posted to the main looper rather than called here. The listener is
            // read again inside run because removeListener may clear it before the post executes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OnChangeListener current = SearchHistoryCache.this.listener;
                    if (current != null) {
                        current.onChanged();
                    }
                }
            });
        }

    }

    public boolean addSearch(SearchObject item) {
        if (this.contains(item.getItemName())) {
            // contains returned true, so the list is not empty and index 0 exists. If the word is
            // already the newest entry, nothing changes and false is returned without notifying.
            SearchObject top = this.searchObjects.get(0);
            if (top.getItemName().equals(item.getItemName())) {
                return false;
            }
            // Otherwise the older copy is removed, so the word moves to the front instead of
            // appearing twice.
            this.removeSearchWord(item.getItemName());
        }

        this.searchObjects.add(0, item);
        // Keep at most ten entries
        int size = this.searchObjects.size();
        // Example: ten stored entries plus one new word give size 11, and index 10, the oldest
        // entry, is dropped.
        if (size > 10) {
            this.searchObjects.remove(size - 1);
        }

        if (this.listener != null) {
            this.listener.onChanged();
        }

        return true;
    }

    public void clear() {
        this.searchObjects.clear();
    }

    /**
     * Returns true at the first item name equal to word; an empty or exhausted list returns false.
     */
    public boolean contains(String word) {
        Iterator<SearchObject> iterator = this.searchObjects.iterator();

        SearchObject object;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            object = iterator.next();
        } while (!object.getItemName().equals(word));

        return true;
    }

    public List<SearchObject> getSearchHistory() {
        return this.searchObjects;
    }

    public void removeListener() {
        this.listener = null;
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
