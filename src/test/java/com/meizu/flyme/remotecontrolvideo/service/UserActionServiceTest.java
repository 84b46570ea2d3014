package com.meizu.flyme.remotecontrolvideo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.data.PlayHistoryCache;
import com.meizu.flyme.remotecontrolvideo.data.SearchHistoryCache;
import com.meizu.flyme.remotecontrolvideo.helper.PlayHistoryActions;
import com.meizu.flyme.remotecontrolvideo.loader.AlbumDetailsLoader;
import com.meizu.flyme.remotecontrolvideo.loader.CatalogueStandIn;
import com.meizu.flyme.remotecontrolvideo.loader.FavoriteAlbumDetailLoader;
import com.meizu.flyme.remotecontrolvideo.loader.FavoritePullFromMobileLoader;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsValue;
import com.meizu.flyme.remotecontrolvideo.model.AlbumFavoriteItem;
import com.meizu.flyme.remotecontrolvideo.model.AlbumPlayHistoryItem;
import com.meizu.flyme.remotecontrolvideo.model.FavoriteAlbumDetailValue;
import com.meizu.flyme.remotecontrolvideo.model.FavoritePullFromMobileValue;
import com.meizu.flyme.remotecontrolvideo.model.HotwordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** UserActionService as the video screens start it, against stubs/servers/catalogue.py. */
@RunWith(RobolectricTestRunner.class)
public class UserActionServiceTest extends CatalogueStandIn {

    /** Runs the service on a worker thread, as IntentService does; returns the Messenger replies. */
    List<Integer> run(Intent intent) throws Exception {
        final List<Integer> replies = new ArrayList<>();
        intent.putExtra("extra_messager", new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.arg1);
            }
        }));
        final UserActionService service = Robolectric.buildIntentService(UserActionService.class, intent).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return replies;
    }

    Intent started() {
        return shadowOf(app).getNextStartedService();
    }

    Intent favorite(String action, Parcelable album, String token) {
        Intent intent = new Intent(app, UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action." + action);
        intent.putExtra("selected_video", album);
        intent.putExtra("extra_token", token);
        return intent;
    }

    boolean collected(String token) throws Exception {
        FavoriteAlbumDetailValue state = last(load(new FavoriteAlbumDetailLoader(app, new NetRetryPolicy(), 1001, token, null)));
        assertTrue(state.isSuccess());
        return state.getValue().collected;
    }

    @Test
    public void favoritesAddAndCancelWithAToken() throws Exception {
        AlbumDetailsValue album = last(load(new AlbumDetailsLoader(app, new NetRetryPolicy(), 1001)));
        assertFalse(collected("tok1"));
        assertEquals(0, (int) run(favorite("ADD_FAVORITE", album, "tok1")).get(0));
        assertTrue(collected("tok1"));
        FavoritePullFromMobileValue pulled = last(load(new FavoritePullFromMobileLoader(app, new NetRetryPolicy(), 0, 100, "tok1", null)));
        assertEquals(1001, pulled.getValue().get(0).id);
        assertEquals(2, (int) run(favorite("CANCEL_FAVORITE", album, "tok1")).get(0));
        assertFalse(collected("tok1"));
        AlbumFavoriteItem kept = new AlbumFavoriteItem();
        kept.album_id = 1001;
        assertEquals(0, (int) run(favorite("ADD_FAVORITE", kept, "tok1")).get(0));
        assertTrue(collected("tok1"));
        assertEquals(8, (int) run(favorite("ADD_FAVORITE", album, null)).get(0));
        assertEquals(9, (int) run(favorite("CANCEL_FAVORITE", album, null)).get(0));
    }

    @Test
    public void playHistoryIsRecordedAndReadBack() throws Exception {
        while (started() != null) { } // the services that the app's start asked for
        AlbumDetailsValue album = last(load(new AlbumDetailsLoader(app, new NetRetryPolicy(), 2001)));
        PlayHistoryActions.addPlayHistory(app, album, 4);
        run(started());
        PlayHistoryCache.getInstance().clear();
        PlayHistoryCache.startPlayHistoryCacheService(app);
        run(started());
        AlbumPlayHistoryItem item = PlayHistoryCache.getInstance().getPlayHistoryList().get(0);
        assertEquals(2001, item.getAlbum_id());
        assertEquals("2001-5", item.getVideoId());
        assertEquals("5", item.getCurrentplayperiod());
    }

    @Test
    public void searchWordIsRecordedInSearchHistory() throws Exception {
        for (String word : new String[]{"星", "林晓", "星"}) {
            Intent intent = new Intent(app, UserActionService.class);
            intent.setAction("com.meizu.flyme.tvvideo.service.action.RECORD_SEARCHHISTORY");
            intent.putExtra("searchword", word);
            intent.putExtra("searchwordtype", 1);
            run(intent);
            Thread.sleep(2);
        }
        SearchHistoryCache.startSearchHistoryCacheService(app);
        run(started());
        shadowOf(Looper.getMainLooper()).idle();
        List<?> history = SearchHistoryCache.getInstance().getSearchHistory();
        assertEquals(2, history.size());
        assertEquals("星", ((HotwordItem) history.get(0)).getItemName());
    }
}
