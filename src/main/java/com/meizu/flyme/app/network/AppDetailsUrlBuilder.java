/*
 * Builds an app detail URL by filling a format template with either a numeric id or a package name
 * after the parent constructor stores the template.
 */
package com.meizu.flyme.app.network;

public class AppDetailsUrlBuilder extends AppBaseUrlBuilder {

    public AppDetailsUrlBuilder(Integer appId) {
        super(BaseUrls.BASE_URL + BaseUrls.URL_APP_DETAIL_BY_ID + "%d/");
        url = String.format(url, appId);
    }

    public AppDetailsUrlBuilder(String packageName) {
        super(BaseUrls.URL_APP_DETAIL_BY_PACKAGE_NAME + "%s/");
        url = String.format(url, packageName);
    }
}
