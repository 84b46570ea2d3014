/*
 * Carries the status code, message, redirect and point strings shared by server responses, and
 * moves them through Android Parcels. The is-methods classify the code. setVolleyError turns a
 * Volley failure into the code that isNetworkError recognizes, plus a readable message. Subclasses
 * such as FavoriteUploadResultValue call readFromParcel and writeToParcel here first and then
 * append their own fields, so these four values lead their parcels.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.volley.VolleyError;

public class CommonValue implements Parcelable {

    public static final Creator<CommonValue> CREATOR = new Creator<CommonValue>() {
        @Override
        public CommonValue createFromParcel(final Parcel source) {
            CommonValue commonValue = new CommonValue();
            commonValue.readFromParcel(source);
            return commonValue;
        }

        @Override
        public CommonValue[] newArray(final int size) {
            return new CommonValue[size];
        }
    };
    /**
     * 状态码
     */
    protected int code;
    /**
     * 返回的结果提示信息, 一般用于异常提示
     */
    protected String message;
    /**
     * 重定向地址
     */
    protected String redirect;

    protected String point;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRedirect() {
        return redirect;
    }

    public boolean isNetworkError() {
        return code == -800000;
    }

    public boolean isRedirected() {
        return code == 302;
    }

    /**
     * Compares the decimal text of code with "200", so the result is true only when code is
     * exactly 200.
     */
    public boolean isSuccess() {
        return TextUtils.equals("200", String.valueOf(code));
    }

    public boolean isUnauthorized() {
        return code == 401;
    }

    /**
     * Reads in the same order writeToParcel writes: code, message, redirect, point.
     */
    protected void readFromParcel(final Parcel source) {
        code = source.readInt();
        message = source.readString();
        redirect = source.readString();
        point = source.readString();
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    /**
     * Sets code to -800000, the value isNetworkError checks. When the error has no localized
     * message, the error's string form is stored in message instead.
     */
    public void setVolleyError(final VolleyError error) {
        code = Integer.parseInt("-800000");
        message = error.getLocalizedMessage();
        if (TextUtils.isEmpty(message)) {
            message = "" + error;
        }
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(redirect);
        dest.writeString(point);
    }
}
