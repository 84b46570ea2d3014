/*
 * Response wrapper carrying one GlobalSearchValue in a public value field, with a matching getter
 * and setter.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class GlobalSearch extends ResponseData {

    public GlobalSearchValue value;

    public GlobalSearchValue getValue() {
        return value;
    }

    public void setValue(GlobalSearchValue value) {
        this.value = value;
    }
}
