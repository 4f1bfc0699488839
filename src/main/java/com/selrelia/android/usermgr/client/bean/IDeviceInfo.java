/*
 * Carries one device's name, IMEI, type, bind date and state as public strings. It crosses Parcels
 * as a single Java-serialized object: writeToParcel writes this, and CREATOR reads it back with
 * readSerializable and a cast.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IDeviceInfo implements Parcelable,Serializable {
	private static final long serialVersionUID = 2875093429176842L;
	public String deviceName;
	public String imei;
	public String type;
	public String bindDate;
	
	public String state;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<IDeviceInfo> CREATOR=new Creator<IDeviceInfo>() {
		
		IDeviceInfo userParcelable = new IDeviceInfo();
			
		@Override
		public IDeviceInfo createFromParcel(Parcel source) {
			Object parcel = source.readSerializable();
			// A null entry in the parcel yields null. An object of another class fails the cast
			// with ClassCastException.
			if (parcel==null)

			{
				return  null;

			}
			else
			{
				userParcelable = (IDeviceInfo) parcel;
				return userParcelable;
			}
		}

		@Override
		public IDeviceInfo[] newArray(int size) {
			return new IDeviceInfo[size];
		}
	};
}
