/*
 * Builds the recommendation URL by appending the app id to its base path.
 */
package com.meizu.flyme.app.network;

public class AppRecommendUrlBuilder extends AppBaseUrlBuilder {

    public AppRecommendUrlBuilder(long appId) {
        super(BaseUrls.URL_APP_RECOMMENDATION + "%d");
        url = String.format(url, appId);
    }

}
