/*
 * Base for search fragments that show album results of one AlbumItem subtype; it gives subclasses
 * a shared album list, empty on construction, for them to fill.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import com.meizu.flyme.remotecontrolvideo.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic fragment class of displaying album items.
 */

public abstract class AlbumsResultBaseFragment<T extends AlbumItem> extends SearchBaseFragment {
    protected List<T> albums;

    public AlbumsResultBaseFragment() {
        albums = new ArrayList<>();
    }

}
