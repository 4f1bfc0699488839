/*
 * Records a user's bound email, phone and company email, their activation states and the
 * registration type, all as public strings. The object is parcelled by Java serialization of the
 * whole instance, and CREATOR reverses it with readSerializable and a cast.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IUserBindInfo implements Parcelable,Serializable {
	private static final long serialVersionUID = -5533051580970029735L;
	public String bindEmail;
	public String bindTel;
	public String bindCompanyEmail;
	public String emailActive;
	public String telActive;
	public String registerType;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<IUserBindInfo> CREATOR=new Creator<IUserBindInfo>() {
		
		IUserBindInfo userParcelable = new IUserBindInfo();
			
		@Override
		public IUserBindInfo createFromParcel(Parcel source) {
			Object parcel = source.readSerializable();
			// A null entry returns null. An object of another class throws ClassCastException.
			if (parcel==null)

			{
				return  null;

			}
			else
			{
				userParcelable = (IUserBindInfo) parcel;
				return userParcelable;
			}
		}

		// Returns an array of nulls of the requested size, as Parcelable.Creator requires.
		@Override
		public IUserBindInfo[] newArray(int size) {
			return new IUserBindInfo[size];
		}
	};
}
