/*
 * Performs a one-key login against the user-management server and reports the outcome both to the
 * listener and in a returned string map. openRE builds a request from a device string (IMEI joined
 * to the SIM serial) plus the caller's PhoneNum and BusinessID, sends it with protocol code 0093,
 * and branches on the server's return code. For 1150 and 1149 with type 1 or 2 it stores the
 * session, resets related preferences, may upload a private password asynchronously and sends
 * broadcasts. The SIM serial is cached in the static StringUtils.messageSim and read from
 * telephony only while that field is empty.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.ActivateOneKeyBean;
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
import com.selrelia.android.usermgr.utils.FileLogAdapter;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.selrelia.android.usermgr.utils.StringUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;
import com.mediatek.telephony.TelephonyManagerEx;
import com.zenlalio.android.telephony.CPTelephonyManager;

import java.util.HashMap;

public class QuickLoginOperate extends NetOperate {

	/**
	 * Separator placed between the IMEI and the SIM serial in the device string sent as mEsn; it
	 * is not used as a log tag.
	 */
	private static final String TAG = "@";
	
	@Override
	public HashMap<String, String> openRE(Context context, Object receiver, final UserMgringListener userMgringListener) {
		// Callers read keys 0 and 3, which start as empty and 1151; every early return leaves
		// these defaults in place, and only the server-code branches overwrite them, with key 1
		// written only for 1148 and key 2 only by the code branches.
		final HashMap<String, String> result = new HashMap<String, String>();
		result.put("0", "");
		result.put("3", "1151");
		
		// A null context is reported as 1131 without the 1151 detail code that most later failures
		// carry.
		if(context == null) {
			LogUtils.i("thz", "context is null");
			userMgringListener.quickLoginListener(new UserMgrException(1131), "","");
			return result;
		}
		
		// The receiver must be a HashMap of strings holding PhoneNum and BusinessID; a missing key
		// leaves that bean field null, and any other type throws a ClassCastException that is not
		// caught here.
		@SuppressWarnings("unchecked")
		HashMap<String, String> hashMap = (HashMap<String, String>) receiver;
		
		ActivateOneKeyBean activateBean = new ActivateOneKeyBean();
		
		// The serial is read once and kept in a static field shared by later calls, so it is
		// re-read only while it is still empty.
		if (TextUtils.isEmpty(StringUtils.messageSim)) {
			StringUtils.messageSim = getSimSerialNumber(context);
		}
		
		// For IMEI A and serial B the device string is A@B; an empty serial gives A@.
		String imei = SystemUtils.getPhoneImei(context)+TAG+StringUtils.messageSim;
		FileLogAdapter.writeFileIncreament("quickLogin", "QuickLoginOperate ----->openRE() : imei is "+imei);
		if(TextUtils.isEmpty(imei)) {
			FileLogAdapter.writeFileIncreament("quickLogin", "QuickLoginOperate ----->openRE() : imei is null");
			LogUtils.i("thz", "imei is null");
			userMgringListener.quickLoginListener(new UserMgrException(1131,"1151"), "","");
			return result;
		}
		
		HashMap<String, Object> headerAttribute = new HashMap<String, Object>();
		activateBean.mEsn = imei;
		activateBean.mPhonenum = hashMap.get("PhoneNum");
		activateBean.mBusinessId = hashMap.get("BusinessID");
		
		// Only the protocol code is set explicitly; ProtocolUtils.getHeader fills in the rest of
		// the header.
		headerAttribute.put("ProtocolCode", "0093");
		Header header = ProtocolUtils.getHeader(context, headerAttribute);
		activateBean.setHeader(header);
		
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, 
			                                             ProtocolUtils.getMessage(context, activateBean));
			String response = request.open();
			if(TextUtils.isEmpty(response)) {
				FileLogAdapter.writeFileIncreament("quickLogin", "QuickLoginOperate ----->openRE() : response is null");
				LogUtils.i("thz", "response is null");
				userMgringListener.quickLoginListener(new UserMgrException(1130,"1151"), "","");
				return result;
			}
			// The raw response text is parsed into the same bean type that was sent.
			ActivateOneKeyBean responseBean = Message.getInstance().getResponse(response, ActivateOneKeyBean.class);
			
			if(responseBean == null) {
				FileLogAdapter.writeFileIncreament("quickLogin", "QuickLoginOperate ----->openRE() : responseBean is null");
				LogUtils.i("thz", "responseBean is null");
				userMgringListener.quickLoginListener(new UserMgrException(1130), "","");
				return result;
			}
			
			String rtnCode = responseBean.getRtnCode();
			if(TextUtils.isEmpty(rtnCode)) {
				FileLogAdapter.writeFileIncreament("quickLogin", "QuickLoginOperate ----->openRE() : rtnCode is null");
				LogUtils.i("thz", "rtnCode is null");
				userMgringListener.quickLoginListener(new UserMgrException(1131,"1151"), "","");
				return result;
			}
			
			FileLogAdapter.writeFileIncreament("quickLogin", "QuickLoginOperate ----->openRE() : rtnCode is  "+rtnCode);
			// A non-numeric code raises NumberFormatException, which neither catch clause below
			// handles, so it propagates to the caller.
			int rtnValue = Integer.valueOf(rtnCode);
			// 1150 and 1149 are handled identically, and both require a login type and a server
			// user id.
			if( rtnValue == 1150 || rtnValue == 1149) {
				if(TextUtils.isEmpty(responseBean.mType) || TextUtils.isEmpty(responseBean.mUserId)) {
					userMgringListener.quickLoginListener(new UserMgrException(1130,"1151"), "","");
					return result;
				}
				// Only types 1 and 2 store a session; any other non-empty type goes straight to
				// the listener and result updates below.
				if("1".equals(responseBean.mType) || "2".equals(responseBean.mType)) {
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.mSession = responseBean.mSession;
					// mUserId takes the phone number, while mUserServerId takes the server's user
					// id; the login broadcast below sends the server id.
					loginInfo.mUserId = responseBean.mPhonenum;
					loginInfo.mUserServerId = responseBean.mUserId;
					loginInfo.mRegisterType = "1";
					loginInfo.mFirstLogin = "1";
					loginInfo.mLoginTime = responseBean.mLoginTime;

					// Type 2 sets mFirstLogin to 0, and type 1 keeps it at 1.
					if("2".equals(responseBean.mType)) {
						loginInfo.mFirstLogin = "0";
					}

					// If the session cannot be saved, 1130/1151 is returned before any other
					// preference is changed.
					boolean flag = SharedPreferencesUtils.setPreferenceLoginSession(context, loginInfo);
					if(!flag) {
						userMgringListener.quickLoginListener(new UserMgrException(1130,"1151"), "","");
						return result;
					} else {
						// Clears SNS, password, device, bind and Sina data, so only the values
						// written in the following lines remain for the new login.
						SharedPreferencesUtils.setIsNewUser(context, responseBean.mIsNewUser);
						SharedPreferencesUtils.setBindSnsAccount(context, "");
						SharedPreferencesUtils.setSNSJid(context, "");

						SharedPreferencesUtils.setQuickLoginType(context,responseBean.mType);
						SharedPreferencesUtils.setPrivatePassword(context, "");
						SharedPreferencesUtils.setBindDevices(context, null);
						SharedPreferencesUtils.setBindInfo(context, null);
						SharedPreferencesUtils.clearSinaInfo(context);

						//记录刚注册获取验证码时候的手机号码为已经绑定手机
						UserMgrBean.BindInfo bindInfo = new UserMgrBean.BindInfo();
						bindInfo.mUserBindTel = responseBean.mPhonenum;
						bindInfo.mBindTelState = "1";
						SharedPreferencesUtils.setBindCell(context, bindInfo);
						// The user data records the phone number as the user id and marks the
						// account as activated with 1.
						UserMgrBean.UserData userData = new UserMgrBean.UserData();
						userData.mUserId = responseBean.mPhonenum;
						userData.mActivate = "1";
						SharedPreferencesUtils.setUserData(context, userData);

						// When no private password is stored, the device's password is sent
						// through the Controller. Its MD5 is stored locally only when the
						// callback's exception type is 0, and an empty device password is stored
						// as the MD5 of -1.
						String pwd = SharedPreferencesUtils.getPrivatePassword(context);
						if(TextUtils.isEmpty(pwd)) {
							final String phonePassword = SystemUtils.getPhonePrivatePassword(context);
							Controller.getInstance(context).modifyPrivatePassword(responseBean.mUserId, phonePassword, new Result() {
								@Override
								public void modifyPrivatePasswordCallback(UserMgrException userMgrException) {
									super.modifyPrivatePasswordCallback(userMgrException);
									UserMgrException exception = userMgrException;
									if(exception.getExceptionType() == 0) {
										if(TextUtils.isEmpty(phonePassword)) {
											SharedPreferencesUtils.setPrivatePassword(context, EncryptUtils.getMD5String("-1"));
										} else {
											SharedPreferencesUtils.setPrivatePassword(context, EncryptUtils.getMD5String(phonePassword));
										}
									}
								}
							});
						}

						// data1 holds the server user id and data3 the phone number; data4 takes
						// the business id from the request bean, not from the response.
						Intent intentInfoModify = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
						intentInfoModify.putExtra("type", "login_resut");
						intentInfoModify.putExtra("data1", responseBean.mUserId);
						intentInfoModify.putExtra("data2", "");
						intentInfoModify.putExtra("data3", responseBean.mPhonenum);
						intentInfoModify.putExtra("data4", activateBean.mBusinessId);
						context.sendBroadcast(intentInfoModify);
						
						Intent intentLogin = new Intent("com.selrelia.android.usermgr.login");
						intentLogin.putExtra("data1", loginInfo.mUserServerId);
						intentLogin.putExtra("data2", loginInfo.mSession);
						context.sendBroadcast(intentLogin);
					}

				}
				
				// Runs for every 1150/1149 response that has a type and a user id, including types
				// other than 1 and 2, and reports exception type 0 with the server's code.
				if(userMgringListener != null) {
					userMgringListener.quickLoginListener(new UserMgrException(0,rtnCode),responseBean.mType,"");
				}

				result.put("0", "0");
				result.put("2", responseBean.mType);
				result.put("3", "0");
				
				// Runs after the listener has been notified; addCoolAccount logs and absorbs its
				// own errors, so they do not change the result map.
				addCoolAccount(context,SharedPreferencesUtils.getLoginInfo(context).mPassword);
				
				// Broadcasts the server user id and session taken directly from the response.
				Intent intent = new Intent("org.coolpadpn.client.INFO_NOTIFICATION_EX");
				intent.putExtra("USERNAME", responseBean.mUserId);
				intent.putExtra("SESSION_ID", responseBean.mSession);
				context.sendBroadcast(intent);
			} else {
				// For 1148 no session is stored; the listener gets the type and phone number, the
				// type is saved, and the phone number is returned under key 1.
				if(1148 == rtnValue) {
					if(TextUtils.isEmpty(responseBean.mType)) {
						userMgringListener.quickLoginListener(new UserMgrException(1130, "1151"), "","");
						return result;
					}
					userMgringListener.quickLoginListener(new UserMgrException(0, rtnCode), 
							                                 responseBean.mType,responseBean.mPhonenum);
					
					SharedPreferencesUtils.setQuickLoginType(context, responseBean.mType);
					
					result.put("0", "0");
					result.put("1", responseBean.mPhonenum);
					result.put("2", responseBean.mType);
					result.put("3", "0");
				} else if (1146 == rtnValue){
					userMgringListener.quickLoginListener(new UserMgrException(rtnValue, rtnCode), "3","");

					result.put("0", String.valueOf(rtnValue));
					result.put("2", "3");
					result.put("3", String.valueOf(rtnValue));
				} else {
					if (1122 == rtnValue) {
						// 1122 is reported to the caller as 1151
						rtnValue = 1151;
						rtnCode = "1151";
					}
					// For example, a server code of 1122 reaches the listener and keys 0 and 3 as
					// 1151, while a code such as 1200 passes through unchanged.
					userMgringListener.quickLoginListener(new UserMgrException(rtnValue, rtnCode), "","");

					result.put("0", String.valueOf(rtnValue));
					result.put("3", String.valueOf(rtnValue));
				}
			}
			
		} catch(UserMgrException e) {
			// A UserMgrException from the request reaches the listener unchanged, and a
			// NullPointerException becomes 1131/1151; in both cases the map keeps whatever was
			// written before the throw.
			userMgringListener.quickLoginListener(e, "","");
		} catch(NullPointerException e) {
			userMgringListener.quickLoginListener(new UserMgrException(1131,"1151"), "","");
		}
		return result;
	}
	
	/**
	 * Reads the stored login info and user data, and only when both exist passes the ids,
	 * password, nickname, session and icon URL to the account manager. SecurityException and any
	 * other Exception are logged and swallowed.
	 */
	private void addCoolAccount(Context ct,String pwd){
		try {
			LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(ct);
			UserMgrBean.UserData userData = SharedPreferencesUtils.getUserData(ct);
			if(userData != null && loginInfo != null){
				UserAccountMgrImpl.getAccountMgr().addCYAccount(ct, loginInfo.mUserServerId, loginInfo.mUserId, loginInfo.mPassword, userData.mNickName, loginInfo.mSession, userData.mIconUrl);
			}
		} catch (SecurityException e) {
			LogUtils.e("zhangyao", "add account error cause:" + e.getMessage());
		} catch (Exception e) {
			LogUtils.e("zhangyao", "add account error cause:" + e.getMessage());
		}
	}
			
	/**
	 * Discards the result map, so callers of open see the outcome only through the listener.
	 */
	@Override
	public void open(Context context, Object receiver, final UserMgringListener userMgringListener) {
		openRE(context, receiver, userMgringListener);
	}
	
	/**
	 * Class.forName forces each class to load before it is used. After that check, the slot from
	 * getPhoneId (1 or 2) is passed unchanged to CPTelephonyManager and minus one to
	 * TelephonyManagerEx, so slot 2 reads index 1 there.
	 */
	private String getSimSerialNumber(final Context context) {
        String simSerialNumber = "";
        // 强制加载CPTelephonyManager类，如果不存在则尝试加载TelephonyManagerEx类，都不存在时使用系统接口
        try {
            Class.forName(CPTelephonyManager.class.getName());
        } catch (ClassNotFoundException e) { 
            try {
                Class.forName(TelephonyManagerEx.class.getName());
            } catch (Throwable t) {
            	simSerialNumber = getNativeSimSerialNumber(context);
            	return simSerialNumber;
            }
        } catch (Throwable t) {
        	simSerialNumber = getNativeSimSerialNumber(context);
        	return simSerialNumber;
        }

        int id = getPhoneId();
        try {
            simSerialNumber = CPTelephonyManager.getDefault()
                    .getDualSimSerialNumber(id);
        } catch (Exception e) { 
			try {
				// Reached only when the first call throws an Exception; any Error from this second
				// attempt falls back to the platform TelephonyManager.
				simSerialNumber = TelephonyManagerEx.getDefault()
						.getSimSerialNumber(id - 1);
			} catch (NoSuchMethodError e2) {
				simSerialNumber = getNativeSimSerialNumber(context);
				return simSerialNumber;
			} catch (NoClassDefFoundError e2) {
				simSerialNumber = getNativeSimSerialNumber(context);
				return simSerialNumber;
			} catch (Throwable t) {
				simSerialNumber = getNativeSimSerialNumber(context);
				return simSerialNumber;
			}
        } catch (Throwable t) {
            // 其他错误时保持空串
        }

        // Only the results of the two class-specific calls are turned from null into an empty
        // string; the platform fallbacks return directly and can return null.
        if (simSerialNumber == null) {
            simSerialNumber = "";
        }
        return simSerialNumber;
    }
	
    /**
     * Uses the platform TelephonyManager's serial for the default SIM, which can be null when no
     * SIM serial is available.
     */
    private String getNativeSimSerialNumber(final Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getSimSerialNumber();
    }
	
    /**
     * Starts at 1 and asks CPTelephonyManager for the preferred slot; if that call fails, it picks
     * 2 when TelephonyManagerEx reports no device id for index 0. For example, a preferred id of 0
     * or 3 is forced back to 1 below.
     */
    private int getPhoneId() {
        int id = 1;

        // 强制加载CPTelephonyManager类，如果不存在则尝试加载TelephonyManagerEx类，都不存在时返回默认值
        try {
            Class.forName(CPTelephonyManager.class.getName());
        } catch (ClassNotFoundException e) {
            try {
                Class.forName(TelephonyManagerEx.class.getName());
            } catch (Throwable t) {
                return id;
            }
        } catch (Throwable t) {
            return id;
        }

        try {
            id = CPTelephonyManager.getPreferredPhoneId(); 
        } catch (NoSuchMethodError e) {
            try {  
                boolean flag = (null == TelephonyManagerEx.getDefault()
                        .getDeviceId(0));
                if (flag) {
                    id = 2;
                }
            } catch (Throwable t) {

            }
        } catch (NoClassDefFoundError e) {
            try {

                boolean flag = (null == TelephonyManagerEx.getDefault()
                        .getDeviceId(0));
                if (flag) {
                    id = 2;
                }
            } catch (Throwable t) { 
            }
        } catch (Exception e) {
            try {
                boolean flag = (null == TelephonyManagerEx.getDefault()
                        .getDeviceId(0));
                if (flag) {
                    id = 2;
                }
            } catch (Throwable t) { 
            }
        } catch (Throwable t) { 
        }

        // 值不是1，2的时候，默认都指定为1
        if (id < 1 || id > 2) {
            id = 1;
        }
        return id;
    }
}
