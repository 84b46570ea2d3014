/*
 * Collects the result codes used to judge responses: a success string, int codes for account and
 * client-side failures, and string codes for server errors and empty results. The int and string
 * groups live side by side, so a check has to compare against a constant of the matching type; a
 * string code never equals an int code.
 */
package com.meizu.flyme.remotecontrolvideo.model;

/**
 * 描述: 提供返回结果的相关信息
 */
public class ResponseCode {
    /**
     * 成功获取数据
     */
    public static final String SUCCEED = "200";

    /**
     * Int success value; every int failure code here is negative, so zero alone marks success
     * among the int codes.
     */
    public static final int U_SUCCEED = 0;

    /**
     * AppId不存在
     */
    public static final int APPID_NOT_EXIST = -5;

    /**
     * 密码错误
     */
    public static final int PASSWORD_ERROR = -4;

    /**
     * 账户不存在
     */
    public static final int O_AUTU2_ERROR = -3;


    /**
     * 流媒体uid不存在
     */
    public static final int U_ID_NOT_EXIST = -2;


    /**
     * Exception对象内容为ubind uid
     */
    public static final int PASSPORTEXT_ERROR = -6;

    /**
     * token过期或丢失
     */
    public static final int TOKEN_LOST = -7;

    /**
     * 帐号已经解绑,不要重复操作
     */
    public static final int UID_HAS_BOUND = -8;

    /**
     * 需要隐藏的uid
     */
    public static final int UID_HAS_HIDDEN = -9;

    /**
     * 该UID来自支付宝邮件帐号
     */
    public static final int UID_FROM_ALIPAY_MAIL = -10;


    /**
     * 终端解析json出错
     */
    public static final int CLIENT_PARSE_JSON_ERROR = -100001;

    /**
     * 没有登录,登录失败
     */
    public static final int APPID_NULL = -115;
    public static final int FROM_NULL = -118;
    public static final int TUID_NULL = -116;

    //----->>> 服务端错误 start
    /**
     * 重复请求
     */
    public static final String SERVER_DUPLICATE_REQUEST_ERROR = "900000";
    /**
     * 请求签名错误
     */
    public static final String REQUEST_SIGNATURE_ERROR = "900001";
    /**
     * 请求参数错误
     */
    public static final String REQUEST_PARAMS_ERROR = "900002";

    /**
     * 调用第三方接口返回错误
     */
    public static final String SERVER_CALL_THIRD_INTERFACE_ERROR = "900003";
    /**
     * 服务器内部错误
     */
    public static final String SERVER_INTERNAL_ERROR = "1001";
    //<<<-----服务端错误 end


    /**
     * data为空
     */
    public static final String DATA_EMPTY = "-800001";

    /**
     * 网络错误
     */
    public static final String ERROR_VOLLEY = "-800000";



    /**
     * Holds the same string as DATA_EMPTY, so a code matching one matches the other and the two
     * cannot be told apart by value.
     */
    public static final String CLIENT_PARSE_NETWORK_JSON_ERROR = "-800001";

    /**
     * 专辑详情请求时返回的数据为空
     */
    public static final String ALBUM_DETAIL_EMPTY = "900011";


    public static final String APPS_CATEGORY_EMPTY = "900407";
    public static final String APPS_BANNER_EMPTY = "900408";
    public static final String APPS_RECOMMEND_EMPTY = "900409";

    public static final String APPS_SEARCH_EMPTY = "900416";

}
