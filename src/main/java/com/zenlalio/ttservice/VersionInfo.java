/*
 * Carries a version-check result across a Parcel. Fields are written and read in one fixed order:
 * flag, version, release date, description lines, download URL.
 */
package com.zenlalio.ttservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The result of a version check against the content server. */
public class VersionInfo implements Parcelable {

	public boolean hasNewVersion;

	public String version = "";

	public String releaseDate = "";

	public List<String> describes = new ArrayList<String>();

	public String downloadUrl = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag goes in as 1 or 0 because Parcel here has no boolean writer, and
		// createFromParcel treats only 1 as true.
		dest.writeInt(hasNewVersion ? 1 : 0);
		dest.writeString(version);
		dest.writeString(releaseDate);
		dest.writeStringList(describes);
		dest.writeString(downloadUrl);
	}

	public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
		public VersionInfo createFromParcel(Parcel in) {
			VersionInfo info = new VersionInfo();
			info.hasNewVersion = in.readInt() == 1;
			info.version = in.readString();
			info.releaseDate = in.readString();
			// The strings are appended into the fresh, empty list that the new VersionInfo already
			// holds.
			in.readStringList(info.describes);
			info.downloadUrl = in.readString();
			return info;
		}

		public VersionInfo[] newArray(int size) {
			return new VersionInfo[size];
		}
	};
}
