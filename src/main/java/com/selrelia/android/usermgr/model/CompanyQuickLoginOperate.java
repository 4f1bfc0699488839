/*
 * Performs a quick login with a QuickLoginBean and, on success, stores the returned session, user
 * data, bind info and third-party bindings in shared preferences before notifying the caller. The
 * three-argument open runs the whole flow in one call. It hashes the password unless isUpdate is
 * set, builds a protocol header and message, sends them through an HttpRequest, parses the reply
 * into another QuickLoginBean and branches on its return code. Outcomes reach the caller through
 * kyhLoginListener as a UserMgrException carrying a code. After a success it registers an account
 * via addCoolAccount and sends broadcasts announcing the login.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.QuickLoginBean;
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

public class CompanyQuickLoginOperate extends NetOperate {

	/**
	 * When false, open treats mPassword as plain text and MD5-hashes it before sending. When true,
	 * mPassword is sent as it stands and the post-login broadcasts are skipped.
	 */
	public boolean isUpdate = false;

	/**
	 * This overload has an empty body, so the auto-login and save-password flags have no effect
	 * for this operation.
	 */
	@Override
	public void open(Context _context, Object _obj,
			boolean isAutoLogin, boolean isSavePws,
			UserMgringListener _listener) {

	}

	/**
	 * Waits for request.open to return the response string, then reports the result to the
	 * listener; each early return follows exactly one listener call.
	 */
	@Override
    public void open(
            Context _context,
            Object _obj,
            UserMgringListener _listener) {
		QuickLoginBean _loginbsc = (QuickLoginBean) _obj;
		if (_obj == null || _context == null) {
			_listener.kyhLoginListener(new UserMgrException(
					1131,
					"1151"));
			return;
		}
		
		HashMap<String, Object> _header = new HashMap<String, Object>();
		// Keeps the caller's original mPassword, because the non-update branch below overwrites it
		// with the hash.
		String md5inputpassword = _loginbsc.mPassword;
		String localPassword	= "";
		// For a fresh login, mPassword becomes the MD5 of the typed password, and localPassword
		// holds that same hash for UserData, LoginInfo and the broadcast.
		if(!isUpdate) {
			localPassword	= EncryptUtils.getMD5String(_loginbsc.mPassword);
			_loginbsc.mPassword = localPassword;
		} else {
			localPassword = _loginbsc.mPassword;
		}
		_loginbsc.mPrivatePassword = SystemUtils.getPhonePrivatePassword(_context);
		_header.put("UserGid",_loginbsc.mUserId);
		_header.put("Session", "");
		// There is no session yet, so it is sent empty; protocol code 0801 selects this request
		// type.
		_header.put("ProtocolCode", "0801");
		
		Header header = ProtocolUtils.getHeader(_context, _header);
		_loginbsc.setHeader(header);
		try {
			Request _request = RequestFactory.getInstance(
					_context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(_context,
							_loginbsc));
			String _response = _request.open();

			if (_response != null) {
				QuickLoginBean loginResult = Message
						.getInstance().getResponse(_response,
								QuickLoginBean.class);
				String rtnCode = loginResult.getRtnCode();
				if (rtnCode != null) {
					LogUtils.e("companyLogin", "rtnCode : " + rtnCode);
					// A code of 0 means success and 1105 is reported and returns at once; any
					// other code falls through to the generic listener call further down.
					int retCode = Integer.valueOf(rtnCode);
					if (0 == retCode) {
						// When the server returns no private password, the MD5 of "-1" is stored
						// as a marker; otherwise the MD5 of the returned value is stored.
						if (TextUtils.isEmpty(loginResult.mPrivatePassword)) {
							SharedPreferencesUtils
									.setPrivatePassword(
											_context,
											EncryptUtils
													.getMD5String("-1"));
						} else {
							SharedPreferencesUtils
									.setPrivatePassword(
											_context,
											EncryptUtils
													.getMD5String(loginResult.mPrivatePassword));
						}
						LoginInfo logInfo = new LoginInfo();

						// Without a server user id and session the login cannot be recorded, so
						// nothing more is saved and code 1130 is reported.
						if (loginResult.loginReqBean == null
								|| TextUtils
										.isEmpty(loginResult.loginReqBean.mUserId)
								|| TextUtils
										.isEmpty(loginResult.loginReqBean.mSession)) {
							_listener.kyhLoginListener(new UserMgrException(
									1130,
									"1151"));
							LogUtils.e("companyLogin", " can't get login info ");
							return;
						}

						UserMgrBean.UserData data = new UserMgrBean.UserData();
						// User data and bind info are written only when the server sent user info;
						// otherwise whatever user data was stored before is kept.
						if (loginResult.mUserInfo != null) {
							data = getDaoUserEx(_context,
									loginResult.mUserInfo);
							// Fields from getDaoUserEx are overridden with the login id, the
							// hashed password and the activation flag from loginReqBean.
							data.mUserId = _loginbsc.mUserId;
							data.mPassword = localPassword;
							data.mActivate = loginResult.loginReqBean.mIsActivate;
							if (!SharedPreferencesUtils.setUserData(_context,
									data)) {
								_listener.kyhLoginListener(new UserMgrException(
										1130,
										"1151"));
								LogUtils.e("companyLogin", " user data save error");
								return;
							}

							UserMgrBean.BindInfo bindInfo = new UserMgrBean.BindInfo();
							bindInfo.mBindEmailState = loginResult.mUserInfo.mBEmailStatus;
							bindInfo.mUserBindEmail = loginResult.mUserInfo.mBindEmail;
							bindInfo.mBindTelState = loginResult.mUserInfo.mBNumStatus;
							bindInfo.mUserBindTel = loginResult.mUserInfo.mBindPhoneNum;
							bindInfo.mUserBindCompany = loginResult.mUserInfo.mCompEmail;
							bindInfo.mBindCompanyState = loginResult.mUserInfo.mCompEmailS;
							SharedPreferencesUtils.setBindInfo(_context,
									bindInfo);

						}
						// Clears the previous SNS binding first, so a response without third
						// parties leaves it empty.
						SharedPreferencesUtils.setBindSnsAccount(_context, "");
						// Bound third-party accounts are stored as an <sns> XML fragment
						if (loginResult.thirdParties != null) {
							// The buffer is created only for a non-empty list, so an empty list
							// keeps the stored value "". One party of type 1 gives <sns><item
							// type="1" SNSUserId=... SNSName=... SNSPassword=.../></sns>; only the
							// user name passes through xmlAttr.
							StringBuffer bindSnsInfo = null;
							if (loginResult.thirdParties.size() > 0) {
								bindSnsInfo = new StringBuffer();
								bindSnsInfo.append("<sns>");
							}
							for (int i = 0; i < loginResult.thirdParties.size(); i++) {
								ThirdParty party = loginResult.thirdParties
										.get(i);
								String binfo = "<item type=" + "\""
										+ party.mThirdPartyType + "\""
										+ " SNSUserId=" + "\""
										+ party.mThirdPartyID + "\""
										+ " SNSName=" + "\""
										+ SystemUtils.xmlAttr(party.mThirdPartyUserName) + "\""
										+ " SNSPassword=" + "\""
										+ party.mThirdPatryPassword + "\"/>";
								bindSnsInfo.append(binfo);
							}
							if (bindSnsInfo != null) {
								bindSnsInfo.append("</sns>");
								SharedPreferencesUtils.setBindSnsAccount(_context,
										bindSnsInfo.toString());
							}
						}

						logInfo.mUserId = _loginbsc.mUserId;
						logInfo.mUserServerId = loginResult.loginReqBean.mUserId;
						logInfo.mPassword = localPassword;
						logInfo.mSession = loginResult.loginReqBean.mSession;
						logInfo.mFirstLogin = loginResult.loginReqBean.mIsFirstLogin;
						logInfo.mRemainTime = loginResult.loginReqBean.mRemainTime;
						logInfo.mLoginTime = loginResult.loginReqBean.mLoginTime;
						
						// Broadcasts the server user id and session right away, before the login
						// info below is saved.
						Intent it = new Intent("org.coolpadpn.client.INFO_NOTIFICATION_EX");
				        it.putExtra("USERNAME", loginResult.loginReqBean.mUserId);
				        it.putExtra("SESSION_ID", loginResult.loginReqBean.mSession);
				        _context.sendBroadcast(it);
								
						// If the session cannot be saved, the user data written above is cleared
						// with null before code 1130 is reported.
						if (!SharedPreferencesUtils
								.setPreferenceLoginSession(_context, logInfo)) {
							SharedPreferencesUtils.setUserData(_context, null);
							_listener.kyhLoginListener(new UserMgrException(
									1130,
									"1151"));
							LogUtils.e("companyLogin", " login info save error");
							return;
						}
						SharedPreferencesUtils.setIsNewUser(_context, loginResult.loginReqBean.mIsNewUser);

						// Resets the SNS jid, bound devices, quick-login type and Sina info for
						// the newly logged-in user.
						SharedPreferencesUtils.setSNSJid(_context, "");
						SharedPreferencesUtils.setBindDevices(_context, null);
						
						SharedPreferencesUtils.setQuickLoginType(_context, "0");
						
						// The private password stored above is cleared here, so the check below
						// sends the phone's private password to the server whenever the stored
						// value reads back empty.
						SharedPreferencesUtils.setPrivatePassword(_context, "");
						SharedPreferencesUtils.clearSinaInfo(_context);
						
						String mPhonePassword = SharedPreferencesUtils.getPrivatePassword(_context);
						if(TextUtils.isEmpty(mPhonePassword)) {
							final String phonePassword = SystemUtils.getPhonePrivatePassword(_context);
							// The callback runs later; only when the exception type is 0 does it
							// store the MD5 of the phone password, or the MD5 of "-1" if that
							// password is empty.
							Controller.getInstance(_context).modifyPrivatePassword(logInfo.mUserServerId, phonePassword,new Result() {
								@Override
								public void modifyPrivatePasswordCallback(
										UserMgrException _exception) {
									super.modifyPrivatePasswordCallback(_exception);
									if(_exception.getExceptionType() == 0) {
										if(TextUtils.isEmpty(phonePassword)) {
											SharedPreferencesUtils.setPrivatePassword(_context, EncryptUtils.getMD5String("-1"));
										} else {
											SharedPreferencesUtils.setPrivatePassword(_context, EncryptUtils.getMD5String(phonePassword));
										}
									}
								}

							
							});
						}
						// Reads back the saved LoginInfo and UserData, so it must run after both
						// have been persisted.
						addCoolAccount(_context, md5inputpassword);
						
						if (_listener != null) {
								_listener.kyhLoginListener(new UserMgrException(
										retCode,
										rtnCode));
								// The listener has already been told of success with code 0; the
								// login broadcasts are sent only for a fresh login, not when
								// isUpdate is set.
								if(!isUpdate) {
									Intent it2 = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
							        it2.putExtra("type", "login_resut");
							        it2.putExtra("data1", _loginbsc.mUserId);
							        it2.putExtra("data2",localPassword);
							        it2.putExtra("data3",loginResult.mUserId);
							        it2.putExtra("data4",_loginbsc.mBusinessID);
							        _context.sendBroadcast(it2);
									Log.v("LOGIN_DEV", "KYQUICKLOGIN:loginBean.mBusinessID" +_loginbsc.mBusinessID);
									Intent itLogin = new Intent("com.selrelia.android.usermgr.login");
									itLogin.putExtra("data1",logInfo.mUserServerId);
							        itLogin.putExtra("data2", logInfo.mSession);
							        _context.sendBroadcast(itLogin);
								}
								return;
						}

					} else if (1105 == retCode) {
						_listener.kyhLoginListener(new UserMgrException(
								retCode,
								rtnCode));
						return;
					}
					// Reached for non-zero codes other than 1105, and for a success when the
					// listener is null.
					if (_listener != null) {
						_listener.kyhLoginListener(new UserMgrException(
								retCode, rtnCode));
					}
				} else {
					LogUtils.e("companyLogin", "rtnCode is null");
					if (_listener != null) {
						_listener.kyhLoginListener(new UserMgrException(
								1130,
								"1151"));
					}
				}

			} else {
				LogUtils.e("companyLogin", " no response info get! ");
				if (_listener != null) {
					_listener.kyhLoginListener(new UserMgrException(
							1130,
							"1151"));
				}
			}

		} catch (UserMgrException e) {
			// A UserMgrException from the request or parsing is passed to the listener unchanged.
			LogUtils.e("companyLogin", " catch exception when loging!");
			if (_listener != null) {
				_listener.kyhLoginListener(e);
			}
		} catch (NullPointerException ne) {
			// A NullPointerException anywhere in the flow, for example from missing response
			// fields, is reported as code 1131.
			LogUtils.e("companyLogin", " login info is null");
			if (_listener != null) {
				_listener.kyhLoginListener(new UserMgrException(
						1131,
						"1151"));
			}
		}
	}

	/**
	 * Builds the account from the LoginInfo and UserData just persisted. It does nothing if either
	 * is missing and logs any exception, so account registration never fails the login.
	 */
	private void addCoolAccount(Context _context, String password) {
		try {
			LoginInfo l = SharedPreferencesUtils.getLoginInfo(_context);
			UserMgrBean.UserData data = SharedPreferencesUtils.getUserData(_context);
			if (data != null && l != null) {
				UserAccountMgrImpl mrg = UserAccountMgrImpl.getAccountMgr();
				mrg.addCYAccount(_context, l.mUserServerId, l.mUserId,
						l.mPassword, data.mNickName, l.mSession, data.mIconUrl);
			}
		} catch (SecurityException ex) {
			LogUtils.e("account_dev", "add account error cause:" + ex.getMessage());
		} catch (Exception ex) {
			LogUtils.e("account_dev", "add account error cause:" + ex.getMessage());
		}
	}
	
}
