/*
 * Base of the response value objects: a string status code that starts as "200", plus an error
 * message. setCode fills a Chinese message for some known codes, and setVolleyError marks a
 * network failure with "-800000". isSuccess, isEmpty and isNetworkError classify the code. The
 * Parcel form writes code then errorMsg, and subclasses can reuse the protected readFromParcel.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.volley.VolleyError;

public class BaseValue implements Parcelable {
    protected String code = "200";
    protected String errorMsg;

    public BaseValue() {
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Falls back to the error's string form when the localized message is null or empty, so
     * errorMsg is never empty after this call. A null error throws NullPointerException.
     */
    public void setVolleyError(VolleyError error) {
        code = "-800000";
        errorMsg = error.getLocalizedMessage();
        if(TextUtils.isEmpty(errorMsg)) {
            errorMsg = error + "";
        }
    }

    /**
     * Codes not listed here leave errorMsg as it was, so a message from an earlier call stays;
     * setting "200" does not clear it.
     */
    public void setCode(String code) {
        this.code = code;
        if ("1001".equals(code)) {
            errorMsg = "服务器错误";
        } else if ("900000".equals(code)) {
            errorMsg = "请求流水号reqno重复";
        } else if ("900001".equals(code)) {
            errorMsg = "签名不正确";
        } else if ("900002".equals(code)) {
            errorMsg = "参数错误";
        } else if ("900003".equals(code)) {
            errorMsg = "服务器内部错误：调用第三方接口不成功";
        } else if ("-800001".equals(code)) {
            errorMsg = "客户端对服务端返回数据Json解析失败";
        }

    }

    /**
     * Empty-result codes count as success, so callers must check isEmpty to tell "no data" from
     * "data".
     */
    public boolean isSuccess() {
        return "200".equals(code) || isEmpty();
    }

    /**
     * Compares with the literal on the left, so a null code gives false instead of throwing.
     */
    public boolean isEmpty() {
        return "900011".equals(code)
                || "900409".equals(code)
                || "900416".equals(code)
                || "900408".equals(code)
                || "900407".equals(code);
    }

    public boolean isNetworkError() {
        return "-800000".equals(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(errorMsg);
    }

    protected void readFromParcel(Parcel in) {
        code = in.readString();
        errorMsg = in.readString();
    }

    /**
     * Always builds a plain BaseValue, never a subclass instance.
     */
    public static final android.os.Parcelable.Creator<BaseValue> CREATOR = new Creator<BaseValue>() {

        @Override
        public BaseValue[] newArray(int size) {
            return new BaseValue[size];
        }

        public BaseValue createFromParcel(Parcel source) {
            BaseValue baseValue = new BaseValue();
            baseValue.readFromParcel(source);
            return baseValue;
        }
        
    };
    
}
