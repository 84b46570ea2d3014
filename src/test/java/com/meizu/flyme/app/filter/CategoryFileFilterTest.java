package com.meizu.flyme.app.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The rules of asset filter.json classify file names. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFileFilterTest {
    @Test
    public void filesAndFoldersAreClassifiedByTheAssetRules() {
        FileFilter2 filter = CategoryFileFilter.getInstance();
        assertTrue(filter.acceptDoc(new File("/storage/emulated/0/Documents/plan.pdf")));
        // A file right in a blacklisted folder is refused too.
        assertFalse(filter.acceptDoc(new File("/storage/emulated/0/Android/data/notes.txt")));
        // An empty file is under the music size limit.
        assertFalse(filter.acceptMusic(new File("/storage/emulated/0/Music/empty.mp3")));
        assertTrue(filter.isVideoInIncludedDir(new File("/storage/emulated/0/Movies/film.mp4")));
        assertFalse(filter.acceptDirectory(new File("/storage/emulated/0/.hidden")));
        assertFalse(filter.acceptDirectory(new File("/storage/emulated/0/Android/obb")));
        assertTrue(filter.acceptDirectory(new File("/storage/emulated/0/Music")));
    }
}
