/*
 * Login state as public strings, each defaulting to the empty string. SharedPreferencesUtils
 * stores and restores each String field by reflection under the login_ prefix.
 */
package com.selrelia.android.usermgr.utils;

/**
 * 登录信息
 */
public class LoginInfo {
	/** 登录名(账号/手机/邮箱) */
	public String mUserId = "";
	/** 服务器端用户ID */
	public String mUserServerId = "";
	/** 密码(MD5) */
	public String mPassword = "";
	public String mSession = "";
	/** 是否首次登录 "1"/"0" */
	public String mFirstLogin = "";
	public String mRemainTime = "";
	public String mLoginTime = "";
	public String mNickName = "";
	/** 注册类型, "1" 快速注册 */
	public String mRegisterType = "";
}
