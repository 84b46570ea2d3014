package com.meizu.flyme.app.file;

import java.util.HashMap;
import java.util.Map;

/**
 * File types by lowercased extension: 1 apk, 2 photo, 3 video, 4 music, 5 doc, 6 compress.
 */
public class FileTypeRegistry {

    private static final Map<String, Integer> sExtensionTypes = new HashMap<>();

    public static synchronized void registerExtensionTypes(Map<String, Integer> extensionsAndTypes) {
        sExtensionTypes.putAll(extensionsAndTypes);
    }
}
