/*
 * Logs a user in with a third-party (SNS) account. open reads its inputs from a string map and
 * builds a protocol 0023 BindSNSAccountBean with a header. It sends the bean through a
 * RequestFactory request and parses the reply into the same bean type. On return code 0 or 1157 it
 * saves user data and the login session to shared preferences, resets per-account settings,
 * broadcasts the new session, registers the system account through addCoolAccount, and then
 * reports to the listener. The public password field must be set before open when HandleStep is
 * "1", because both the Base64 request field and the stored MD5 come from it. With HandleStep "2",
 * the MD5 of NewPassword is stored instead.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.BindSNSAccountBean;
import com.selrelia.android.usermgr.code.Base64;
import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/** 
* @ClassName: LoginSNSAccountOperate 
* @Description: login with a third party (SNS) account on the user manager server. 
 */
public class LoginSNSAccountOperate extends NetOperate{
	
	/**
	 * Plain password set by the caller before open. It is read only when HandleStep is "1".
	 */
	public String password = "";
	/**
	 * MD5 of password. It is filled only on HandleStep "1" and then stored as the saved password.
	 */
	private String passwordMD5 = "";
	/**
	 * MD5 of the NewPassword entry. It is computed on every open call and sent as mNewPassword,
	 * but it is stored after login only when HandleStep is "2".
	 */
	private String newPasswordMD5;
	
	@Override
	public void open(Context context, Object object,
			UserMgringListener listener) {

		
		// The caller must pass a Map; any other object throws ClassCastException at this cast.
		@SuppressWarnings("unchecked")
		Map<String, String> param = (Map<String, String>) object;
		
		// SNS type
		String type = param.get("ThirdPartyType");
		
		// SNS user id
		String SNSUserId = param.get("ThirdPartyID");
		
		// SNS name
		String SNSName = param.get("ThirdPartyUserName");
		
		String mUserId = param.get("UserID");
		
		String handleStep = param.get("HandleStep");
		
		String newPassword = param.get("NewPassword");
		
		String privatePassword = param.get("PrivatePassword");
		
		this.newPasswordMD5 = EncryptUtils.getMD5String(newPassword);
		
		// get the header
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		// The header is keyed by the caller-supplied UserID, and ProtocolCode 0023 selects this
		// login request.
		headerMap.put("UserGid", mUserId);
		headerMap.put("ProtocolCode", "0023");
		headerMap.put("BusinessID", param.get("BusinessID"));
		
		Header header = ProtocolUtils.getHeader(context, headerMap);
		
		// message body 
		BindSNSAccountBean snsAcountBean = new BindSNSAccountBean();
		
		// set header 
		snsAcountBean.setHeader(header);
		
		snsAcountBean.mUserId = mUserId;
		
		snsAcountBean.mThirdPartyID = SNSUserId;
		
		snsAcountBean.mThirdPartyUserName = SNSName;
		
		snsAcountBean.mThirdPartyType = type;
		
		snsAcountBean.mType = "1";
		
		// Only step "1" sends the SNS password, as Base64 of its UTF-8 bytes, so "abc" goes out as
		// "YWJj".
		if ("1".equals(handleStep)) {
			try {
				String encString = new String(Base64.encodeBase64(password.getBytes("UTF-8")), "UTF-8");
				
				snsAcountBean.mSNSPassword = encString;
				
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a standard JVM charset, so this branch is not expected to run and
				// mSNSPassword would simply stay unset.
				e.printStackTrace();
			}
		}
		
		snsAcountBean.mBusinessID = param.get("BusinessID");
		
		snsAcountBean.mHandleStep = handleStep;
		
		snsAcountBean.mPrivatePassword = privatePassword;
		
		snsAcountBean.mNewPassword = newPasswordMD5;
		
		if ("1".equals(handleStep)) {
			passwordMD5 = EncryptUtils.getMD5String(password);
		}
		
		try {
			
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, snsAcountBean));
			
			//write response to bean
			String str = request.open();
			
			// A missing reply body reports 1131, while a reply that can't be parsed or lacks a
			// code reports 1130, so the listener can tell a transport failure from a bad reply.
			if (TextUtils.isEmpty(str)) {
				listener.loginSNSAccountListener(new UserMgrException(1131, "1151"));
				return;
			}

			BindSNSAccountBean bean = Message.getInstance().getResponse(str, BindSNSAccountBean.class);
			
			if (bean == null) {
				listener.loginSNSAccountListener(new UserMgrException(1130, "1151"));
				return;
			}
			
			// get the response result, 0 or 1157 means login success
			String retCodeStr = bean.getRtnCode();
			
			if (TextUtils.isEmpty(retCodeStr)) {
				listener.loginSNSAccountListener(new UserMgrException(1130, "1151"));
				return;
			}

			// set variable to LoginInfo
			int retCodeInt = Integer.parseInt(retCodeStr);
			
