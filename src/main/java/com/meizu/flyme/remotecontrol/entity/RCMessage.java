/*
 * Represents a remote-control message with a sequence id, a protocol version, a command string and
 * an action. It is parsed from and written to JSON under the keys seq_id, ver, command and action,
 * and it crosses Parcel boundaries in the order seqId, version, command, action. parseCommand
 * turns the raw command text into a CommandPair.
 */
package com.meizu.flyme.remotecontrol.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class RCMessage implements Parcelable {

    @JSONField(name = "seq_id")
    private long seqId;
    @JSONField(name = "ver")
    private int version = 1;
    @JSONField(name = "action")
    private String action;
    @JSONField(name = "command")
    private String command;

    public static final RCMessage parseObject(final String content) {
        // Null or empty content gives null instead of throwing.
        if (TextUtils.isEmpty(content))
            return null;
        return JSON.parseObject(content, RCMessage.class);
    }

    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return action;
    }

    public String getCommand() {
        return command;
    }

    public long getSeqId() {
        return seqId;
    }

    public int getVersion() {
        return version;
    }

    public CommandPair parseCommand() {
        // If the command string matches no Command, the pair is UNKNOWN and loses the action, so
        // the caller sees a null action.
        CommandPair pair = CommandPair.fromKey(command, action);
        return pair;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCommand(String cmd) {
        this.command = cmd;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public final String toJSONString() {
        return JSON.toJSONString(this);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seqId);
        dest.writeInt(version);
        dest.writeString(command);
        dest.writeString(action);
    }

    public static final Parcelable.Creator<RCMessage> CREATOR = new Parcelable.Creator<RCMessage>() {

        public RCMessage createFromParcel(Parcel in) {
            RCMessage buffer = new RCMessage();
            buffer.seqId = in.readLong();
            buffer.version = in.readInt();
            buffer.command = in.readString();
            buffer.action = in.readString();
            return buffer;
        }

        public RCMessage[] newArray(int size) {
            return new RCMessage[size];
        }

    };

}
