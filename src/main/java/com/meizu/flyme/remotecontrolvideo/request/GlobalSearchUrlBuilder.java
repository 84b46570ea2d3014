/*
 * Builds the global search request URL on the video host. The keyword, type and page are signed
 * with the common fields, and the keyword is then URL-encoded.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.util.Log;

import com.koushikdutta.async.util.Charsets;

import java.net.URLEncoder;

import org.json.JSONException;

public class GlobalSearchUrlBuilder extends MeizuApiUrlBuilder {
    private String keyword;
    private int page;
    private int type;

    public GlobalSearchUrlBuilder(String keyword, int type, int page) {
        super("http://" + System.getProperty("tvassistant.host.video", "video.example") + "/api/global_search.do");
        this.keyword = keyword;
        this.type = type;
        this.page = page;
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        super.buildJsonRequest();
        mJsonRequest.put("keyword", keyword);
        mJsonRequest.put("type", type);
        mJsonRequest.put("page", page);
    }

    @Override
    protected void reBuildEncode() {
        // This runs after buildSign, so the sign covers the raw keyword while the sent value is
        // encoded. For example, "a b" is signed as "a b" but sent as "a+b".
        super.reBuildEncode();
        try {
            mJsonRequest.put("keyword", URLEncoder.encode(keyword, Charsets.UTF_8.name()));
        } catch (Exception e) {
            // A null keyword makes URLEncoder.encode throw. The failure is logged and the keyword
            // is left as it was.
            Log.e("GlobalSearchUrlBuilder", "" + e);
        }
    }
}
