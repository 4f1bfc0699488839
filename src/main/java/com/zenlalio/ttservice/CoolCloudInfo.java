/*
 * A signed-in user's profile, passed between components as a Parcelable. writeToParcel and CREATOR
 * must handle the nine string fields in the same order, because Parcel values are read back by
 * position. photo is never written, so a received copy always has photo null.
 */
package com.zenlalio.ttservice;

import android.os.Parcel;
import android.os.Parcelable;

/** The signed-in CoolCloud user; photo is filled in by the UI and not parcelled. */
public class CoolCloudInfo implements Parcelable {

	public String userName;

	public String nickName;

	public String mood;

	public String session;

	public String serverId;

	public String userId;

	public String photoUrl;

	public String bindTel;

	public String bindTelState;

	public ImageData photo;

	public CoolCloudInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userName);
		dest.writeString(nickName);
		dest.writeString(mood);
		dest.writeString(session);
		dest.writeString(serverId);
		dest.writeString(userId);
		dest.writeString(photoUrl);
		dest.writeString(bindTel);
		dest.writeString(bindTelState);
	}

	public static final Parcelable.Creator<CoolCloudInfo> CREATOR = new Parcelable.Creator<CoolCloudInfo>() {
		// Starts from the empty constructor and reads in writeToParcel's order. A string the
		// sender had as null comes back null.
		public CoolCloudInfo createFromParcel(Parcel in) {
			CoolCloudInfo info = new CoolCloudInfo();
			info.userName = in.readString();
			info.nickName = in.readString();
			info.mood = in.readString();
			info.session = in.readString();
			info.serverId = in.readString();
			info.userId = in.readString();
			info.photoUrl = in.readString();
			info.bindTel = in.readString();
			info.bindTelState = in.readString();
			return info;
		}

		public CoolCloudInfo[] newArray(int size) {
			return new CoolCloudInfo[size];
		}
	};
}
