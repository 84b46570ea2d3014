/*
 * Records an album as a favorite in two steps. First, an entry built from the album's base info is
 * added to the shared FavoriteCache. Then an ADD_FAVORITE intent carrying the full album details
 * starts UserActionService. addFavorite runs both steps in that order, and either step can also be
 * called alone.
 */
package com.meizu.flyme.remotecontrolvideo.helper;

import android.content.Context;
import android.content.Intent;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolvideo.data.FavoriteCache;
import com.meizu.flyme.remotecontrolvideo.model.AlbumBaseInfo;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsValue;
import com.meizu.flyme.remotecontrolvideo.model.AlbumFavoriteItem;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;

public class FavoriteActions {
    /**
     * The cache is written first, so the favorite is already in FavoriteCache before the service
     * starts; the service runs after startService returns.
     */
    public static void addFavorite(Context context, AlbumDetailsValue albumDetailsValue) {
        saveFavoriteRecord(albumDetailsValue);
        startAddFavoriteService(context, albumDetailsValue);
    }

    /**
     * Copies id, name, channel, image, actor, description and score from getAlbumDetail and stamps
     * the current wall-clock time in milliseconds. Subname, director and order are left unset.
     */
    public static void saveFavoriteRecord(AlbumDetailsValue albumDetailsValue) {
        AlbumFavoriteItem albumFavoriteItem = new AlbumFavoriteItem();
        AlbumBaseInfo albumBaseInfo = albumDetailsValue.getAlbumDetail();
        albumFavoriteItem.setCollection_time_utc_mills(System.currentTimeMillis());
        albumFavoriteItem.setAlbum_id(albumBaseInfo.getId());
        albumFavoriteItem.setAlbum_name(albumBaseInfo.getName());
        albumFavoriteItem.setAlbum_channelId(albumBaseInfo.getChannelId());
        albumFavoriteItem.setAlbum_image(albumBaseInfo.getImage());
        albumFavoriteItem.setAlbum_actor(albumBaseInfo.getActor());
        albumFavoriteItem.setAlbum_description(albumBaseInfo.getDescription());
        albumFavoriteItem.setAlbum_score(albumBaseInfo.getScore());
        FavoriteCache.getInstance().addFavorite(albumFavoriteItem);
    }

    /**
     * The context only names the service component; the start itself goes through the application
     * instance. Position 0 and total time -1 are sent as fixed values.
     */
    public static void startAddFavoriteService(Context context, AlbumDetailsValue albumDetailsValue) {
        Intent intent = new Intent(context, UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action.ADD_FAVORITE");
        intent.putExtra("selected_video", albumDetailsValue);
        intent.putExtra("videoview_curpos", 0);
        intent.putExtra("totaltime", -1);
        RCApplication.getInstance().startService(intent);
    }
}
