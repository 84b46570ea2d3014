/*
 * Response wrapper holding one DetailAppValue in a package-private field, reached through a getter
 * and setter.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class DetailAppData extends ResponseData{
    DetailAppValue value;

    public DetailAppValue getValue() {
        return value;
    }

    public void setValue(DetailAppValue value) {
        this.value = value;
    }
}
