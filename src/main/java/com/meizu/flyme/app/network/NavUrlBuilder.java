/*
 * Adds a page number to the common request fields: page goes in first, then the parent adds the
 * device and app fields.
 */
package com.meizu.flyme.app.network;

import org.json.JSONException;

public class NavUrlBuilder extends AppBaseUrlBuilder {

    private int mPageIndex;

    public NavUrlBuilder(String url, int index) {
        super(url);
        this.mPageIndex = index;
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        mJsonRequest.put("page", mPageIndex);
        super.buildJsonRequest();
    }
}
