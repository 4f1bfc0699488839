/*
 * Holds a third-party account's user id, name, password and type as public strings, and parcels
 * itself as one Java-serialized object. It is the element type of ILoginUserInfo's third-party
 * list.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IUserThirdInfo implements Parcelable,Serializable {

	private static final long serialVersionUID = 3380546891541245907L;

    public String thirdUserId;
	
	public String thirdUserName;
	public String thirdUserPassword;
	public String type;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<IUserThirdInfo> CREATOR=new Creator<IUserThirdInfo>(){
		
		IUserThirdInfo userParcelable= new IUserThirdInfo();
		
		@Override
		public IUserThirdInfo createFromParcel(Parcel source) {
			Object parcel=source.readSerializable();
			// A null entry returns null. Any other class throws ClassCastException at the cast.
			if (parcel==null)

			{
				return  null;

			}
			else
			{
				
				userParcelable= (IUserThirdInfo)parcel;
				return userParcelable;
			}
		}

		@Override
		public IUserThirdInfo[] newArray(int size) {
			return new IUserThirdInfo[size];
		}
	};
}
