/*
 * Collects the content URIs that clients pass to VideoProvider, one nested class per table, all
 * under one authority. Each URI path must match a path that VideoProvider registers in its
 * UriMatcher, because an unmatched path makes every provider operation throw
 * IllegalArgumentException.
 */
package com.meizu.flyme.remotecontrolvideo.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class VideoContract {
    public VideoContract() {
    }

    public static final class FavoritesVideo {
        public static final Uri CONTENT_URI = Uri.parse("content://com.meizu.flyme.remotecontrol.video/favorites_video");

        public FavoritesVideo() {
        }
    }

    /**
     * Classes that implement BaseColumns also carry the standard _ID and _COUNT column-name
     * constants; the others supply only the URI.
     */
    public static final class Channels2 implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.meizu.flyme.remotecontrol.video/channels");

        public Channels2() {
        }
    }

    public static final class ChannelCategories implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.meizu.flyme.remotecontrol.video/channel_categorys");

        public ChannelCategories() {
        }
    }

    public static final class VideoMain implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.meizu.flyme.remotecontrol.video/video_main");

        public VideoMain() {
        }
    }

    public static final class Hotword {
        public static final Uri CONTENT_URI = Uri.parse("content://com.meizu.flyme.remotecontrol.video/hotword");

        public Hotword() {
        }
    }

    public static final class PlayHistory {
        public static final Uri CONTENT_URI = Uri.parse("content://com.meizu.flyme.remotecontrol.video/playhistory");

        public PlayHistory() {
        }
    }

    public static final class SearchHistory {
        public static final Uri CONTENT_URI = Uri.parse("content://com.meizu.flyme.remotecontrol.video/searchhistory");

        public SearchHistory() {
        }
    }

    /**
     * The provider registers no id form for this path, so appending a row id to this URI gives a
     * URI that does not match.
     */
    public static final class DataCacheTime implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.meizu.flyme.remotecontrol.video/data_cache_time");

        public DataCacheTime() {
        }
    }
}
