package com.meizu.flyme.remotecontrol.util;

import android.os.Environment;

import java.io.File;

public class FileUtils2 {

    /**
     * The file at relativePath under external storage, with its parent folders made so that it can
     * be written.
     */
    public static File ensureExternalDir(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /** The last segment of a path or uri: "/sdcard/a/b.mp4" gives "b.mp4". */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