			switch (retCodeInt) {
				case 0:
				// Codes 0 and 1157 are both treated as a successful login.
				case 1157:
					
					LoginInfo logInfo = new LoginInfo();
		
					// the server user id is required
					if (TextUtils.isEmpty(bean.mUserId)) {
						listener.loginSNSAccountListener(new UserMgrException(1130, "1151"));
						return;
					}
					
					UserMgrBean.UserData user = new UserMgrBean.UserData();
				
					// The locally stored user id is the caller's UserID, not the id returned by
					// the server.
					user.mUserId = mUserId;
					
					// HandleStep picks which hash is stored; any step other than "1" or "2" leaves
					// mPassword unset.
					if ("1".equals(handleStep)) {
						user.mPassword = passwordMD5;
					}
					
					if ("2".equals(handleStep)) {
						user.mPassword = newPasswordMD5;
					}
					
					// active flag
					user.mActivate = bean.mIsActivate;
					
					// User data is saved before the session so that addCoolAccount can read both
					// back later.
					SharedPreferencesUtils.setUserData(context, user);
					
					logInfo.mUserId = mUserId;
					
					logInfo.mUserServerId = bean.mUserId;
					
					if ("1".equals(handleStep)) {
						logInfo.mPassword = passwordMD5;
					}
					
					if ("2".equals(handleStep)) {
						logInfo.mPassword = newPasswordMD5;
					}
				
					// set session value to LoginInfo
					logInfo.mSession = bean.mSession;
					
					logInfo.mFirstLogin = bean.mIsFirstLogin;
					
					logInfo.mRemainTime = bean.mRemainTime;
					
					logInfo.mLoginTime = bean.mLoginTime;
					
					// If the session cannot be saved, the operation reports 1130 and stops before
					// any broadcast, so no receiver hears of a login that was not persisted.
					if (!SharedPreferencesUtils.setPreferenceLoginSession(context, logInfo)) {
						listener.loginSNSAccountListener(new UserMgrException(1130, "1151"));
						return;
					}
					
					// State from any earlier account is reset: quick login type becomes "0", bind
					// info and devices become null, and the private password is cleared.
					SharedPreferencesUtils.setIsNewUser(context, bean.mIsNewUser);

					SharedPreferencesUtils.setQuickLoginType(context, "0");
						
					SharedPreferencesUtils.setBindInfo(context, null);
					
					SharedPreferencesUtils.setBindDevices(context, null);
					
					SharedPreferencesUtils.setPrivatePassword(context, "");
					
					// Notifies receivers of the new server user id and session.
					Intent intent = new Intent("org.coolpadpn.client.INFO_NOTIFICATION_EX");
					
					intent.putExtra("USERNAME", logInfo.mUserServerId);
					
					intent.putExtra("SESSION_ID", logInfo.mSession);
					
					context.sendBroadcast(intent);
					
					// This must run after both preference writes above, because addCoolAccount
					// reads them back from preferences.
					addCoolAccount(context, newPassword);
					
					if (listener != null) {
						// The listener receives the success code (0 or 1157). The two follow-up
						// broadcasts are sent only when a listener is present.
						listener.loginSNSAccountListener(new UserMgrException(retCodeInt, retCodeStr));
						
						Intent intentModify = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
						intentModify.putExtra("type", "login_resut");
						// data4 carries the business id taken from the request map.
						intentModify.putExtra("data4", snsAcountBean.mBusinessID);
						context.sendBroadcast(intentModify);
						
						// broadcast the login
						Intent loginintent = new Intent("com.selrelia.android.usermgr.login");
						loginintent.putExtra("data1", logInfo.mUserServerId);
						loginintent.putExtra("data2", logInfo.mSession);
						context.sendBroadcast(loginintent);
					}
					
					return;
					
				case 1105:
					// Code 1105 is reported with its own code, like any other rejection.
					listener.loginSNSAccountListener(new UserMgrException(retCodeInt, retCodeStr));
					return;
				default:
					if (listener != null) {
						// Any other server code is passed through unchanged.
						listener.loginSNSAccountListener(new UserMgrException(retCodeInt, retCodeStr));
					}
					return;
			}

		} catch (UserMgrException e) {
			// A failed request is reported as 1131, the same as an empty reply.
			listener.loginSNSAccountListener(new UserMgrException(1131, "1151"));
		}
		
		
	}
	
	/**
	 * Reads back the just-saved login info and user data and registers the system account from
	 * them. Exceptions are only logged, so a registration failure never undoes the login.
	 */
	private void addCoolAccount(Context context, String pwd){
		
		try {

			LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context);
			
			UserMgrBean.UserData userData = SharedPreferencesUtils.getUserData(context);
			
			// If either stored object is missing, registration is skipped without notice.
			if (userData != null && loginInfo != null) {
				UserAccountMgrImpl.getAccountMgr().addCYAccount(context, loginInfo.mUserServerId, loginInfo.mUserId, loginInfo.mPassword, userData.mNickName, loginInfo.mSession, userData.mIconUrl);
			}

		} catch (SecurityException se) {
			LogUtils.e("tomreed", "add account error cause:" + se.getMessage());
		} catch (Exception e) {
			LogUtils.e("tomreed", "add account error cause:" + e.getMessage());
		}
	}

}
