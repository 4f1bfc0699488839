/*
 * Logs a user in by user id and password, sending a request with protocol code "0001" and an empty
 * session. On a zero return code it saves user data and the login session to shared preferences
 * and resets binding, SNS and private-password state. It then may ask the server to store the
 * phone's private password, reports success with the new session, broadcasts INFO_MODIFY and
 * registers a system account. Only the five-argument open does this work; the three-argument open
 * does nothing. isUpdate decides whether the password is hashed with MD5 before sending.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.LoginReqBean;
import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.controller.Controller;
import com.selrelia.android.usermgr.controller.Result;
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
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.util.HashMap;

public class LoginOperate extends NetOperate {
	/**
	 * When false, open replaces the bean's password with its MD5 before sending; when true, the
	 * password is sent as given, so it must already be in the form the server expects.
	 */
	public boolean isUpdate = false;
	
	/**
	 * Http访问
	 * @param context 程序的Context
	 * @param object 业务所需要的数据
	 * @param isAutoLogin 未使用
	 * @param isSavePwd 未使用
	 * @param listener 异步操作回调
	 */
	@Override
	public void open(final Context context, Object object,
			final boolean isAutoLogin, final boolean isSavePwd,
			final UserMgringListener listener) {
		UserMgrException ume = null;
		String pwd = "";
		final LoginReqBean loginBean = (LoginReqBean) object;
		if ((object != null) && (context != null)) {
			//设置UserGid和Session
			HashMap<String, Object> sessionMap = new HashMap<String, Object>();
			loginBean.mMD5avalible = false;
			// pwd keeps the password as passed in, before hashing; the stored data and the
			// broadcast use the hashed mPassword. For input "abc" with isUpdate false, pwd is
			// "abc" and mPassword becomes its MD5 string.
			pwd = loginBean.mPassword;
			loginBean.mPassword = !isUpdate ? (EncryptUtils.getMD5String(loginBean.mPassword))
							: loginBean.mPassword;
			
			loginBean.mPrivatePassword = SystemUtils.getPhonePrivatePassword(context);
			sessionMap.put("UserGid", loginBean.mUserId);
			// No session exists yet, so the header carries an empty one.
			sessionMap.put("Session", "");
			sessionMap.put("ProtocolCode", "0001");
			Header header = ProtocolUtils.getHeader(context, sessionMap);
			loginBean.setHeader(header);
			try {
				Request request = RequestFactory.getInstance(context,
						HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, 
						ProtocolUtils.getMessage(context, loginBean));
				String xml = request.open();
				if (xml == null) {
					ume = new UserMgrException(1130, "1151");
					if (listener != null) {
						listener.loginListener(ume, null);
					}
				} else {
					LoginReqBean loginRes = ((LoginReqBean) Message.getInstance().getResponse(xml, LoginReqBean.class));
					String rtnCode = loginRes.getRtnCode();
					if (rtnCode != null) {
						LogUtils.e("jdoe", "rtnCode : " + rtnCode);
						int retCodeInt = Integer.valueOf(rtnCode);
						if (retCodeInt == 0) {
							//存本机的Session,UserID,Password
							LoginInfo loginInfo = new LoginInfo();
							// A zero code without a server user id is reported as error 1130.
							if (TextUtils.isEmpty(loginRes.mUserId)) {
								ume = new UserMgrException(1130, "1151");
								listener.loginListener(ume, null);
							} else {
								UserMgrBean.UserData userData = new UserMgrBean.UserData();
								userData.mUserId = loginBean.mUserId;
								userData.mPassword = loginBean.mPassword;
								userData.mActivate = loginRes.mIsActivate;
								// User data here is built only from the request and the reply,
								// with no server profile; whether the login counts as stored is
								// decided by the session save below.
								SharedPreferencesUtils.setUserData(context, userData);
								loginInfo.mUserId = loginBean.mUserId;
								loginInfo.mUserServerId = loginRes.mUserId;
								loginInfo.mPassword = loginBean.mPassword;
								loginInfo.mSession = loginRes.mSession;
								loginInfo.mFirstLogin = loginRes.mIsFirstLogin;
								loginInfo.mRemainTime = loginRes.mRemainTime;
								loginInfo.mLoginTime = loginRes.mLoginTime;
								boolean setPreferenceLoginSession = SharedPreferencesUtils.setPreferenceLoginSession(context, loginInfo);
								if (!setPreferenceLoginSession) {
									ume = new UserMgrException(1130, "1151");
									listener.loginListener(ume, null);
								} else {
									// After the session is saved, binding info and bound devices
									// are cleared and SNS values are reset, so no data from a
									// previous account remains.
									SharedPreferencesUtils.setIsNewUser(context, loginRes.mIsNewUser);
									SharedPreferencesUtils.setBindSnsAccount(context, "");
									SharedPreferencesUtils.setSNSJid(context, "");
									SharedPreferencesUtils.setBindInfo(context, null);
									SharedPreferencesUtils.setBindDevices(context, null);
									SharedPreferencesUtils.setBindSnsAccount(context, "");
									SharedPreferencesUtils.setQuickLoginType(context, "0");
									// 设置私密密码
									SharedPreferencesUtils.setPrivatePassword(context,"");
									SharedPreferencesUtils.clearSinaInfo(context);
									
									//调用修改私密密码
									String privatePassword = SharedPreferencesUtils.getPrivatePassword(context);
									Log.v("RJONES", "LoginOperate::privatePassword empty = " + TextUtils.isEmpty(privatePassword));
									if(TextUtils.isEmpty(privatePassword)){
										final String phonePassword = SystemUtils.getPhonePrivatePassword(context);
										Log.v("RJONES", "LoginOperate::phonePassword empty = " + TextUtils.isEmpty(phonePassword));
										Controller.getInstance(context).modifyPrivatePassword(loginInfo.mUserServerId, phonePassword, new Result(){
											@Override
											public void modifyPrivatePasswordCallback(
													UserMgrException ume) {
												super.modifyPrivatePasswordCallback(ume);
												// Only a callback with exception type 0 stores a
												// password: the MD5 of the phone password, or the
												// MD5 of "-1" when the phone has none.
												if(ume.getExceptionType() == 0){
													Log.v("RJONES", "modifyPrivatePasswordCallback11::phonePassword empty = " + TextUtils.isEmpty(phonePassword));
													if(TextUtils.isEmpty(phonePassword)){
														SharedPreferencesUtils.setPrivatePassword(context, EncryptUtils.getMD5String("-1"));
													}else{
														SharedPreferencesUtils.setPrivatePassword(context, EncryptUtils.getMD5String(phonePassword));
													}
													Log.v("RJONES", "modifyPrivatePasswordCallback::privatePassword saved = " + !TextUtils.isEmpty(SharedPreferencesUtils.getPrivatePassword(context)));
												}
												
											}
											
										});
									}
									if (listener != null) {
										// The listener receives the new session with the success;
										// the broadcast sends the hashed password as data2 and the
										// server user id as data3.
										listener.loginListener(new UserMgrException(retCodeInt, rtnCode), loginRes.mSession);
										Intent intent = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
										intent.putExtra("type", "login_resut");
										intent.putExtra("data1", loginBean.mUserId);
										intent.putExtra("data2", loginBean.mPassword);
										intent.putExtra("data3", loginRes.mUserId);
										intent.putExtra("data4",loginBean.mBusinessID);

										context.sendBroadcast(intent);
									}
		
									// The account is registered with values read back from
									// preferences, whether or not a listener exists.
									addCoolAccount(context, pwd);
								}
							}
						} else if (retCodeInt == 1105){
							// Code 1105 is reported with the session from the reply, unlike the
							// other error codes, which pass null.
							listener.loginListener(new UserMgrException(retCodeInt, rtnCode), loginRes.mSession);
						} else {
							if (listener != null) {
								listener.loginListener(new UserMgrException(retCodeInt, rtnCode), null);
							}
						}
					} else {
						LogUtils.e("jdoe", "rtnCode is null");
						if (listener != null) {
							listener.loginListener(new UserMgrException(1130, "1151"), null);
						}
					}
				}
			} catch (UserMgrException e) {
				// Unlike the session login, any UserMgrException is replaced by type 1130 and code
				// "1151" rather than forwarded.
				if (listener != null) {
					listener.loginListener(new UserMgrException(1130, "1151"), null);
				}
			} catch (NullPointerException e) {
				if (listener != null) {
					listener.loginListener(new UserMgrException(1131, "1151"), null);
				}
			}
		} else {
			// A null context or object is reported as type 1131 without sending a request.
			listener.loginListener(new UserMgrException(1131, "1151"), null);
		}
		
	}
	/**
	 * This variant does nothing and never notifies the listener.
	 */
	@Override
	public void open(Context context, Object object, UserMgringListener listener){
		
	}
	
	/**
	 * Same steps as in the session login: it registers a system account from stored login info and
	 * user data when both exist and logs any exception.
	 */
	private void addCoolAccount(Context context,String pwd){
		try {
			LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context);
			UserMgrBean.UserData userData = SharedPreferencesUtils.getUserData(context);
			if(userData != null && loginInfo != null) {
				UserAccountMgrImpl.getAccountMgr().addCYAccount(context, loginInfo.mUserServerId, loginInfo.mUserId, loginInfo.mPassword, userData.mNickName,loginInfo.mSession,userData.mIconUrl);
			}
		}catch(SecurityException e){
			LogUtils.e("msmith", "add account error cause:"+e.getMessage());
		}catch(Exception e){
			LogUtils.e("msmith", "add account error cause:"+e.getMessage());
		}
		
	}
	
	
	
}
