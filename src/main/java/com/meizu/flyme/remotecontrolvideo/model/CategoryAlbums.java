/*
 * Response wrapper whose payload is a CategoryAlbumsValue, reached through a plain getter and
 * setter; it is null until set.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class CategoryAlbums extends ResponseData {
    public CategoryAlbumsValue value;

    public CategoryAlbumsValue getValue() {
        return value;
    }

    public void setValue(CategoryAlbumsValue value) {
        this.value = value;
    }
}
