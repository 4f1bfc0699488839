/*
 * Plain holder pairing a user id with that user's nickname.
 */
package com.selrelia.android.usermgr.bean;

public class LabelUser {
	
	public String mUserId;
	public String mNickName;

}
