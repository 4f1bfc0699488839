/*
 * Plain holder pairing an account and its type with a user ID.
 */
package com.selrelia.android.usermgr.bean;

public class CreateIdItem {
	public String mAccount;//账户名
	public String mType;  //uid的类型
	public String mUserId; //根据账户名生成的UID

}
