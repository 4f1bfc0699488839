package com.selrelia.android.usermgr.bean;

/**
 * One status entry. StatusBean writes its fields inside a <Status> block.
 */
public class Status {

	// 状态id
	public String mStatusId;
	
	// 用户id
	public String mUserId;
	
	// 状态内容
	public String mContent;
	
	// 状态时间
	public String mTime;
	
	// 头像地址
	public String mIconUrl;
}
