/*
 * Uploads one favorite or play record change, using PlaylistUploadUrlBuilder to make the URL and a
 * blocking Volley future to wait for the reply. The result is an int status chosen by the item's
 * opType and by the outcome. A missing token or a reply flagged invalid gives 8 or 9. Success
 * gives 0 or 2. Running out of retries gives 1 or 3. A redirect in a reply changes the address
 * used for the next attempt.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.toolbox.RequestFuture;
import com.meizu.flyme.common.VolleyHelper;
import com.meizu.flyme.remotecontrolvideo.model.FavoriteUploadItem;
import com.meizu.flyme.remotecontrolvideo.model.FavoriteUploadResultValue;
import com.meizu.flyme.util.MD5Util;
import com.meizu.flyme.util.ParserUtils;

import java.nio.charset.Charset;

public class FavoriteUploader {
    public FavoriteUploadItem item;
    /**
     * Starts null, so the first attempt uses the default playlist URL. Redirect replies then
     * replace it.
     */
    public String redirectUrl;
    public String accessToken;

    public FavoriteUploader(FavoriteUploadItem item, String accessToken) {
        this.item = item;
        this.redirectUrl = null;
        this.accessToken = accessToken;
    }

    public int checkUploadStatus() {
        // Without a token, no request is sent and the invalid-token status is returned at once.
        if (TextUtils.isEmpty(accessToken)) {
            return (item.opType == 1) ? 8 : 9;
        } else {
            return uploadWithRetry();
        }
    }

    public String md5Hex(String str) {
        // A null string passes null bytes through to MD5Util.digest.
        byte[] bt = str == null ? null : str.getBytes(Charset.forName("UTF-8"));
        return new String(MD5Util.digest(bt)).toLowerCase();
    }

    /**
     * At most three requests are sent. count starts at 1, each failed attempt raises it, and the
     * method returns a failure once it passes RETRY_COUNT.
     */
    public int uploadWithRetry() {
        final int RETRY_COUNT = 3;
        int count = 1;
        while (true) {
            // A new builder is made on each pass. Each attempt therefore gets a new uuid and
            // lastAccess, and the latest redirectUrl.
            String url = new PlaylistUploadUrlBuilder(item, redirectUrl).build();
            Log.d("FavoriteUploadUtil", "url: " + url);
            RequestFuture<String> future = RequestFuture.newFuture();
            // Passing a null JSON body makes JsonStringRequest pick GET.
            JsonStringRequest request = new JsonStringRequest(url, null, future, future);
            request.setTag(md5Hex(url));
            request.setShouldCache(false);
            VolleyHelper.getInstance().addToRequestQueue(request);
            try {
                // RequestFuture.get blocks the calling thread until the response or error is
                // delivered. An error arrives here as an exception and is caught below.
                String s = future.get();
                Log.d("FavoriteUploadUtil", "response : " + s);
                FavoriteUploadResultValue value = ParserUtils.parseObject(s, FavoriteUploadResultValue.class);
                if (value != null) {
                    if (value.isSuccess()) {
                        if (value.isSuccessInvalid()) {
                            Log.d("FavoriteUploadUtil", "upload failed, invalid token, album_id: " + item.id);
                            // A reply marked successful can still flag the token as invalid. That
                            // case maps to the same codes as a missing token: 8 when opType is 1,
                            // otherwise 9.
                            return item.opType == 1 ? 8 : 9;
                        } else {
                            Log.d("FavoriteUploadUtil", "upload success, album_id: " + item.id);
                            return item.opType == 1 ? 0 : 2;
                        }
                    }
                    if (value.isRedirected()) {
                        // The redirect address is used as the base URL on the next pass. The
                        // playlist path segments are appended to it.
                        redirectUrl = value.getRedirect();
                        Log.d("FavoriteUploadUtil", "upload failed, redirectUrl: " + redirectUrl);
                    } else {
                        Log.e("FavoriteUploadUtil", "response error : " + value.getCode());
                    }
                } else {
                    Log.e("FavoriteUploadUtil", "json parse error ");
                }
            } catch (Exception e) {
                Log.e("FavoriteUploadUtil", "CollectionUploadUtil: " + e);
            }
            count++;
            Log.d("FavoriteUploadUtil", "try upload: " + count);
            if (count > RETRY_COUNT) {
                Log.d("FavoriteUploadUtil", "upload failed, album_id: " + item.id);
                // Three failed attempts give 1 when opType is 1, and 3 otherwise.
                return item.opType == 1 ? 1 : 3;
            }
        }
    }
}
