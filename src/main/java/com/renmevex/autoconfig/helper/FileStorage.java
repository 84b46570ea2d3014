package com.renmevex.autoconfig.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cache of the downloaded layout files in the app's files folder: rootConfig.json in baseDir, the
 * model files in generalModelDir and specialModelDir.
 */
public class FileStorage {

	public enum StorageType {
		ROOT_CONFIG, GENERAL_MODEL, SPECIAL_MODEL
	}

	public static String baseDir = "";
	public static String generalModelDir = "";
	public static String specialModelDir = "";

	public static void init(Context context) {
		File base = new File(context.getFilesDir(), "autoconfig");
		baseDir = base.getPath();
		generalModelDir = new File(base, "general").getPath();
		specialModelDir = new File(base, "special").getPath();
		new File(generalModelDir).mkdirs();
		new File(specialModelDir).mkdirs();
	}

	/** The cache file name of a model's path on the server ("model/a.json" gives "model_a.json"); null if there is none. */
	public static String getLocalFileName(String relativePath) {
		if (StringUtils.isEmpty(relativePath)) {
			return null;
		}
		return relativePath.replace('/', '_');
	}

	/** The file's text, or "" when it cannot be read. */
	public static String readFile(String path) {
		try {
			return StreamUtils.readText(new FileInputStream(path));
		} catch (IOException e) {
			return "";
		}
	}

	public static void writeFile(String fileName, String content, StorageType type) {
		if (fileName == null || content == null) {
			return;
		}
		String dir = type == StorageType.GENERAL_MODEL ? generalModelDir
				: type == StorageType.SPECIAL_MODEL ? specialModelDir : baseDir;
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			DebugLog.error("autoconfig debug", "[FileStorage] write " + fileName + " failed: " + e);
		}
	}
}
