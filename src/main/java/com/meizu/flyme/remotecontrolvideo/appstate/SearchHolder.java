/*
 * A BaseItem carrying one SearchObject, which is null until setSearchObject is called. The field
 * is readable from the same package.
 */
package com.meizu.flyme.remotecontrolvideo.appstate;

import com.meizu.flyme.remotecontrolvideo.model.SearchObject;

public class SearchHolder extends BaseItem {
    SearchObject searchObject;

    public SearchHolder(int position) {
        super(position);
    }

    public void setSearchObject(SearchObject value) {
        this.searchObject = value;
    }

}
