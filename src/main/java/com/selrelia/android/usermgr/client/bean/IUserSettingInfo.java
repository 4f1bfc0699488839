/*
 * A type and value string pair, used as the element type of ILoginUserInfo's setting list. It
 * crosses Parcels as one Java-serialized object, and CREATOR returns null for a null entry or the
 * cast result otherwise.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IUserSettingInfo implements Serializable,Parcelable{

	private static final long serialVersionUID = -9202544370846128083L;
	
	public String type;
	public String value;
	


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {

		arg0.writeSerializable(this);
	}

	public static final Parcelable.Creator<IUserSettingInfo> CREATOR = new Creator<IUserSettingInfo>() {

		// Overwritten on each non-null read, so it holds only the last object returned.
		IUserSettingInfo userParcelable = new IUserSettingInfo();

		@Override
		public IUserSettingInfo[] newArray(int size) {
			return new IUserSettingInfo[size];
		}
		
		@Override
		public IUserSettingInfo createFromParcel(Parcel source) {

			Object parcel = source.readSerializable();
			// A non-IUserSettingInfo object in the parcel throws ClassCastException at the cast
			// below.
			if (parcel == null) {
				return null;

			} else {
				userParcelable = (IUserSettingInfo) parcel;
				return userParcelable;
			}
		}
	};
}
