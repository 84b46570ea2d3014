/*
 * Pairs a Command constant with an action string and carries both through a Parcel. writeToParcel
 * sends the command's key, and the creator rebuilds the pair through the string lookup in fromKey,
 * which tries each Command value's match in declaration order and keeps the first hit.
 */
package com.meizu.flyme.remotecontrol.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommandPair implements Parcelable {

	public static final Creator<CommandPair> CREATOR = new Creator<CommandPair>() {

		public CommandPair createFromParcel(Parcel source) {
			// Arguments are evaluated left to right, so the key is read before the action.
			return CommandPair.fromKey(source.readString(),source.readString());
		}

		public CommandPair[] newArray(int size) {
			return new CommandPair[size];
		}
	};
	private Command mCommand;
	private String mAction;

	public static CommandPair fromKey(Command command, String action) {
		CommandPair pair = new CommandPair();
		pair.mCommand = command;
		pair.mAction = action;
		return pair;
	}

	/**
	 * If nothing matches, the command stays UNKNOWN and the action is never assigned, so getAction
	 * then returns null.
	 */
	public static CommandPair fromKey(String str, String action) {
		CommandPair pair = new CommandPair();
		Command value = Command.UNKNOWN;
		pair.mCommand = value;
		Command[] vars = Command.values();
		for (Command var : vars) {
			if (var.match(str)) {
                value = var;
				pair.mCommand = value;
				pair.mAction = action;
				break;
			}
		}
		return pair;
	}

	public int describeContents() {
		return 0;
	}

	public String getAction() {
		return mAction;
	}

	public Command getCommand() {
		if (null == mCommand)
			return Command.UNKNOWN;
		return mCommand;
	}

	public CommandPair setAction(String action) {
		mAction = action;
		return this;
	}

	public String toString() {
		return "[Command:" + getCommand().toString() + ", Action:" + getAction() + "]";
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getCommand().getKey());
		dest.writeString(mAction);
	}
}
