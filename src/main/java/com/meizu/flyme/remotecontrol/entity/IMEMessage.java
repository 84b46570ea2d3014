/*
 * Holds an input-method message, a text and a shown flag, that travels either as JSON under the
 * keys text and status or through a Parcel. parseObject turns JSON into an instance and
 * toJSONString goes back, while writeToParcel and the creator use the same field order, status
 * first.
 */
package com.meizu.flyme.remotecontrol.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class IMEMessage implements Parcelable {

    @JSONField(name = "text")
    private String text = "";
    @JSONField(name = "status")
    private int isShow;

    public static final IMEMessage parseObject(final String content) {
        // Null or empty input returns null rather than an empty message.
        if (TextUtils.isEmpty(content))
            return null;
        return JSON.parseObject(content, IMEMessage.class);
    }

    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public boolean isShow() {
        return isShow == 1;
    }

    public void setIsShow(boolean flag) {
        this.isShow = flag ? 1 : 0;
    }

    public void setText(String text) {
        this.text = text;
    }

    public final String toJSONString() {
        return JSON.toJSONString(this);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isShow);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<IMEMessage> CREATOR = new Parcelable.Creator<IMEMessage>() {

        public IMEMessage createFromParcel(Parcel in) {
            IMEMessage buffer = new IMEMessage();
            buffer.isShow = in.readInt();
            buffer.text = in.readString();
            return buffer;
        }

        public IMEMessage[] newArray(int size) {
            return new IMEMessage[size];
        }

    };
}
