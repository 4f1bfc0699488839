/*
 * Changes the user's nickname. open first checks that a parameter map and a stored session exist,
 * then sends a protocol 0045 request with UserID and NickName. On return code "0" it writes the
 * new nickname into the saved user data, the stored login session and the system account. The
 * listener receives the reply code, or 1130/1131 codes when the request or reply fails.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.ModNickNameBean;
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

/**
 * @ClassName: ModUserNickNameOperate
 * @Description: modify user's nickname
 */
public class ModUserNickNameOperate extends NetOperate {

	@Override
	public void open(Context context, Object object,
			UserMgringListener listener) {

		// A null parameter map is reported as 1131 with "1151" before any stored state is read.
		if (null == object) {
			listener.modNickNameListener(new UserMgrException(1131, "1151"));
			return;
		}

		LoginInfo loginInfo = SharedPreferencesUtils.getPreferenceLoginSession(context);

		if (null == loginInfo || TextUtils.isEmpty(loginInfo.mSession)) {
			// Without a stored session the request is not sent, and "1107" is reported.
			listener.modNickNameListener(new UserMgrException(1131, "1107"));
			return;
		}
		// The parameter object must be a HashMap specifically; another Map implementation throws
		// ClassCastException here.
		@SuppressWarnings("unchecked")
		HashMap<String, String> param = (HashMap<String, String>) object;
		
		//get the header
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		// The caller's UserID is used both in the header and in the body.
		headerMap.put("UserGid", param.get("UserID"));
		headerMap.put("ProtocolCode", "0045");
		headerMap.put("Session", loginInfo.mSession);
		Header header = ProtocolUtils.getHeader(context, headerMap);
		
		//construct message 
		ModNickNameBean modNickNameBean =  new ModNickNameBean();
		modNickNameBean.setHeader(header);
		modNickNameBean.mUserId = param.get("UserID");
		modNickNameBean.mNickName = param.get("NickName");
		

		try {
			//send message to server
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, modNickNameBean));

			//write response to bean
			String str = request.open();
			// An empty reply or an unparsable reply reports 1130, while a reply without a code
			// reports 1131.
			if (TextUtils.isEmpty(str)) {
				if (listener != null) {
					listener.modNickNameListener(new UserMgrException(1130, "1151"));
				}
				return;
			}

			ModNickNameBean response = Message.getInstance().getResponse(str, ModNickNameBean.class);
			if (response == null) {
				if (listener != null) {
					listener.modNickNameListener(new UserMgrException(1130, "1151"));
				}
				return;
			}
			
			String retCode = response.getRtnCode();
			if (TextUtils.isEmpty(retCode)) {
				listener.modNickNameListener(new UserMgrException(1131, "1151"));
				return;
			}
			
			// Only "0" changes local state; any other code is just forwarded to the listener
			// below.
			if (retCode.equals("0")) {
				
				// get user data
				UserMgrBean.UserData userData = SharedPreferencesUtils.getUserData(context);
				// If no user data is stored, a fresh object is created so that the nickname is
				// still saved.
				if (userData == null) {
					userData = new UserMgrBean.UserData();
				}
				userData.mNickName = param.get("NickName");
				//save user data
				SharedPreferencesUtils.setUserData(context, userData);
				
				//update cool account name
				if (userData != null && loginInfo != null) {
					// The nickname is copied into the session so that both stores agree.
					loginInfo.mNickName = userData.mNickName;//save to loginInfo
					SharedPreferencesUtils.setPreferenceLoginSession(context, loginInfo);//save user to sp
					
					// nickname updated, update the account as well
					String coolpadName = loginInfo.mUserServerId;
					String password = loginInfo.mPassword;
					String nickName = userData.mNickName;
					String session = loginInfo.mSession;
					String iconUrl = userData.mIconUrl;
					// Re-registers the system account with the stored credentials and the new
					// nickname.
					UserAccountMgrImpl.getAccountMgr().addCYAccount(context, coolpadName, userData.mUserId, password, nickName,session, iconUrl);
				}
				
			}

			if (listener != null) {
				// The listener receives the server code, including 0 on success. A non-numeric
				// code throws NumberFormatException here, which is not caught.
				listener.modNickNameListener(new UserMgrException(Integer.parseInt(retCode), retCode));
			}
		} catch (UserMgrException e) {

			if (listener != null) {
				listener.modNickNameListener(new UserMgrException(1130, "1151"));
			}
		}

	}

}
