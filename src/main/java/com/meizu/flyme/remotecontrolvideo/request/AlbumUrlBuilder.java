/*
 * Builds the album detail request URL on the video host. It sends either the numeric album id or a
 * show id, plus the common signed fields.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.text.TextUtils;

import org.json.JSONException;

public class AlbumUrlBuilder extends MeizuApiUrlBuilder {

    public int albumId;
    public String showId;

    public AlbumUrlBuilder(int albumId) {
        super("http://" + System.getProperty("tvassistant.host.video", "video.example") + "/api/album.do");
        this.albumId = albumId;
        // showId starts null, so the numeric id is sent unless a caller sets the public showId
        // field before building.
        this.showId = null;
    }

    @Override
    public String getReqnoDelta() {
        // "d" is appended to reqno, so a reqno of 17 is sent as "17d".
        return "d";
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        super.buildJsonRequest();
        if (TextUtils.isEmpty(showId)) {
            mJsonRequest.put("id", albumId);
        } else {
            mJsonRequest.put("showId", showId);
        }
    }
}
