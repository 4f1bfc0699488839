/*
 * Holds a type, account id and user id as public strings and moves through Parcels as one
 * Java-serialized object. writeToParcel writes this, and CREATOR casts whatever readSerializable
 * returns back to IReadyUserItem.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IReadyUserItem implements Parcelable,Serializable {

	private static final long serialVersionUID = -9083234983734691239L;
	public String type;
	public String accountId;
	public String userId;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<IReadyUserItem> CREATOR=new Creator<IReadyUserItem>(){
		
		IReadyUserItem userParcelable= new IReadyUserItem();
		
		@Override
		public IReadyUserItem createFromParcel(Parcel source) {
			Object parcel=source.readSerializable();
			// A null entry gives null. An object of any other type fails the cast with
			// ClassCastException.
			if (parcel==null)

			{
				return  null;

			}
			else
			{
				
				userParcelable= (IReadyUserItem)parcel;
				return userParcelable;
			}
		}

		@Override
		public IReadyUserItem[] newArray(int size) {
			return new IReadyUserItem[size];
		}
	};

}
