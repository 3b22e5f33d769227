/*
 * Holds the header and body arrays as given, with no copy, and parcels them as two byte arrays.
 */
package com.obbetia.framework.skysdk.schema;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A marshalled command, header and body, as a synchronous reply carries it.
 */
public class SkyCmdByte implements Parcelable {
	private byte[] outHeader;
	private byte[] outBody;

	public SkyCmdByte(byte[] header, byte[] body) {
		outHeader = header;
		outBody = body;
	}

	public byte[] getOutHeader() {
		return outHeader;
	}

	public byte[] getOutBody() {
		return outBody;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel: header first, then body. A null array
		// round-trips as null.
		dest.writeByteArray(outHeader);
		dest.writeByteArray(outBody);
	}

	public static final Parcelable.Creator<SkyCmdByte> CREATOR = new Parcelable.Creator<SkyCmdByte>() {
		@Override
		public SkyCmdByte createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first array read becomes the header.
			return new SkyCmdByte(source.createByteArray(), source.createByteArray());
		}

		@Override
		public SkyCmdByte[] newArray(int size) {
			return new SkyCmdByte[size];
		}
	};
}
