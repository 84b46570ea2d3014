/*
 * Collects the endpoint URLs for the app service in one place, all built on a host name read from
 * a system property. Most constants are full URLs, while URL_CATEGORY and URL_APP_DETAIL_BY_ID are
 * paths that callers join to BASE_URL themselves.
 */
package com.meizu.flyme.app.network;

public class BaseUrls {


    /**
     * Read once, when the class loads, so setting the property later has no effect on these
     * constants; if the property is unset, the given default host is used.
     */
    public static final String DOMAIN          = System.getProperty("tvassistant.host.apps", "apps.example");

    public static final String BASE_URL                          = "http://" + DOMAIN + "/api";
    // 下载计数回调的链接：（Post）
    public static final String URL_DOWNLOAD_CALL_BACK            = "http://" + DOMAIN + "/api/public/app/download";
    /**
     * The %d placeholder is filled by callers with String.format.
     */
    public static final String URL_CATEGORY                      = "/public/category/%d";
    public static final String URL_APP_DETAIL_BY_ID              = "/public/app/detail/id/";
    public static final String URL_FIRST_PAGE                    = "http://" + DOMAIN + "/api/public/feed/layout";
    public static final String URL_APP_DETAIL_BY_PACKAGE_NAME    = "http://" + DOMAIN + "/api/public/app/detail/package/";
    public static final String URL_APP_RECOMMENDATION      = "http://" + DOMAIN + "/api/public/app/recommend/";
    public static final String URL_CHECK_APP_UPDATE              = "http://" + DOMAIN + "/api/public/app/check_update";
    //get black list url
    public static final String URL_GET_BLACK_LIST                = "http://" + DOMAIN + "/api/public/accesslist";

    //get left navigation url
    public static final String URL_LEFT_NAV                      = "http://" + DOMAIN + "/api/public/index";
    public static final String URL_SEARCH_BY_LETTER              = "http://"+DOMAIN+"/api/public/search";
//get desktop recommedation url
    public static final String URL_GET_DESKTOP_RECOMMEDATION     = "http://"+DOMAIN+"/api/public/desktop/recommend";
    //get hot word list url
    public static final String URL_GET_HOT_WORD                  = "http://"+DOMAIN+"/api/public/hotword-list";
    //post app安装成功的回调信息到后台
    public static final String URL_INSTALL_SUCCESS_CALLBACK      = "http://"+DOMAIN+"/api/public/app/download/callback";
}
