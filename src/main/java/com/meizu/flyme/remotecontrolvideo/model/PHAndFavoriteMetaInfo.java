/*
 * Response wrapper that adds one PHAndFavoriteMetaInfoValue payload to the fields it inherits from
 * ResponseData.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class PHAndFavoriteMetaInfo extends ResponseData {
    public PHAndFavoriteMetaInfoValue value;

    public PHAndFavoriteMetaInfoValue getValue() {
        return value;
    }

    public void setValue(PHAndFavoriteMetaInfoValue value) {
        this.value = value;
    }
}
