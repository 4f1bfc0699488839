/*
 * Sends a password-change request for the logged-in user and reports every outcome through the
 * listener's modifyPasswordListener. Saved login info supplies the session for a protocol header
 * with code "0019", and the bean is wrapped into a message and sent over HTTP through
 * RequestFactory. On return code 0, the MD5 of the new password is written to the cached user data
 * and login session, the account manager gets the plain password, and an INFO_MODIFY broadcast is
 * sent.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.ModPasswordReqBean;
import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class ModifyPasswordOperate extends NetOperate {

	@Override
	public void open(Context context, Object modReqObj, UserMgringListener listener) {
		if (modReqObj == null || listener == null) {
			listener.modifyPasswordListener(new UserMgrException(1131, "1151"));
			return;
		}
		ModPasswordReqBean modReqBean = (ModPasswordReqBean) modReqObj;
		LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context);
		String mUserId = "";
		if (loginInfo != null) {
			mUserId = loginInfo.mUserServerId;
		}
		// Without saved login info there is no session to send, so 1131 is reported and no request
		// is made.
		if (loginInfo == null)
		{
			listener.modifyPasswordListener(new UserMgrException(1131, "1151"));
		} else {
		// The plain new password is kept here because the account manager later receives it
		// unhashed.
		String pwd = modReqBean.mNewPassword;
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("UserGid", modReqBean.mUserId);
		headerMap.put("Session", loginInfo.mSession);
		headerMap.put("ProtocolCode", "0019");
		Header header = ProtocolUtils.getHeader(context, headerMap);
		modReqBean.setHeader(header);

		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(context, modReqBean));

			// A null response is treated as a network failure and reported with 1130.
			String response = request.open();
			if (response != null) {
				ModPasswordReqBean modPasswordRes = Message.getInstance().getResponse(response,
						ModPasswordReqBean.class);
				String rtnCode = modPasswordRes.getRtnCode();
				// An empty return code is reported as 1131 instead of being parsed.
				if (TextUtils.isEmpty(rtnCode)) {
					listener.modifyPasswordListener(new UserMgrException(1131, "1151"));
					return;
				}
				// A non-numeric code throws NumberFormatException, which neither catch clause
				// handles.
				int rtnCodeInt = Integer.valueOf(rtnCode);
				if (rtnCodeInt == 0) {
					UserMgrBean.UserData user = SharedPreferencesUtils.getUserData(context);
					if (user != null) {
						user.mPassword = modReqBean.mNewPassword;
						user.mPassword = EncryptUtils.getMD5String(modReqBean.mNewPassword);
						SharedPreferencesUtils.setUserData(context, user);
					}
					// Local stores keep only the MD5 hash of the new password.
					loginInfo.mPassword = EncryptUtils.getMD5String(modReqBean.mNewPassword);
					SharedPreferencesUtils.setPreferenceLoginSession(context, loginInfo);
					
					// Success is reported before the account update and broadcast run.
					listener.modifyPasswordListener(new UserMgrException(rtnCodeInt, rtnCode));
					//添加云邮帐号的密码
					UserAccountMgrImpl.getAccountMgr().setAccountPassword(context,pwd);

					// The extras carry the server id read at the start as data3, the login user id
					// as data1 and the hashed password as data2.
					Intent intent = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
					intent.putExtra("type", "password_modify_local");
					intent.putExtra("data3", mUserId);
					intent.putExtra("data1", loginInfo.mUserId);
					intent.putExtra("data2", EncryptUtils.getMD5String(modReqBean.mNewPassword));
					context.sendBroadcast(intent);
				} else {
					listener.modifyPasswordListener(new UserMgrException(rtnCodeInt, rtnCode));
				}
			} else {
				//网络异常
				listener.modifyPasswordListener(new UserMgrException(1130, "1151"));
			}
		} catch (UserMgrException ume) {
			listener.modifyPasswordListener(ume);
		} catch (NullPointerException ex) {
			// A null result anywhere in building, sending or parsing, such as a null parsed
			// response, ends up reported as 1131.
			listener.modifyPasswordListener(new UserMgrException(1131, "1151"));
		}
		}
	}

}
