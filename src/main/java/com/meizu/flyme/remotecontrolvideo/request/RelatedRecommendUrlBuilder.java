/*
 * Builds the related recommendation request URL on the video host. It signs the keyword under the
 * key "name" with a channel id, then swaps in the URL-encoded keyword.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.annotation.SuppressLint;

import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.net.URLEncoder;

import org.json.JSONException;

public class RelatedRecommendUrlBuilder extends MeizuApiUrlBuilder {

    String keyword;
    int channelId;

    public RelatedRecommendUrlBuilder(String keyword,int channelId) {
        super("http://" + System.getProperty("tvassistant.host.video", "video.example") + "/api/related_recommend.do");
        this.keyword = keyword;
        this.channelId = channelId;
    }

    @Override
    public String getReqnoDelta() {
        // "r" is appended to reqno, the same suffix CategoryAlbumsUrlBuilder uses.
        return "r";
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        super.buildJsonRequest();
        // The keyword is sent under the key "name", not "keyword".
        mJsonRequest.put("name", keyword);
        mJsonRequest.put("channelId", channelId);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void reBuildEncode() {
        super.reBuildEncode();
        try {
            // This runs after signing, so the sign uses the raw keyword. A null keyword makes
            // encode throw, and the failure is logged.
            mJsonRequest.put("name", URLEncoder.encode(keyword, "utf-8"));
        } catch (Exception e) {
            LogUtils.e("" + e);
        }
    }
}
