/*
 * Plain data holder for a token request and its reply; the public fields are set and read directly
 * on top of the Message base.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.protocol.Message;

/**
 * 获取酷盘令牌
 */
public class GetKuPanTokenBean extends Message {
	public String mUserId;
	public String mPassword;
	public String mUserName;
	public String mIsValid;
	public String mIsCheckPwd;
	public String mKupanToken;
	public String mUrl;
	public String mAppVersion;
}
