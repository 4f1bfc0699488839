/*
 * Holds one contact's profile through plain setters and getters: identity and session ids, look
 * and voice URLs, personal and company details, and account email and phone statuses. The object
 * is parcelled by Java serialization of every field. Some accessors are aliases over the same
 * field. setUserHeadUrl and setUserIconUrl both write headUrl, which getUserHeadUrl and getIconUrl
 * both read, and getUserVoiceUrl and getVoiceUrl both read voiceUrl. Setter and getter names do
 * not always pair; for example, setUserPhoneNumber goes with getPhoneNumber.
 */
package com.selrelia.android.usermgr.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IUserFiendsInfos implements Parcelable,Serializable {

	private static final long serialVersionUID = 9029593967070735230L;
	private String  userName;
	private String  sessionId;
	private String  userServerId;
	/**
	 * Defaults to false until setIsActive is called. It is read through getIsActive.
	 */
	private boolean isActive;
	private String  sex;
	private String  mood;
	/**
	 * Two setters write this field and two getters read it, so whichever setter ran last decides
	 * what both getters return.
	 */
	private String  headUrl;
	/**
	 * Written only by setUserHeadUrlBig and read only by getUserHeadUrlBig. It is separate from
	 * headUrl.
	 */
	private String  mIconUrlBig;
	private String  voiceUrl;
	private String  userId;
	
	private String phoneNumber;
	
	private String cyNickName;
	private String company;
	private String school;
	private String birthday;
	private String city;
	private String address;
	private String mOccupation;
	private String email;
	private String postCode;
	private String snsId;
	
	private String mCompanyId;
	private String mCompanyName;
	
	private String userAccountStatus;
	private String userAccoutEmail;
	private String userAccoutEmailStatus;
	private String userAccoutPhone;
    private String userAccoutPhoneStatus;
	
	public String getUserAccountStatus() {
		return userAccountStatus;
	}
	public void setUserAccountStatus(String userAccountStatus) {
		this.userAccountStatus = userAccountStatus;
	}
	public String getUserAccoutEmail() {
		return userAccoutEmail;
	}
	public void setUserAccoutEmail(String userAccoutEmail) {
		this.userAccoutEmail = userAccoutEmail;
	}
	public String getUserAccoutEmailStatus() {
		return userAccoutEmailStatus;
	}
	public void setUserAccoutEmailStatus(String userAccoutEmailStatus) {
		this.userAccoutEmailStatus = userAccoutEmailStatus;
	}
	public String getUserAccoutPhone() {
		return userAccoutPhone;
	}
	public void setUserAccoutPhone(String userAccoutPhone) {
		this.userAccoutPhone = userAccoutPhone;
	}
	public String getUserAccoutPhoneStatus() {
		return userAccoutPhoneStatus;
	}
	public void setUserAccoutPhoneStatus(String userAccoutPhoneStatus) {
		this.userAccoutPhoneStatus = userAccoutPhoneStatus;
	}
	
	
	
	/**
	 * Read back through getPhoneNumber. There is no getUserPhoneNumber.
	 */
	public void setUserPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	
	/**
	 * Read back through getUserCyNickName.
	 */
	public void setUserCyNickName(String cyNickName) {
		this.cyNickName = cyNickName;
	}
	
	public void setUserCompany(String company) {
		this.company = company;
	}
	
	
	public void setUserSchool(String school) {
		this.school = school;
	}
	
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	/**
	 * Writes mOccupation, which getOccupation returns.
	 */
	public void setOccupation(String mOccupation) {
		this.mOccupation = mOccupation;
	}
	
	/**
	 * Read back through getAdress, spelled as it stands.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	
	
	
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setUserServerId(String userServerId) {
		this.userServerId = userServerId;
	}
	
	public void setUserMood(String mood) {
		this.mood = mood;
	}
	
	public void setUserSex(String sex) {
		this.sex = sex;
	}
	
	public void setUserHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	
	/**
	 * Writes mIconUrlBig, not headUrl, even though the parameter is named headUrl.
	 */
	public void setUserHeadUrlBig(String headUrl) {
		this.mIconUrlBig = headUrl;
	}
	
	public void setUserVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
	
	
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	/**
	 * Read back through getUserUserId.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setUserEmail(String email) {
		this.email = email;
	}
	public void setUserPostCode(String postCode) {
		this.postCode = postCode;
	}


	public void setUserSnsId(String snsId) {
		this.snsId = snsId;
	}
	
	/**
	 * Writes the same field as setUserHeadUrl. Calling one after the other overwrites the earlier
	 * value.
	 */
	public void setUserIconUrl(String userUrl) {
		this.headUrl = userUrl;
	}
	
	
	
	public String getUserName() {
		return userName;
	}
	
	public String getSessionId() {
		return this.sessionId;
	}
	
	public String getUserServerId() {
		return this.userServerId;
	}
	
	public boolean getIsActive() {
		return this.isActive;
	}
	
	
	public String getUserSex() {
		return this.sex;
	}
	
	public String getUserMood() {
		return this.mood;
	}
	
	public String getUserHeadUrl() {
		return this.headUrl;
	}
	
	public String getUserHeadUrlBig() {
		return this.mIconUrlBig;
	}
	
	public String getUserVoiceUrl() {
		return this.voiceUrl;
	}
	
	/**
	 * Returns userId. There is no plain getUserId.
	 */
	public String getUserUserId() {
		return this.userId;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getCompany() {
		return company;
	}
	
	public String getSchool() {
		return school;
	}
	
	public String getBirthday() {
		return birthday;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getAdress() {
		return address;
	}
	
	public String getOccupation() {
		return mOccupation;
	}
	public String getEmail() {
		return email;
	}
	public String getPostCode() {
		return postCode;
	}

	public String getSnsId() {
		return snsId;
	}
	/**
	 * Returns the same value as getUserHeadUrl.
	 */
	public String getIconUrl() {
		return headUrl;
	}
	
	/**
	 * Returns the same value as getUserVoiceUrl, since both read voiceUrl.
	 */
	public String getVoiceUrl() {
		return voiceUrl;
	}
	
	public String getUserCyNickName() {
		return cyNickName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getCompanyId() {
		return mCompanyId;
	}
	public void setCompanyId(String companyId) {
		this.mCompanyId = companyId;
	}
	public String getCompanyName() {
		return mCompanyName;
	}
	public void setCompanyName(String companyName) {
		this.mCompanyName = companyName;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Serializes all private fields, because none is marked transient.
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<IUserFiendsInfos> CREATOR=new Creator<IUserFiendsInfos>(){
		
		// Overwritten on each non-null read, so it holds only the last object returned.
		IUserFiendsInfos userParcelable = new IUserFiendsInfos();
			
		@Override
		public IUserFiendsInfos createFromParcel(Parcel source) {
			Object parcel =null;
			parcel=source.readSerializable();
			// A null entry returns null. Otherwise the cast throws ClassCastException if the
			// serialized object is not an IUserFiendsInfos.
			if (parcel==null)

			{
				return  null;

			}
			else
			{
				userParcelable= (IUserFiendsInfos)parcel;
				return userParcelable;
			}
		}

		@Override
		public IUserFiendsInfos[] newArray(int size) {
			return new IUserFiendsInfos[size];
		}
	};

	
}
