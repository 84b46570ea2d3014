/*
 * A response wrapper whose value carries the hot-word list payload; value is null until it is set.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class HotwordList extends ResponseData {

    public HotwordListValue value;

    public HotwordListValue getValue() {
        return value;
    }

    public void setValue(HotwordListValue value) {
        this.value = value;
    }
}
