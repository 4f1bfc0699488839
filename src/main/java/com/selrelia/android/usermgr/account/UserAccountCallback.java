package com.selrelia.android.usermgr.account;

/**
 * 系统账户操作结果回调
 */
public class UserAccountCallback {

	/** 删除账户结果 */
	public void resultRemoveAccount(String reason, boolean result) {
	}
}
