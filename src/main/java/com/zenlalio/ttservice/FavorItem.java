/*
 * A favourite's record, parcelled as three strings followed by one long, in an order
 * createFromParcel mirrors.
 */
package com.zenlalio.ttservice;

import android.os.Parcel;
import android.os.Parcelable;

/** A favourite: the item's id and title, the directory it is kept in and when it was made. */
public class FavorItem implements Parcelable {

	/**
	 * The string fields start as "", but a null string sent through a parcel comes back as null.
	 */
	public String id = "";

	public String title = "";

	public String path = "";

	public long time;

	public FavorItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(path);
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<FavorItem> CREATOR = new Parcelable.Creator<FavorItem>() {
		public FavorItem createFromParcel(Parcel in) {
			FavorItem item = new FavorItem();
			item.id = in.readString();
			item.title = in.readString();
			item.path = in.readString();
			// The long is read last because writeToParcel writes it after all three strings.
			item.time = in.readLong();
			return item;
		}

		public FavorItem[] newArray(int size) {
			return new FavorItem[size];
		}
	};
}
