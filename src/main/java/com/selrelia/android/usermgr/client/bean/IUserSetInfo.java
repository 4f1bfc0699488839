/*
 * Pairs a user id, a type and start and end time strings with a list of IUserSetItem entries, and
 * parcels the whole graph by Java serialization. items is never initialized here, so it stays null
 * until a caller assigns it.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class IUserSetInfo implements Parcelable,Serializable {

	private static final long serialVersionUID = -2245323010265177126L;
	
	public String mUserId;
	public String mType;
	public String mStartTime;
	public String mEndTime;
	/**
	 * The list's elements serialize with it because IUserSetItem implements Serializable. A null
	 * list round-trips as null.
	 */
	public ArrayList<IUserSetItem> items;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	
	public static final Parcelable.Creator<IUserSetInfo> CREATOR=new Creator<IUserSetInfo>(){
		
		IUserSetInfo userParcelable= new IUserSetInfo();
		
		@Override
		public IUserSetInfo createFromParcel(Parcel source) {
			Object parcel=source.readSerializable();
			// A null entry returns null. An object of another class throws ClassCastException.
			if (parcel==null)

			{
				return  null;

			}
			else
			{
				
				userParcelable= (IUserSetInfo)parcel;
				return userParcelable;
			}
		}

		@Override
		public IUserSetInfo[] newArray(int size) {
			return new IUserSetInfo[size];
		}
	};
}
