/*
 * Pairs a user name with the user id found for it.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.protocol.Message;

/**
 * 按用户名查询用户ID
 */
public class GetUserIdByNameBean extends Message {
	public String mUserId;
	public String mUserName;
}
