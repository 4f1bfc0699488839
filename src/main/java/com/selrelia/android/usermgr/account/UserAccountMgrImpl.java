/*
 * Keeps the signed-in user in the Android AccountManager as a system account of ACCOUNT_TYPE, and
 * reads it back. addCYAccount writes the user id as the account name, plus the password and four
 * user-data strings. The getters look the account up through getCYAccount on every call instead of
 * caching it, so the system store is the only shared state. Before adding, an account of this type
 * with a different name is removed. getAccountMgr hands out one process-wide INSTANCE.
 */
package com.selrelia.android.usermgr.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

/**
 * 酷云(CY)系统账户: 把登录信息同步到系统 AccountManager
 */
public class UserAccountMgrImpl {

	/** 系统账户类型 */
	public static final String ACCOUNT_TYPE = "com.selrelia.android.usermgr";
	/**
	 * Keys of the user-data values stored with the account; pass one to getAccountData to read its
	 * value back.
	 */
	public static final String KEY_SERVER_ID = "serverId";
	public static final String KEY_NICK_NAME = "nickName";
	public static final String KEY_SESSION = "session";
	public static final String KEY_ICON_URL = "iconUrl";

	private static final UserAccountMgrImpl INSTANCE = new UserAccountMgrImpl();

	public static UserAccountMgrImpl getAccountMgr() {
		return INSTANCE;
	}

	/** 当前的CY账户, 没有时返回null */
	public Account getCYAccount(Context context) {
		// Reads every account of ACCOUNT_TYPE and takes the first. With none the array is empty
		// and the result is null, which each caller here checks.
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		return accounts.length > 0 ? accounts[0] : null;
	}

	/** CY账户的密码(MD5) */
	public String getAccountPassword(Context context) {
		Account account = getCYAccount(context);
		return account == null ? null : AccountManager.get(context).getPassword(account);
	}

	/** CY账户附带的数据 (KEY_SERVER_ID 等) */
	public String getAccountData(Context context, String key) {
		Account account = getCYAccount(context);
		return account == null ? null : AccountManager.get(context).getUserData(account, key);
	}

	/**
	 * 添加(替换)CY账户
	 */
	public void addCYAccount(Context context, String userServerId, String userId, String md5Password,
			String nickName, String session, String iconUrl) {
		AccountManager am = AccountManager.get(context);
		Account old = getCYAccount(context);
		// An account with the same user id is kept, so addAccountExplicitly below fails and its
		// values are overwritten in place. One with another id is removed first, without a
		// callback, so this method does not wait for the removal.
		if (old != null && !old.name.equals(userId)) {
			am.removeAccount(old, null, null);
		}
		Account account = new Account(userId, ACCOUNT_TYPE);
		Bundle data = new Bundle();
		data.putString(KEY_SERVER_ID, userServerId);
		data.putString(KEY_NICK_NAME, nickName);
		data.putString(KEY_SESSION, session);
		data.putString(KEY_ICON_URL, iconUrl);
		// addAccountExplicitly returns false when the account already exists; the password and
		// each bundle entry are then written one by one. For example, a re-login with the same id
		// replaces the stored session.
		if (!am.addAccountExplicitly(account, md5Password, data)) {
			am.setPassword(account, md5Password);
			for (String key : data.keySet()) {
				am.setUserData(account, key, data.getString(key));
			}
		}
	}

	/**
	 * 删除CY账户
	 */
	public void removeAccount(Context context, final UserAccountCallback callback) {
		Account account = getCYAccount(context);
		// With no account the callback still runs, with reason "no account" and success true, so
		// nothing to remove counts as removed.
		if (account == null) {
			if (callback != null) {
				callback.resultRemoveAccount("no account", true);
			}
			return;
		}
		AccountManager.get(context).removeAccount(account, new AccountManagerCallback<Boolean>() {
			@Override
			public void run(AccountManagerFuture<Boolean> future) {
				boolean result = false;
				String reason = "";
				// getResult waits for the removal to end. Any exception leaves result false and
				// reports its message as the reason; on success the reason stays "".
				try {
					result = future.getResult();
				} catch (Exception e) {
					reason = e.getMessage();
				}
				if (callback != null) {
					callback.resultRemoveAccount(reason, result);
				}
			}
		}, null);
	}

	/**
	 * 修改CY账户密码
	 */
	public void setAccountPassword(Context context, String newPassword) {
		Account account = getCYAccount(context);
		if (account != null) {
			AccountManager.get(context).setPassword(account, newPassword);
		}
	}
}
