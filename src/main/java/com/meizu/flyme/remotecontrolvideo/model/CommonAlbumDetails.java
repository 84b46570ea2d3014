/*
 * Response wrapper that keeps one CommonAlbumDetailsValue in a public value field, with a matching
 * getter and setter.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class CommonAlbumDetails extends ResponseData {
    public CommonAlbumDetailsValue value;

    public CommonAlbumDetailsValue getValue() {
        return value;
    }

    public void setValue(CommonAlbumDetailsValue value) {
        this.value = value;
    }
}
