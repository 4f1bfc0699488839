/*
 * Logs in with a user ID and session under protocol code 0225, synchronously on the calling
 * thread. It checks the bean, puts the ID, session and protocol code into the header, sends the
 * serialized bean through HttpRequest, and parses the reply into a new LoginByIdBean. On return
 * code zero it merges the returned server ID, session and first-login flag into the saved
 * LoginInfo, saves it, and then broadcasts the ID and session. Failures the method detects itself
 * reach loginListener with a null session.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.LoginByIdBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * 用用户ID和会话密钥登录(无账号名和密码)
 */
public class LoginByIdOperate extends NetOperate {

	@Override
	public void open(Context context, Object object, UserMgringListener listener) {
		LoginByIdBean loginByIdBean = (LoginByIdBean) object;
		// A missing context, bean or user ID is rejected with 1131 before any network work; an
		// empty session is not checked and is sent as is.
		if (context == null || loginByIdBean == null || TextUtils.isEmpty(loginByIdBean.mUserId)) {
			listener.loginListener(new UserMgrException(1131, "1151"), null);
			return;
		}
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("UserGid", loginByIdBean.mUserId);
		headerMap.put("Session", loginByIdBean.mSession);
		headerMap.put("ProtocolCode", "0225");
		// The header is set on the bean before getMessage is called, so it is present when the
		// bean is serialized.
		Header header = ProtocolUtils.getHeader(context, headerMap);
		loginByIdBean.setHeader(header);
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, loginByIdBean));
			String response = request.open();
			// A null body from the transport is reported as 1130.
			if (response == null) {
				listener.loginListener(new UserMgrException(1130, "1151"), null);
				return;
			}
			LoginByIdBean loginRes = Message.getInstance().getResponse(response, LoginByIdBean.class);
			String rtnCode = loginRes.getRtnCode();
			if (TextUtils.isEmpty(rtnCode)) {
				listener.loginListener(new UserMgrException(1130, "1151"), null);
				return;
			}
			// The string code becomes the numeric code reported below, and only 0 leads to local
			// saving: for example, "0" gives 0 and takes the success branch, while any other value
			// is passed through with nothing stored.
			int retCodeInt = Integer.valueOf(rtnCode);
			if (retCodeInt == 0) {
				// A success reply without both server ID and session counts as failure, so a
				// half-filled login is never saved.
				if (TextUtils.isEmpty(loginRes.mUserId) || TextUtils.isEmpty(loginRes.mSession)) {
					listener.loginListener(new UserMgrException(1130, "1151"), null);
					return;
				}
				LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context);
				// LoginInfo.mUserId is replaced only when the server returns a user name;
				// otherwise the saved value is kept. The server's ID always goes to mUserServerId.
				if (!TextUtils.isEmpty(loginRes.mUserName)) {
					loginInfo.mUserId = loginRes.mUserName;
				}
				loginInfo.mUserServerId = loginRes.mUserId;
				loginInfo.mSession = loginRes.mSession;
				loginInfo.mFirstLogin = loginRes.mIsFirstLogin;
				// If saving fails, the listener gets 1130 and no broadcast is sent.
				if (!SharedPreferencesUtils.setPreferenceLoginSession(context, loginInfo)) {
					listener.loginListener(new UserMgrException(1130, "1151"), null);
					return;
				}
				// The broadcast is sent only after the save succeeds, so receivers that read the
				// preferences see the new session.
				Intent intent = new Intent("com.selrelia.android.usermgr.login");
				intent.putExtra("data1", loginInfo.mUserServerId);
				intent.putExtra("data2", loginInfo.mSession);
				context.sendBroadcast(intent);
			}
			// The server code is reported unchanged, including 0. On success the second argument
			// is the new session.
			listener.loginListener(new UserMgrException(retCodeInt, rtnCode), loginRes.mSession);
		} catch (UserMgrException e) {
			listener.loginListener(new UserMgrException(1130, "1151"), null);
		} catch (NullPointerException e) {
			// A NullPointerException anywhere in the request or parse, such as a null parsed bean,
			// is reported as 1131, the same code as invalid input.
			listener.loginListener(new UserMgrException(1131, "1151"), null);
		}
	}
}
