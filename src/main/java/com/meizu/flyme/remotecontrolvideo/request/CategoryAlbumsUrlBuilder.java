/*
 * Builds the paged album list request for one category on the video host. After signing, it
 * rewrites the paging values as URL-encoded strings.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.annotation.SuppressLint;

import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.net.URLEncoder;

import org.json.JSONException;

public class CategoryAlbumsUrlBuilder extends MeizuApiUrlBuilder {

    public int categoryId = 0;
    public int page = 0;
    public int pageNum = 0;
    /**
     * channelId is stored here but is not put into the request by buildJsonRequest.
     */
    public int channelId = 0;

    public CategoryAlbumsUrlBuilder(int channelId, int categoryId, int page, int pageNum) {
        super("http://" + System.getProperty("tvassistant.host.video", "video.example") + "/api/category_albums.do");
        this.channelId = channelId;
        this.categoryId = categoryId;
        this.page = page;
        this.pageNum = pageNum;
    }

    @Override
    public String getReqnoDelta() {
        // "r" is appended to reqno in buildJsonRequest of the base class.
        return "r";
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        super.buildJsonRequest();
        mJsonRequest.put("categoryId", categoryId);
        mJsonRequest.put("page", page);
        mJsonRequest.put("pageNum", pageNum);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void reBuildEncode() {
        // This runs after buildSign, so the sign is computed over the raw values.
        super.reBuildEncode();
        try {
            // Digits encode to themselves, so the value does not change and only its type does.
            // For example, page 2 is signed as "2" and stays "2". The encoding failure is logged,
            // and the values already put are kept.
            mJsonRequest.put("categoryId", URLEncoder.encode(String.valueOf(categoryId), "utf-8"));
            mJsonRequest.put("page", URLEncoder.encode(String.valueOf(page), "utf-8"));
            mJsonRequest.put("pageNum", URLEncoder.encode(String.valueOf(pageNum), "utf-8"));
        } catch (Exception e) {
            LogUtils.e("" + e);
        }
    }
}
