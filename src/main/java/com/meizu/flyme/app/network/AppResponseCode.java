/*
 * String reply codes the app requests compare against. SUCCEED marks success, the 900xxx values
 * are server error codes, and two client-side values mark JSON parse failures and Volley errors.
 */
package com.meizu.flyme.app.network;

public class AppResponseCode {

    /**
     * Codes are strings, so compare them with equals rather than ==.
     */
    public static final String SUCCEED = "200";
    //不在排序中
    public static final String ERROR_NOT_SORT = "900400";
    //参数错误
    public static final String ERROR_PRAMA = "900401";
    //应用在数据中不存在
    public static final String ERROR_APP_NOT_EXIST = "900402";
    //android 平台解决 json parse 异常
    public static final String CLIENT_PARSE_JSON_ERROR = "client_parse_network_json_error";
    //android 平台 VolleyError
    public static final String ERROR_VOLLEY = "-800000";

    public static final String ERROR_APP_NOT_EXIST_BY_PACKAGENAME = "900406";

    public static final String ERROR_COMMON_CATEGORY_EMPTY = "900407";

    public static final String ERROR_HOME_CATEGORY_EMTPY = "900409";

    public static final String ERROR_SEARCH_NO_RESULT = "900416";

    public static final String ERROR_SIGN = "900415";

    public static final String EMPTY_HOT_WORD = "900418";
}
