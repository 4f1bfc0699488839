/*
 * Saves one login pair, a server user id and a session, in the private preference file usermgr_bak
 * and reads it back. Both methods are synchronized on the class, so a write and a read from this
 * class do not interleave.
 */
package com.selrelia.android.usermgr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserMgrSpUtils {

	private static final String PREFERENCE_FILE_NAME = "usermgr_bak";
	private static final String PREFERENCE_KEY_USER_SERVER = "user_server_id";
	private static final String PREFERENCE_KEY_LOGIN_SESSION = "user_login_session";

	public static synchronized void setUserMgrBak(Context context, LoginInfo loginInfo) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// A null info or any empty field stores both keys as "", so a half-filled pair is
			// never saved.
			if (loginInfo == null) {
				editor.putString(PREFERENCE_KEY_USER_SERVER, "");
				editor.putString(PREFERENCE_KEY_LOGIN_SESSION, "");
			} else if (TextUtils.isEmpty(loginInfo.mUserServerId) || TextUtils.isEmpty(loginInfo.mSession)) {
	            editor.putString(PREFERENCE_KEY_USER_SERVER, "");
	            editor.putString(PREFERENCE_KEY_LOGIN_SESSION, "");
	        } else {
	            editor.putString(PREFERENCE_KEY_USER_SERVER,
	                    loginInfo.mUserServerId);
	            editor.putString(PREFERENCE_KEY_LOGIN_SESSION,
	                    loginInfo.mSession);
	        }
			// commit writes synchronously before returning.
			editor.commit();
		}
	}

	public static synchronized LoginInfo getUserMgrBak(Context context) {
		// Always returns a new LoginInfo; keys never written read as "".
		LoginInfo loginInfo = new LoginInfo();
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		loginInfo.mUserServerId = preferences.getString(
				PREFERENCE_KEY_USER_SERVER, "");
		loginInfo.mSession = preferences.getString(
				PREFERENCE_KEY_LOGIN_SESSION, "");
		return loginInfo;
	}

}
