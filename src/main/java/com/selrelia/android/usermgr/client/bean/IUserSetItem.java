/*
 * A type and value string pair that serves as the element type of IUserSetInfo.items. It is
 * parcelled by Java serialization, and CREATOR casts the result of readSerializable.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IUserSetItem implements Parcelable,Serializable {

	private static final long serialVersionUID = -5971306222393195920L;
	
	public String mType;
	public String mValue;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	public static final Parcelable.Creator<IUserSetItem> CREATOR=new Creator<IUserSetItem>(){
		
		IUserSetItem userParcelable= new IUserSetItem();
		
		@Override
		public IUserSetItem createFromParcel(Parcel source) {
			Object parcel=source.readSerializable();
			// A null entry returns null. An object of another class fails the cast.
			if (parcel==null)

			{
				return  null;

			}
			else
			{
				
				userParcelable= (IUserSetItem)parcel;
				return userParcelable;
			}
		}

		@Override
		public IUserSetItem[] newArray(int size) {
			return new IUserSetItem[size];
		}
	};
}
