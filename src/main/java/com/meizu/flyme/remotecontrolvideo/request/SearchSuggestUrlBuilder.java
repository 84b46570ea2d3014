/*
 * Builds the search suggestion request URL on the video host, adding the keyword to the common
 * signed fields without a separate encoding step here.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import org.json.JSONException;

public class SearchSuggestUrlBuilder extends MeizuApiUrlBuilder {

    public String keyword;

    public SearchSuggestUrlBuilder(String keyword) {
        super("http://" + System.getProperty("tvassistant.host.video", "video.example") + "/api/search_suggest.do");
        this.keyword = keyword;
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        super.buildJsonRequest();
        // A null keyword removes the key, so the request is signed and sent without it.
        mJsonRequest.put("keyword", keyword);
    }
}
