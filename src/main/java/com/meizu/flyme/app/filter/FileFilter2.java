/*
 * Per-category predicates deciding whether a file or folder should be listed; CategoryFileFilter
 * implements them from filter.json rules.
 */
package com.meizu.flyme.app.filter;

import java.io.File;

public abstract class FileFilter2 {
	
	public abstract boolean acceptMusic(File pathname);
	
	public abstract boolean acceptVideo(File pathname);
	
	public abstract boolean isVideoInIncludedDir(File pathname);
	
	public abstract boolean acceptPhoto(File pathname);
	
	public abstract boolean acceptCompress(File pathname);
	
	public abstract boolean acceptDoc(File pathname);
	
	public abstract boolean acceptDirectory(File pathname);
	
}
