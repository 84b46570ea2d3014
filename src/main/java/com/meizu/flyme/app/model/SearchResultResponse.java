/*
 * Reply wrapper for app search results, holding one SearchResultValue in a public field with
 * getter and setter.
 */
package com.meizu.flyme.app.model;

import com.meizu.flyme.remotecontrolvideo.model.ResponseData;

public class SearchResultResponse extends ResponseData {

    public SearchResultValue value;

    public SearchResultValue getValue() {
        return value;
    }

    public void setValue(SearchResultValue value) {
        this.value = value;
    }

}
