/*
 * Adds keyword, type and page to the common request fields for a search; the three-argument
 * constructor uses type 0.
 */
package com.meizu.flyme.app.network;

import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.net.URLEncoder;

import org.json.JSONException;

public class SearchUrlBuilder extends AppBaseUrlBuilder {

    private static final String TAG = "SearchUrlBuilder";

    protected String mKeyword;
    protected int mType;
    private int mPage;

    public SearchUrlBuilder(String url, String keyword, int page) {
        super(url);
        this.mKeyword = keyword;
        this.mType = 0;
        this.mPage = page;
    }

    public SearchUrlBuilder(String url, String keyword, int type,int page) {
        super(url);
        this.mKeyword = keyword;
        this.mType = type;
        this.mPage = page;
    }

    @Override
    protected void buildJsonRequest() throws JSONException {
        mJsonRequest.put("keyword", mKeyword);
        mJsonRequest.put("type", this.mType);
        mJsonRequest.put("page", mPage);
        super.buildJsonRequest();
    }

    /**
     * After the parent re-encodes, keyword is replaced with its UTF-8 URL-encoded form, so "a b"
     * becomes "a+b". If encoding throws, the error is logged and keyword keeps whatever value it
     * held.
     */
    @Override
    protected void reBuildEncode() {
        super.reBuildEncode();
        try {
            mJsonRequest.put("keyword", URLEncoder.encode(mKeyword, "utf-8"));
        } catch (Exception e) {
            LogUtils.e(TAG, e + "");
        }
    }
}
