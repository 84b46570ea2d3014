/*
 * Builds the hot-word search request URL on the video host. It signs the hot word, type and page,
 * then replaces the hot word with its URL-encoded form.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.annotation.SuppressLint;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;

public class HotwordSearchUrlBuilder extends MeizuApiUrlBuilder {
    public String hotword;
    public int page;
    public int type;

    public HotwordSearchUrlBuilder(String hotword, int type, int page) {
        super("http://" + System.getProperty("tvassistant.host.video", "video.example") + "/api/hotword_search.do");
        this.hotword = hotword;
        this.type = type;
        this.page = page;
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        super.buildJsonRequest();
        mJsonRequest.put("hotword", hotword);
        mJsonRequest.put("type", type);
        mJsonRequest.put("page", page);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void reBuildEncode() {
        try {
            // The hot word is encoded after signing, so the sign is computed on the raw word. For
            // example, "a b" is signed raw and sent as "a+b".
            mJsonRequest.put("hotword", URLEncoder.encode(hotword, "utf-8"));
        } catch (Exception e) {
            // A null hot word makes encode throw. The failure is logged and the previous value is
            // kept.
            Log.e("HotwordSearchUrlBuilder", "" + e);
        }
    }
}
