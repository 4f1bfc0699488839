/*
 * Holds an int result together with the related user ID.
 */
package com.selrelia.android.usermgr.bean;

public class Result {

	public int mResult;
	public String mUserID;
}
