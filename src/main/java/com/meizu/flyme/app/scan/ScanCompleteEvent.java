package com.meizu.flyme.app.scan;

import com.meizu.flyme.remotecontrolvideo.model.MediaItem;

import java.util.List;

/**
 * Posted on EventBus by MediaScanThread when its walk of the storage is done.
 */
public class ScanCompleteEvent {
    public final List<MediaItem> apkList;
    public final List<MediaItem> videoList;

    public ScanCompleteEvent(List<MediaItem> apkList, List<MediaItem> videoList) {
        this.apkList = apkList;
        this.videoList = videoList;
    }
}
