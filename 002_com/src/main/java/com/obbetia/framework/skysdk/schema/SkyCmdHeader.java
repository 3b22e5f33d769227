/*
 * A command header. Each new header gets a fresh random UUID as its id. All fields are parcelled
 * as strings and ints in a fixed order that the CREATOR reads back the same way.
 */
package com.obbetia.framework.skysdk.schema;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Header of a command: from and to paths (elraro://package/class?cmd=..), command name, a unique
 * command id, the id of the command that an ack answers (empty for a command), the sender's
 * transport id, priority and the needack / override flags.
 */
public class SkyCmdHeader implements Parcelable {
	private String from;
	private String to;
	private String cmd;
	private String cmdId;
	/**
	 * ackId and sourceId start as empty strings rather than null, so a fresh header parcels
	 * without nulls.
	 */
	private String ackId = "";
	private String sourceId = "";
	private Priority priority;
	private boolean needAck;
	private boolean override;

	public SkyCmdHeader(String from, String to, String cmd, Priority priority, boolean needAck, boolean override) {
		this.from = from;
		this.to = to;
		this.cmd = cmd;
		this.priority = priority;
		this.needAck = needAck;
		this.override = override;
		// Every constructed header gets a new id; createFromParcel then overwrites it, so a
		// received header keeps the sender's id.
		this.cmdId = UUID.randomUUID().toString();
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getCmd() {
		return cmd;
	}

	public String getCmdId() {
		return cmdId;
	}

	public String getAckId() {
		return ackId;
	}

	public void setAckId(String ackId) {
		this.ackId = ackId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public Priority getPriority() {
		return priority;
	}

	public boolean isNeedAck() {
		return needAck;
	}

	public boolean isOverride() {
		return override;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(cmd);
		dest.writeString(cmdId);
		dest.writeString(ackId);
		dest.writeString(sourceId);
		// Priority is written as its name; a null priority throws NullPointerException here.
		dest.writeString(priority.name());
		// Booleans are written as 1 or 0 and read back by comparing with 1.
		dest.writeInt(needAck ? 1 : 0);
		dest.writeInt(override ? 1 : 0);
	}

	public static final Parcelable.Creator<SkyCmdHeader> CREATOR = new Parcelable.Creator<SkyCmdHeader>() {
		@Override
		public SkyCmdHeader createFromParcel(Parcel source) {
			String from = source.readString();
			String to = source.readString();
			String cmd = source.readString();
			String cmdId = source.readString();
			String ackId = source.readString();
			String sourceId = source.readString();
			// valueOf throws IllegalArgumentException on an unknown name, so sender and receiver
			// need the same Priority constants.
			Priority priority = Priority.valueOf(source.readString());
			// The two readInt calls run left to right, matching the write order: needAck, then
			// override.
			SkyCmdHeader header = new SkyCmdHeader(from, to, cmd, priority, source.readInt() == 1, source.readInt() == 1);
			header.cmdId = cmdId;
			header.ackId = ackId;
			header.sourceId = sourceId;
			return header;
		}

		@Override
		public SkyCmdHeader[] newArray(int size) {
			return new SkyCmdHeader[size];
		}
	};
}
