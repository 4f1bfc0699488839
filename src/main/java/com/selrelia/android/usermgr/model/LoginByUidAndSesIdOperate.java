/*
 * Logs in again with a stored user id and session, then on a successful server reply copies the
 * returned account into local preferences. Both open variants build the same request: a header
 * from the user id, the session and protocol code "0217", and a message serialized from the bean.
 * They then parse the XML reply into a new bean and branch on its return code. On code 0 they
 * write user data, bind info, third-party accounts and the login session, and reset several
 * per-account values. open reports through the listener, broadcasts and registers the account.
 * openBooleanRe returns a boolean and hands some failures to the superclass.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.LoginByUidAndSesIdBean;
import com.selrelia.android.usermgr.bean.ThirdParty;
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

public class LoginByUidAndSesIdOperate extends NetOperate {
	
	/**
	 * When true, the two broadcasts after a successful listener callback in open are skipped; the
	 * listener is still called.
	 */
	public boolean isUpdate = false;
	/**
	 * Http访问
	 * @param context 程序的Context
	 * @param object 业务所需要的数据
	 * @param listener 异步操作回调
	 */
	@Override
	public void open(final Context context, Object object,
			UserMgringListener listener) {
		// Holds the error or result code that is finally handed to the listener's
		// loginByUIDAndSessionListener.
		UserMgrException ume = null;
		// Declared here so the success broadcast can carry the password from the reply; it stays
		// empty when the reply has no user block.
		String pwd = "";
		
		LoginByUidAndSesIdBean loginByUidAndSesIdBean = (LoginByUidAndSesIdBean) object;
		if ((object != null) && (context != null)) {
			//设置UserGid和Session
			HashMap<String, Object> sessionMap = new HashMap<String, Object>();
			// The phone's private password is put on the bean before the message is built, so it
			// is sent with the request.
			loginByUidAndSesIdBean.mPrivatePassword = SystemUtils.getPhonePrivatePassword(context);
			sessionMap.put("UserGid", loginByUidAndSesIdBean.mUserId);
			sessionMap.put("Session", loginByUidAndSesIdBean.mSession);
			sessionMap.put("ProtocolCode", "0217");
			Header header = ProtocolUtils.getHeader(context, sessionMap);
			loginByUidAndSesIdBean.setHeader(header);
			try {
				// The request goes to the server address looked up by the shared key, with a body
				// produced from the bean and its new header.
				Request request = RequestFactory.getInstance(context,
						HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
						ProtocolUtils.getMessage(context, loginByUidAndSesIdBean));
				// A null reply is reported as code 1130 with text "1151", the same pair used for
				// most local failures below.
				String xml = request.open();
				if (xml == null) {
					ume = new UserMgrException(1130, "1151");
					if (listener != null) {
						listener.loginByUIDAndSessionListener(ume);
					}
				} else {
					// The reply is parsed into a fresh bean; the request bean is only read again
					// later for its business id.
					LoginByUidAndSesIdBean loginBean = ((LoginByUidAndSesIdBean) Message.getInstance().getResponse(xml, LoginByUidAndSesIdBean.class));
					String rtnCode = loginBean.getRtnCode();
					if (rtnCode != null) {
						LogUtils.e("jdoe", "rtnCode : " + rtnCode);
						int retCodeInt = Integer.valueOf(rtnCode);
						// Only code 0 saves anything; 1105 and all other codes are passed on as
						// they come from the server.
						if (retCodeInt == 0) {
							//存本机的Session,UserID,Password
							LoginInfo loginInfo = new LoginInfo();
							// A success reply without the login part or with an empty user id
							// counts as a failure and nothing is stored.
							if ((loginBean.loginReqBean == null) || TextUtils.isEmpty(loginBean.loginReqBean.mUserId)) {
								ume = new UserMgrException(1130, "1151");
								if (listener != null) {
									listener.loginByUIDAndSessionListener(ume);
								}
								
								return;
							} else {
								UserMgrBean.UserData userData = new UserMgrBean.UserData();
								// User data and bind info are written only when the reply has a
								// user block; otherwise pwd stays empty.
								if(loginBean.mUser != null) {
									// getDaoUser maps the reply's user into the stored form; id,
									// password and activation state are then taken from the login
									// part instead.
									userData = getDaoUser(context,loginBean.mUser);
								
									//保存用户信息
									
									userData.mUserId = loginBean.loginReqBean.mUserId;
									pwd = loginBean.loginReqBean.mPassword;
									userData.mPassword = pwd;
									userData.mActivate = loginBean.loginReqBean.mIsActivate;
									
									// If user data cannot be saved, the error is reported and
									// nothing further is written.
									boolean setUserData = SharedPreferencesUtils.setUserData(context, userData);
									if (!setUserData) {
										ume = new UserMgrException(1130, "1151");
										if (listener != null) {
											listener.loginByUIDAndSessionListener(ume);
										}
										
										return;
									}
									
									//保存绑定信息
									UserMgrBean.BindInfo bindInfo = new UserMgrBean.BindInfo();
									bindInfo.mBindEmailState = loginBean.mUser.mBindEmailStatus;
									bindInfo.mUserBindEmail = loginBean.mUser.mBindEmail;
									bindInfo.mBindTelState = loginBean.mUser.mBindPhoneNumStatus;
									bindInfo.mUserBindTel = loginBean.mUser.mBindPhoneNum;
									SharedPreferencesUtils.setBindInfo(context, bindInfo);
								}
								//保存绑定的第三方账户
								SharedPreferencesUtils.setBindSnsAccount(context, "");
								if(loginBean.thirdParties != null) {
									StringBuffer stringBuffer = null;
									// For two entries the stored value is "<sns><item .../><item
									// .../></sns>"; only the user name goes through xmlAttr, and
									// the other attributes are inserted as they are.
									if(loginBean.thirdParties.size() > 0) {
										//把第三方信息写成XMl的格式用做display .
										stringBuffer = new StringBuffer();
										stringBuffer.append("<sns>");
										for(int i=0; i<loginBean.thirdParties.size(); i++) {
											ThirdParty thirdParty = loginBean.thirdParties.get(i);
											String item = "<item type=\""+thirdParty.mThirdPartyType+"\" SNSUserId=\""+thirdParty.mThirdPartyID+"\" SNSName=\""+SystemUtils.xmlAttr(thirdParty.mThirdPartyUserName)+"\" SNSPassword=\""+thirdParty.mThirdPatryPassword+"\"/>";
											stringBuffer.append(item);
										}
									}
									if(stringBuffer != null) {
										stringBuffer.append("</sns>");
										SharedPreferencesUtils.setBindSnsAccount(context, stringBuffer.toString());
									}
								}
								// Two ids are kept: mUserId from the login part and mUserServerId
								// from the reply's top-level user id.
								loginInfo.mUserId = loginBean.loginReqBean.mUserId;
								loginInfo.mUserServerId = loginBean.mUserId;
								loginInfo.mPassword = loginBean.loginReqBean.mPassword;
								loginInfo.mSession = loginBean.loginReqBean.mSession;
								loginInfo.mFirstLogin = loginBean.loginReqBean.mIsFirstLogin;
								loginInfo.mRemainTime = loginBean.loginReqBean.mRemainTime;
								loginInfo.mLoginTime = loginBean.loginReqBean.mLoginTime;
								//通知登录的用户和Session
								Intent notifyIntent = new Intent("org.coolpadpn.client.INFO_NOTIFICATION_EX");
								notifyIntent.putExtra("USERNAME", loginInfo.mUserServerId);
								notifyIntent.putExtra("SESSION_ID", loginInfo.mSession);
								context.sendBroadcast(notifyIntent);
								// If the session cannot be saved, the user data written above is
								// cleared by storing null, and the failure is reported.
								boolean setPreferenceLoginSession = SharedPreferencesUtils.setPreferenceLoginSession(context, loginInfo);
								if (!setPreferenceLoginSession) {
									SharedPreferencesUtils.setUserData(context, null);
									ume = new UserMgrException(1130, "1151");
									if (listener != null) {
										listener.loginByUIDAndSessionListener(ume);
									}
									
									return;
								}
								// Clears per-account values left by an earlier login: SNS jid,
								// bound devices, quick-login type reset to "0", private password
								// and the Sina info.
								SharedPreferencesUtils.setSNSJid(context, "");
								SharedPreferencesUtils.setBindDevices(context, null);
								SharedPreferencesUtils.setQuickLoginType(context, "0");
								// 设置私密密码
								SharedPreferencesUtils.setPrivatePassword(context,"");
								SharedPreferencesUtils.clearSinaInfo(context);
								
								//调用修改私密密码
								String privatePassword = SharedPreferencesUtils.getPrivatePassword(context);
								if(TextUtils.isEmpty(privatePassword)){
									final String phonePassword = SystemUtils.getPhonePrivatePassword(context);
									// The server is asked to set the phone's private password for
									// this user. Only when the callback reports type 0 is the MD5
									// of that password stored, or the MD5 of "-1" when the phone
									// has none.
									Controller.getInstance(context).modifyPrivatePassword(loginInfo.mUserServerId, phonePassword, new Result(){
										@Override
										public void modifyPrivatePasswordCallback(
												UserMgrException ume) {
											super.modifyPrivatePasswordCallback(ume);
											if(ume.getExceptionType() == 0){
												if(TextUtils.isEmpty(phonePassword)){
													SharedPreferencesUtils.setPrivatePassword(context, EncryptUtils.getMD5String("-1"));
												}else{
													SharedPreferencesUtils.setPrivatePassword(context, EncryptUtils.getMD5String(phonePassword));
												}
											}
										}
									});
								}
								
								
								// Registers the device account from values read back from
								// preferences after they were saved above.
								addCoolAccount(context, loginInfo.mPassword);
								// Success is reported with the server's own code, which is 0 here.
								ume = new UserMgrException(retCodeInt, rtnCode);
								if (listener != null) {
									listener.loginByUIDAndSessionListener(ume);
									// The login broadcasts are sent only when a listener exists
									// and this is not an update; data2 carries the password from
									// the user block, or empty.
									if(!isUpdate){
										Intent intent = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
										intent.putExtra("type", "login_resut");
										intent.putExtra("data1", loginBean.loginReqBean.mUserId);
										intent.putExtra("data2", pwd);
										intent.putExtra("data3", loginBean.mUserId);
										intent.putExtra("data4",loginByUidAndSesIdBean.mBusinessID);
										context.sendBroadcast(intent);
										
										Intent intent2 = new Intent("com.selrelia.android.usermgr.login");
										intent2.putExtra("data1", loginInfo.mUserServerId);
										intent2.putExtra("data2", loginInfo.mSession);
										context.sendBroadcast(intent2);
									}
									return;
								}
							}
						} else if (retCodeInt == 1105){
							ume = new UserMgrException(retCodeInt, rtnCode);
							listener.loginByUIDAndSessionListener(ume);
							return;
						} else {
							// Any other code is wrapped with its numeric value and its text and
							// delivered just below.
							ume = new UserMgrException(retCodeInt, rtnCode);
						}
						if (ume != null && listener != null) {
							listener.loginByUIDAndSessionListener(ume);
						}
						
					} else {
						LogUtils.e("jdoe", "rtnCode is null");
						ume = new UserMgrException(1130, "1151");
						if (listener != null) {
							listener.loginByUIDAndSessionListener(ume);
						}
					}
				}
			} catch (UserMgrException e) {
				ume = e;
				if (listener != null) {
					listener.loginByUIDAndSessionListener(ume);
				}
			} catch (NullPointerException e) {
				ume = new UserMgrException(1131, "1151");
				if (listener != null) {
					listener.loginByUIDAndSessionListener(ume);
				}
			}
		} else {
			// A null context or null data object is reported as code 1131.
			ume = new UserMgrException(1131, "1151");
			listener.loginByUIDAndSessionListener(ume);
		}
	}
	
	// 此操作不支持该方式
	@Override
	public void open(Context context, Object object,
			boolean isAutoLogin, boolean isSavePwd,
			UserMgringListener listener) {
	}
	
	   /**
	    * Runs the same request and storage steps as open, with no listener, broadcasts,
	    * private-password change or account registration. It also stores the new-user flag. It
	    * returns true only after a full save on code 0. Codes other than 0 and 1105, and caught
	    * exceptions, fall through to the superclass. The other failures return false directly.
	    */
	   @Override
		public boolean openBooleanRe(final Context context, Object object) {
			boolean bRet=false;
			LoginByUidAndSesIdBean loginByUidAndSesIdBean = (LoginByUidAndSesIdBean) object;
			if ((object != null) && (context != null)) {
				//设置UserGid和Session
				HashMap<String, Object> sessionMap = new HashMap<String, Object>();
				loginByUidAndSesIdBean.mPrivatePassword = SystemUtils.getPhonePrivatePassword(context);
				sessionMap.put("UserGid", loginByUidAndSesIdBean.mUserId);
				sessionMap.put("Session", loginByUidAndSesIdBean.mSession);
				sessionMap.put("ProtocolCode", "0217");
				Header header = ProtocolUtils.getHeader(context, sessionMap);
				loginByUidAndSesIdBean.setHeader(header);
				try {
					Request request = RequestFactory.getInstance(context,
							HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
							ProtocolUtils.getMessage(context, loginByUidAndSesIdBean));
					String xml = request.open();
					// A null reply returns false without trying the superclass.
					if (xml == null) {
						
						bRet=false;
						return bRet;
					} else {
						LoginByUidAndSesIdBean loginBean = ((LoginByUidAndSesIdBean) Message.getInstance().getResponse(xml, LoginByUidAndSesIdBean.class));
						String rtnCode = loginBean.getRtnCode();
						if (rtnCode != null) {
							LogUtils.e("jdoe", "rtnCode : " + rtnCode);
							int retCodeInt = Integer.valueOf(rtnCode);
							if (retCodeInt == 0) {
								//存本机的Session,UserID,Password
								LoginInfo loginInfo = new LoginInfo();
								// A success reply without a usable user id returns false directly.
								if ((loginBean.loginReqBean == null) || TextUtils.isEmpty(loginBean.loginReqBean.mUserId)) {
									bRet=false;
									return bRet;
								} else {
									UserMgrBean.UserData userData = new UserMgrBean.UserData();
									if(loginBean.mUser != null) {
										userData = getDaoUser(context,loginBean.mUser);
									
										//保存用户信息
										
										userData.mUserId = loginBean.loginReqBean.mUserId;
										String pwd = loginBean.loginReqBean.mPassword;
										userData.mPassword = pwd;
										userData.mActivate = loginBean.loginReqBean.mIsActivate;
										
										// A failed save of user data stops here with false, before
										// bind info or the session are written.
										boolean setUserData = SharedPreferencesUtils.setUserData(context, userData);
										if (!setUserData) {
											bRet=false;
											
											return bRet;
											
										}
										
										//保存绑定信息
										UserMgrBean.BindInfo bindInfo = new UserMgrBean.BindInfo();
										bindInfo.mBindEmailState = loginBean.mUser.mBindEmailStatus;
										bindInfo.mUserBindEmail = loginBean.mUser.mBindEmail;
										bindInfo.mBindTelState = loginBean.mUser.mBindPhoneNumStatus;
										bindInfo.mUserBindTel = loginBean.mUser.mBindPhoneNum;
										SharedPreferencesUtils.setBindInfo(context, bindInfo);
									}
									//保存绑定的第三方账户
									SharedPreferencesUtils.setBindSnsAccount(context, "");
									if(loginBean.thirdParties != null) {
										StringBuffer stringBuffer = null;
										if(loginBean.thirdParties.size() > 0) {
											//把第三方信息写成XMl的格式用做display .
											stringBuffer = new StringBuffer();
											stringBuffer.append("<sns>");
											for(int i=0; i<loginBean.thirdParties.size(); i++) {
												ThirdParty thirdParty = loginBean.thirdParties.get(i);
												String item = "<item type=\""+thirdParty.mThirdPartyType+"\" SNSUserId=\""+thirdParty.mThirdPartyID+"\" SNSName=\""+SystemUtils.xmlAttr(thirdParty.mThirdPartyUserName)+"\" SNSPassword=\""+thirdParty.mThirdPatryPassword+"\"/>";
												stringBuffer.append(item);
											}
										}
										if(stringBuffer != null) {
											stringBuffer.append("</sns>");
											SharedPreferencesUtils.setBindSnsAccount(context, stringBuffer.toString());
										}
									}
									loginInfo.mUserId = loginBean.loginReqBean.mUserId;
									loginInfo.mUserServerId = loginBean.mUserId;
									loginInfo.mPassword = loginBean.loginReqBean.mPassword;
									loginInfo.mSession = loginBean.loginReqBean.mSession;
									loginInfo.mFirstLogin = loginBean.loginReqBean.mIsFirstLogin;
									loginInfo.mRemainTime = loginBean.loginReqBean.mRemainTime;
									loginInfo.mLoginTime = loginBean.loginReqBean.mLoginTime;
									// As in open, a failed session save clears the stored user
									// data before returning false.
									boolean setPreferenceLoginSession = SharedPreferencesUtils.setPreferenceLoginSession(context, loginInfo);
									if (!setPreferenceLoginSession) {
										SharedPreferencesUtils.setUserData(context, null);
										bRet=false;
										return bRet;
									}
									// This variant also stores whether the server marks the user
									// as new.
									SharedPreferencesUtils.setIsNewUser(context, loginBean.loginReqBean.mIsNewUser);
									SharedPreferencesUtils.setSNSJid(context, "");
									SharedPreferencesUtils.setBindDevices(context, null);
									SharedPreferencesUtils.setQuickLoginType(context, "0");
									// 设置私密密码
									SharedPreferencesUtils.setPrivatePassword(context,"");
									SharedPreferencesUtils.clearSinaInfo(context);
									
									bRet=true;
								}
							} else if (retCodeInt == 1105){
								// Code 1105 returns false at once and skips the superclass.
								bRet=false;
								return bRet;
							} else {
								// Other codes keep false and reach the superclass call below.
								bRet=false;
							}
							
							
						} else {
							LogUtils.e("jdoe", "rtnCode is null");
							bRet=false;
							return bRet;
						}
					}
				} catch (UserMgrException e) {
					// Caught exceptions only set false, so control reaches the superclass call
					// below.
					bRet=false;
				} catch (NullPointerException e) {
					bRet=false;
				}
			} else {
				bRet=false;
				return bRet;
			}
			// Reached only on success or after a non-zero code other than 1105 or a caught
			// exception; the last two defer to the superclass's result.
			if(!bRet){
				return super.openBooleanRe(context, object);
			}
		  
		  return bRet;
				
		}
	/**
	 * Registers the account from the login info and user data stored in preferences, and only when
	 * both can be read back. Any exception is logged and swallowed, so a failed registration does
	 * not change the login result already decided by the caller.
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
