/*
 * Carries an input-method version as a numeric code and a name, converted to and from JSON under
 * the keys code and name and through a Parcel. The parcel order is code then name, and the creator
 * reads in that order, so the two must change together.
 */
package com.meizu.flyme.remotecontrol.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class IMEVersion implements Parcelable {

    @JSONField(name = "code")
    private int code;
    @JSONField(name = "name")
    private String name;

    public static final IMEVersion parseObject(final String content) {
        // Null or empty JSON gives null, so callers must check before reading code or name.
        if (TextUtils.isEmpty(content))
            return null;
        return JSON.parseObject(content, IMEVersion.class);
    }

    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public final String toJSONString() {
        return JSON.toJSONString(this);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<IMEVersion> CREATOR = new Parcelable.Creator<IMEVersion>() {

        public IMEVersion createFromParcel(Parcel in) {
            IMEVersion buffer = new IMEVersion();
            // A name written as null reads back as null.
            buffer.code = in.readInt();
            buffer.name = in.readString();
            return buffer;
        }

        public IMEVersion[] newArray(int size) {
            return new IMEVersion[size];
        }

    };
}
