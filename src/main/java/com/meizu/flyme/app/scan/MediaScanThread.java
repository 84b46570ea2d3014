package com.meizu.flyme.app.scan;

import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.meizu.flyme.app.filter.CategoryFileFilter;
import com.meizu.flyme.app.filter.FileFilter2;
import com.meizu.flyme.remotecontrolvideo.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Walks the external storage for APKs and videos that the media store may not have indexed yet,
 * through the folders that CategoryFileFilter lets in, and posts a ScanCompleteEvent with both
 * lists. stopScan ends the walk early; nothing is posted then.
 */
public class MediaScanThread extends Thread {
    private volatile boolean mStopped;
    private final List<MediaItem> mApkList = new ArrayList<>();
    private final List<MediaItem> mVideoList = new ArrayList<>();

    public MediaScanThread() {
        super("MediaScanThread");
    }

    public void stopScan() {
        mStopped = true;
    }

    @Override
    public void run() {
        FileFilter2 filter = CategoryFileFilter.getInstance();
        scan(Environment.getExternalStorageDirectory(), filter);
        if (!mStopped) {
            EventBus.getDefault().post(new ScanCompleteEvent(mApkList, mVideoList));
        }
    }

    private void scan(File dir, FileFilter2 filter) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (mStopped) {
                return;
            }
            if (file.isDirectory()) {
                if (filter.acceptDirectory(file)) {
                    scan(file, filter);
                }
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if ("apk".equals(extension)) {
                mApkList.add(newItem(file, MediaItem.TYPE_APK));
            } else {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mimeType != null && mimeType.startsWith("video/") && filter.acceptVideo(file)) {
                    mVideoList.add(newItem(file, MediaItem.TYPE_VIDEO));
                }
            }
        }
    }

    private MediaItem newItem(File file, int type) {
        MediaItem item = new MediaItem();
        item.setPath(file.getAbsolutePath());
        item.setDisplayTitle(file.getName());
        item.setSize(String.valueOf(file.length()));
        item.setModifyDate(file.lastModified() / 1000);
        item.setFiletype(type);
        item.setUri(Uri.fromFile(file));
        return item;
    }
}
