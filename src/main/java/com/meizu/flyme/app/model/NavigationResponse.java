/*
 * Reply wrapper for app navigation data; value is public, so it can be read directly as well as
 * through its getter.
 */
package com.meizu.flyme.app.model;

import com.meizu.flyme.remotecontrolvideo.model.ResponseData;

public class NavigationResponse extends ResponseData {

    public NavigationValue value;

    public NavigationValue getValue() {
        return value;
    }

    public void setValue(NavigationValue value) {
        this.value = value;
    }

}
