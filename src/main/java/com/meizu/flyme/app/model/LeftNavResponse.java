/*
 * Reply wrapper for the left navigation request, pairing the inherited response fields with one
 * LeftNavValue.
 */
package com.meizu.flyme.app.model;

import com.meizu.flyme.remotecontrolvideo.model.ResponseData;

public class LeftNavResponse extends ResponseData {

    private LeftNavValue value;

    public LeftNavValue getValue() {
        return value;
    }

    public void setValue(LeftNavValue value) {
        this.value = value;
    }
}
