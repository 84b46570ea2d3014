/*
 * Loads one page of albums for a channel and category through BaseLoader, with the local cache
 * flag turned off in the constructor. onResponseNetwork parses the reply and compares it with the
 * data passed in. A changed value has each album stamped with this loader's channel and category
 * ids, and the delivery flag tells whether the value is new. Server errors pass the server's code
 * through, and parse failures deliver "-800001"; neither path calls retryVolleyRequest.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.model.AlbumItem;
import com.meizu.flyme.remotecontrolvideo.model.CategoryAlbums;
import com.meizu.flyme.remotecontrolvideo.model.CategoryAlbumsValue;
import com.meizu.flyme.remotecontrolvideo.request.CategoryAlbumsUrlBuilder;
import com.meizu.flyme.util.ParserUtils;

public class CategoryAlbumsLoader extends BaseLoader {

    private int channelId;
    private int categoryId;
    private int pageNumber;
    private int pageSize;

    public CategoryAlbumsLoader(Context context, int channelId, int categoryId, int pageNumber, int pageSize, NetRetryPolicy retryPolicy) {
        super(context,retryPolicy);
        this.channelId = channelId;
        this.categoryId = categoryId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        // Set for every instance, whichever constructor is used, because the shorter one delegates
        // here.
        mCanLoadLocalCache = false;
    }

    /**
     * Uses a default page size of 30.
     */
    public CategoryAlbumsLoader(Context context,int channelId, int categoryId, int pageNumber, NetRetryPolicy retryPolicy) {
        this(context, channelId, categoryId, pageNumber, 30, retryPolicy);
    }

    protected CategoryAlbumsValue getCachedValue() {
        return (CategoryAlbumsValue) super.loadLocalCache();
    }

    protected CategoryAlbumsValue buildErrorValue(VolleyError error) {
        CategoryAlbumsValue errorValue = new CategoryAlbumsValue();
        errorValue.setVolleyError(error);
        return errorValue;
    }

    /**
     * Stores nothing. It sets channelId and categoryId on every album item so delivered items
     * carry the ids they were requested with, and it skips a null albumList.
     */
    protected void cacheValue(CategoryAlbumsValue cacheData) {
        if (cacheData.albumList != null) {
            for (AlbumItem item : cacheData.albumList) {
                item.channelId = channelId;
                item.categoryId = categoryId;
            }
        }
    }

    /**
     * Example: if compareTo with curCacheData returns 0, isNewValue is false, the items are not
     * stamped and the value is delivered with false. A null value from the server leaves
     * isNewValue true, and null is delivered.
     */
    protected void parseResponse(CategoryAlbumsValue curCacheData, long requestTime, final String response) {
        Log.d(TAG, " onResponseNetwork : " + response);
        CategoryAlbums responseData = ParserUtils.parseObject(response, CategoryAlbums.class);
        if (responseData != null) {
            if (responseData.isSuccess()) {
                CategoryAlbumsValue newData = responseData.value;
                boolean isNewValue = true;
                if (newData != null) {
                    isNewValue = (newData.compareTo(curCacheData) != 0);
                    if (isNewValue) {
                        cacheValue(newData);
                    }
                } else {
                    Log.e(TAG, "value is null from server : " + response);
                }
                onDeliverNetworkData(requestTime,newData, isNewValue);
            } else {
                Log.e(TAG, " response error code : " + responseData.code + " msg : " + responseData.getMessage());
                CategoryAlbumsValue errorValue = new CategoryAlbumsValue();
                errorValue.setCode(responseData.code);
                onDeliverNetworkData(requestTime, errorValue, true);
            }
        } else {
            Log.e(TAG, " json parse error ");
            CategoryAlbumsValue errorValue = new CategoryAlbumsValue();
            errorValue.setCode("-800001");
            onDeliverNetworkData(requestTime, errorValue, true);
        }
    }

    /**
     * Returns a new CategoryAlbumsValue built from mData rather than mData itself, or null when
     * nothing is loaded yet; getCurData hands this out.
     */
    protected CategoryAlbumsValue copyOfData() {
        return mData == null ? null : new CategoryAlbumsValue((CategoryAlbumsValue) mData);
    }

    @Override
    protected Object getCurData() {
        return copyOfData();
    }

    @Override
    protected Object getErrorData(VolleyError volleyError) {
        return buildErrorValue(volleyError);
    }

    @Override
    protected BaseUrlBuilder getUrlBuilder() {
        return new CategoryAlbumsUrlBuilder(channelId, categoryId, pageNumber, pageSize);
    }

    @Override
    protected Object loadLocalCache() {
        return getCachedValue();
    }

    @Override
    protected void onResponseNetwork(Object obj, long requestTime, String response) {
        parseResponse((CategoryAlbumsValue) obj,requestTime,response);
    }

    @Override
    protected void saveToLocalCache(Object obj) {
        cacheValue((CategoryAlbumsValue) obj);
    }
}
