/*
 * Records that an episode of an album was played, in the same two steps used for favorites. A
 * play-history entry is added to the shared PlayHistoryCache, then a RECORD_PLAYHISTORY intent
 * starts UserActionService. addPlayHistory first clamps the episode index so that both steps read
 * the same VideoItem from the album's video list.
 */
package com.meizu.flyme.remotecontrolvideo.helper;

import android.content.Context;
import android.content.Intent;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolvideo.data.PlayHistoryCache;
import com.meizu.flyme.remotecontrolvideo.model.AlbumBaseInfo;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsValue;
import com.meizu.flyme.remotecontrolvideo.model.AlbumPlayHistoryItem;
import com.meizu.flyme.remotecontrolvideo.model.VideoItem;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;

public class PlayHistoryActions {
    /**
     * Any out-of-range index falls back to the first episode; for example, index 5 with three
     * videos becomes 0. The list must hold at least one video, because with an empty list the
     * index becomes 0 and the later get(0) throws.
     */
    public static void addPlayHistory(Context context, AlbumDetailsValue albumDetailsValue, int index) {
        if (index < 0 || index >= albumDetailsValue.videoList.size()) //add protection
        {
            index = 0;
        }
        savePlayHistoryRecord(albumDetailsValue, index);
        startRecordPlayHistoryService(context, albumDetailsValue, index);
    }

    /**
     * When called directly, the index is not checked. Start time and watched time are set to 0 and
     * total time to -1; only the end time takes the current clock.
     */
    public static void savePlayHistoryRecord(AlbumDetailsValue albumDetailsValue, int index) {
        AlbumPlayHistoryItem albumPlayHistoryItem = new AlbumPlayHistoryItem();
        AlbumBaseInfo albumBaseInfo = albumDetailsValue.getAlbumDetail();
        VideoItem videoItem = albumDetailsValue.videoList.get(index);
        albumPlayHistoryItem.setWatched_time_utc_mills(0);
        albumPlayHistoryItem.setWatched_end_time_utc_mills(System.currentTimeMillis());
        albumPlayHistoryItem.setWatched_start_time_utc_mills(0);
        albumPlayHistoryItem.setAlbum_id(albumBaseInfo.getId());
        albumPlayHistoryItem.setAlbum_name(albumBaseInfo.getName());
        albumPlayHistoryItem.setAlbum_channelId(albumBaseInfo.getChannelId());
        albumPlayHistoryItem.setAlbum_image(albumBaseInfo.getImage());

        albumPlayHistoryItem.setVideoItem_id(videoItem.getId());
        albumPlayHistoryItem.setVideoId(videoItem.getVideoId());
        albumPlayHistoryItem.setTotaltime(-1);
        albumPlayHistoryItem.setTotalcount(albumDetailsValue.getVideoCount());
        albumPlayHistoryItem.setCurrentcount(albumDetailsValue.getVideoCurrentCount());
        albumPlayHistoryItem.setCurrentplayepisode(videoItem.sort);
        // Current period comes from the last entry of the video list, while the play period comes
        // from the chosen episode. For a three-item list with index 0, these are item 2's and item
        // 0's periods.
        albumPlayHistoryItem.setCurrentperiod(albumDetailsValue.getVideoList().get(albumDetailsValue.getVideoList().size() - 1).getPeriod());
        albumPlayHistoryItem.setCurrentplayperiod(videoItem.getPeriod());
        PlayHistoryCache.getInstance().addPlayHistory(albumPlayHistoryItem);
    }

    /**
     * Sends the episode's sort, period, item id and video id as separate extras next to the whole
     * album, so the service gets them without resolving the index again.
     */
    public static void startRecordPlayHistoryService(Context context, AlbumDetailsValue albumDetailsValue, int index) {
        VideoItem videoItem = albumDetailsValue.videoList.get(index);
        Intent intent = new Intent(context, UserActionService.class);
        intent.setAction("com.meizu.flyme.tvvideo.service.action.RECORD_PLAYHISTORY");
        intent.putExtra("selected_video", albumDetailsValue);
        intent.putExtra("videoview_curpos", 0);
        intent.putExtra("totaltime", -1);
        intent.putExtra("currentplayepisode", videoItem.getSort());
        intent.putExtra("currentplayperoid", videoItem.getPeriod());
        intent.putExtra("videoitem_id", videoItem.getId());
        intent.putExtra("video_id", videoItem.getVideoId());
        RCApplication.getInstance().startService(intent);
    }
}
