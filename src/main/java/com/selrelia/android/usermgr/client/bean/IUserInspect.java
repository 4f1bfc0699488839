/*
 * Holds a user id, account and type as public strings and crosses Parcels as one Java-serialized
 * object. It is the element type of ILoginUserInfo's inspect list, and CREATOR rebuilds it through
 * readSerializable and a cast.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IUserInspect implements Parcelable,Serializable {

	private static final long serialVersionUID = -4656732755456659237L;
	public String userId;
	public String account;
	public String type;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<IUserInspect> CREATOR=new Creator<IUserInspect>(){
		
		IUserInspect userParcelable= new IUserInspect();
		
		@Override
		public IUserInspect createFromParcel(Parcel source) {
			Object parcel=source.readSerializable();
			// A null entry gives null. Any other type throws ClassCastException at the cast.
			if (parcel==null)

			{
				return  null;

			}
			else
			{
				
				userParcelable= (IUserInspect)parcel;
				return userParcelable;
			}
		}

		@Override
		public IUserInspect[] newArray(int size) {
			return new IUserInspect[size];
		}
	};
}
