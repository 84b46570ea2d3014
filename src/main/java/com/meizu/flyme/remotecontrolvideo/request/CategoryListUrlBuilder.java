/*
 * Builds the category list request for a channel on the video host, adding channelId to the common
 * signed fields.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import org.json.JSONException;

public class CategoryListUrlBuilder extends MeizuApiUrlBuilder {

    public int channelId;

    public CategoryListUrlBuilder(int channelId) {
        super("http://" + System.getProperty("tvassistant.host.video", "video.example") + "/api/category_list.do");
        this.channelId = channelId;
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        super.buildJsonRequest();
        // channelId is put as an int; buildSign reads it back through getString.
        mJsonRequest.put("channelId", channelId);
    }
}
