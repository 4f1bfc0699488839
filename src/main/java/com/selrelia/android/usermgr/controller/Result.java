package com.selrelia.android.usermgr.controller;

import com.selrelia.android.usermgr.exception.UserMgrException;

/**
 * Controller 请求的结果回调; 使用者只覆盖关心的方法
 */
public class Result {

	/** 私密密码同步结果 */
	public void modifyPrivatePasswordCallback(UserMgrException ume) {
	}

	/** 获取用户信息结果, progress为100表示完成 */
	public void getUserInfoCallback(UserMgrException ume, int progress) {
	}
}
