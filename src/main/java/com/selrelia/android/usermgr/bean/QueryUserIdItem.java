/*
 * One nickname and its user ID, written as a single <Item>.
 */
package com.selrelia.android.usermgr.bean;

public class QueryUserIdItem {

	public String mNickName;
	public String mUserId;
}
