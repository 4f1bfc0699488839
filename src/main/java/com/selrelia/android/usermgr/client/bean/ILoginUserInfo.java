/*
 * Groups a logged-in user's friend, bound-device, third-party, setting and inspect lists into one
 * object that is passed through Parcels by Java serialization. The constructor starts every list
 * empty. Setters replace the stored list reference and getters return that same list, so callers
 * share the stored lists and can change them. writeToParcel serializes the whole object graph,
 * which works because each element type shown implements Serializable.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ILoginUserInfo implements Parcelable,Serializable {
	
	private static final long serialVersionUID = 8395682988618543643L;
	private ArrayList<IUserFiendsInfos> infos;
	private ArrayList<IDeviceInfo> deviceInfos;
	private ArrayList<IUserThirdInfo> thirdInfos;
	private ArrayList<IUserSettingInfo> settingInfos;
	private ArrayList<IUserInspect> iUserInspects; 
	
	
	/**
	 * Getters return empty lists, not null, until a setter stores something else.
	 */
	public ILoginUserInfo() {
		infos = new ArrayList<IUserFiendsInfos>();
		deviceInfos = new ArrayList<IDeviceInfo>();
		thirdInfos = new ArrayList<IUserThirdInfo>();
		settingInfos = new ArrayList<IUserSettingInfo>();
		iUserInspects = new ArrayList<IUserInspect>();
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<ILoginUserInfo> CREATOR=new Creator<ILoginUserInfo>(){
			
			// Replaced on each non-null read, so the instance created here is never returned by
			// createFromParcel.
			ILoginUserInfo userParcelable= new ILoginUserInfo();
			
			@Override
			public ILoginUserInfo createFromParcel(Parcel source) {
				Object parcel=source.readSerializable();
				// A null entry yields null. Any object that is not an ILoginUserInfo throws
				// ClassCastException at the cast.
				if (parcel==null)

				{
					return  null;

				}
				else
				{
					
					userParcelable= (ILoginUserInfo)parcel;
					return userParcelable;
				}
			}

			@Override
			public ILoginUserInfo[] newArray(int size) {
				return new ILoginUserInfo[size];
			}
		};
		
	/**
	 * Stores the caller's list itself, not a copy. Passing null makes getUserFriendsList return
	 * null.
	 */
	public void setUserFriendsList(ArrayList<IUserFiendsInfos> infos) {
		this.infos = infos;
	}
	
	
	public ArrayList<IUserFiendsInfos> getUserFriendsList() {
		return this.infos;
	}

	public void setUerBindDevice(ArrayList<IDeviceInfo> deviceInfos) {
		this.deviceInfos = deviceInfos;
	}
	
	
	public void setUerThirdInfos(ArrayList<IUserThirdInfo> thirdInfos) {
		this.thirdInfos = thirdInfos;
	}
	
	
	public ArrayList<IUserThirdInfo> getUerThirdInfos() {
		return this.thirdInfos;
	}
	

	public ArrayList<IDeviceInfo> getUserBindDeviceInfos() {
		return this.deviceInfos;
	}
	
	
	public ArrayList<IUserSettingInfo> getSettingInfos() {
		return settingInfos;
	}


	public void setSettingInfos(ArrayList<IUserSettingInfo> settingInfos) {
		this.settingInfos = settingInfos;
	}
	
	public void setUserInspect(ArrayList<IUserInspect> iUserInspects) {
		this.iUserInspects = iUserInspects;
	}
	
	public ArrayList<IUserInspect> getUserInspect() {
		return iUserInspects;
	}
	
	
}
