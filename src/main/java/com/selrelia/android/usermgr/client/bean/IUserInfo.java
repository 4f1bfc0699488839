/*
 * Holds a user's profile strings as public fields, including nickname, age, contact numbers,
 * email, birthday, address, postcode, hobby, school, company and mood. Every field is null by
 * default. The object is parcelled as one Java-serialized instance, which CREATOR reads back and
 * casts.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IUserInfo implements Parcelable,Serializable {
	private static final long serialVersionUID = -9083234983734691239L;
	
	/**
	 * Every field starts null, so readers must handle null for any value the sender did not fill.
	 * Age and birthday are kept as strings, not numbers.
	 */
	public String strNickname = null;
	public String strAge = null;
	public String strSex = null;
	public String strMobile = null;
	public String strTel = null;
	public String strEmail = null;
	public String strBirthday = null;
	public String strAddress = null;
	public String strPostcode = null;
	public String strCitycode = null;
	public String strHoby = null;
	public String school = null;
	public String company = null;
	public String mood = null;
	public String snsId = null;
	public String mCYNickName = null;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<IUserInfo> CREATOR=new Creator<IUserInfo>(){
		
		IUserInfo userParcelable= new IUserInfo();
		
		@Override
		public IUserInfo createFromParcel(Parcel source) {
			Object parcel=source.readSerializable();
			// A null entry returns null. An object of another class fails the cast with
			// ClassCastException.
			if (parcel==null)

			{
				return  null;

			}
			else
			{
				
				userParcelable= (IUserInfo)parcel;
				return userParcelable;
			}
		}

		@Override
		public IUserInfo[] newArray(int size) {
			return new IUserInfo[size];
		}
	};

}
