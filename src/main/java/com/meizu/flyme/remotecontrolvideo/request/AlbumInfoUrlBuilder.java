/*
 * Builds the album info request URL on the ott-video host. The album ids and type take part in the
 * sign along with the common device fields, but are dropped from the request before the query
 * string is made.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.text.TextUtils;

import org.json.JSONException;

public class AlbumInfoUrlBuilder extends MeizuApiUrlBuilder {

    public String albumIds;
    public int type;

    public AlbumInfoUrlBuilder(String albumIds, int type) {
        // The trailing 1 goes to the base constructor as signVer, where the other builders here
        // use the one-argument form.
        super("http://" + System.getProperty("tvassistant.host.ott-video", "ott-video.example") + "/api/albumInfo.do",1);
        this.albumIds = albumIds;
        this.type = type;
    }

    @Override
    public String build() {
        // The steps run in a fixed order: fields are put, then the sign is computed over them,
        // then values are re-encoded. A JSONException stops the remaining steps.
        mIsBuilt = true;
        try {
            buildJsonRequest();
            buildSign();
            reBuildEncode();
        } catch (JSONException e) {
        }

        // ids and type are removed only after buildSign has run. The sign therefore covers them,
        // but they are no longer in mJsonRequest when buildQueryString runs.
        mJsonRequest.remove("ids");
        mJsonRequest.remove("type");

        String params = buildQueryString();
        String url = "";
        if (!TextUtils.isEmpty(params)) {
            url = this.url + params;
        } else {
            url = this.url;
        }
        return url;
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        super.buildJsonRequest();
        mJsonRequest.put("ids", albumIds);
        mJsonRequest.put("type", type);
    }
}
