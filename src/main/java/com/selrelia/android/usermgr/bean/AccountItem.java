package com.selrelia.android.usermgr.bean;

import java.util.ArrayList;

/**
 * 账号列表
 *
 */
public class AccountItem {
	
	/**
	 * 账号id
	 */
	public String mUserID;
	
	/**
	 * 账号名称
	 */
	public ArrayList<String> mAccountItems = new ArrayList<String>();
}
