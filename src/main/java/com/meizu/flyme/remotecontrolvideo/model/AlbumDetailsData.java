/*
 * Response subclass of ResponseData carrying a single AlbumDetailsValue, read and replaced through
 * its getter and setter.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class AlbumDetailsData extends ResponseData{

    public AlbumDetailsValue value;

    public AlbumDetailsValue getValue() {
        return value;
    }

    public void setValue(AlbumDetailsValue value) {
        this.value = value;
    }

}
