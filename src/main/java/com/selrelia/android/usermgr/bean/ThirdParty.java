package com.selrelia.android.usermgr.bean;

import java.io.Serializable;

/**
 * 第三方账户信息
 *
 */
public class ThirdParty implements Serializable {

	// 第三方ID
	public String mThirdPartyID;
	
	// 第三方类型
	public String mThirdPartyType;
	
	// 第三方用户名称
	public String mThirdPartyUserName;
	
	// 第三方用户密码
	public String mThirdPatryPassword;
}
