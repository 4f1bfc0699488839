/*
 * Performs a quick login over the network and stores the resulting session on the device. The
 * request bean's password is hashed with MD5 unless isUpdate is set, a header with protocol code
 * "0209" is attached, and the message is sent through a request from RequestFactory whose reply
 * string is parsed into a KyhQuickLoginBean. On return code 0, user data, bind info, linked
 * third-party accounts and the login session are written through SharedPreferencesUtils,
 * broadcasts announce the login, and the account is registered with the account manager. Results
 * and errors go back through the listener's kyhLoginListener callback.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.usermgr.account.UserAccountMgrImpl;
import com.selrelia.android.usermgr.bean.KyhQuickLoginBean;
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

public class KyhQuickLoginOperate extends NetOperate{
	/**
	 * When true, the bean's password is treated as already hashed and sent unchanged, and the
	 * INFO_MODIFY and login broadcasts after a successful login are skipped.
	 */
	public boolean isUpdate = false;

	/**
	 * This overload is empty; quick login runs only through the three-argument open.
	 */
	@Override
	public void open(Context context, Object object, boolean remenber, boolean remenberPw,
			UserMgringListener listener) {
		
	}

	/**
	 * request.open() hands back the response string directly, so the whole exchange and all
	 * storage happen on the calling thread.
	 */
	@Override
	public void open(Context context, Object object, UserMgringListener listener) {
		
		final Context con = context;
		final KyhQuickLoginBean netRequestBean = (KyhQuickLoginBean) object;
		
		String srcPd = "";
		String dstPd = "";
		// A missing bean or context ends the call with error 1131 before anything is sent or
		// stored.
		if (null == netRequestBean ||
			null == context) {
			listener.kyhLoginListener(new UserMgrException(1131, "1151"));
			return ;
		}
		
	
		HashMap<String, Object> map = new HashMap<String, Object>();
		//上行时需要使用MD5加密后的密码
		srcPd = netRequestBean.mPassword;
		// srcPd keeps the plain password for addCoolAccount, while dstPd replaces the bean's
		// password, so the outgoing message and the stored user and login data carry the hashed
		// form.
		dstPd  = (isUpdate == false) ? EncryptUtils.getMD5String(netRequestBean.mPassword) : netRequestBean.mPassword ;
		netRequestBean.mPassword = dstPd;
		// The phone's private password travels with the request.
		netRequestBean.mPrivatePassword = SystemUtils.getPhonePrivatePassword(context);
		map.put("UserGid", netRequestBean.mUserId);
		// The header goes out with an empty Session; the session used afterwards comes from the
		// reply's loginReqBean.
		map.put("Session", "");
		map.put("ProtocolCode", "0209");

		Header header = ProtocolUtils.getHeader(context, map);
		netRequestBean.setHeader(header);

		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(context, netRequestBean));
			String response = request.open();
			// A null response is reported as error 1130.
			if (null == response) {
				LogUtils.e("kyLogin", " no response info get! ");
				if (null != listener) {
					listener.kyhLoginListener(new UserMgrException(1130, "1151"));
				}
				return;
			}
			//解析得到应答内容
			KyhQuickLoginBean kyhQuickLoginBean = (KyhQuickLoginBean)Message.getInstance().getResponse(response, KyhQuickLoginBean.class);
			String rtnCode = kyhQuickLoginBean.getRtnCode();
			if (rtnCode == null) {
				LogUtils.e("kyLogin","rtnCode is null");
				if(null != listener) {
					listener.kyhLoginListener(new UserMgrException(1130, "1151"));
				}
				return;
			}
			
			LogUtils.e("kyLogin","rtnCode : " + rtnCode);
			// Code 0 is success, 1105 is reported at once, and any other code leaves the switch to
			// be reported as is; for example rtnCode "1200" reaches the listener as
			// UserMgrException(1200, "1200").
			switch (Integer.valueOf(rtnCode)) {
			
			case 0: {
				// 登录成功

				//用户登录时设置用户私人密码
				if(TextUtils.isEmpty(kyhQuickLoginBean.mPrivatePassword))
				{
					// An empty private password in the reply is stored as the hash of "-1"; this
					// value is overwritten with an empty string further down, before the stored
					// value is read back to decide whether to upload the phone's private password.
					SharedPreferencesUtils.setPrivatePassword(con, EncryptUtils.getMD5String("-1"));
				}
				else
				{
					SharedPreferencesUtils.setPrivatePassword(con, EncryptUtils.getMD5String(kyhQuickLoginBean.mPrivatePassword));
				}

				LoginInfo login = new LoginInfo();
				// Without a server user id and session, the login stops with error 1130; only the
				// private password has been stored by then.
				if(null == kyhQuickLoginBean.loginReqBean ||
				   TextUtils.isEmpty(kyhQuickLoginBean.loginReqBean.mUserId) ||
				   TextUtils.isEmpty(kyhQuickLoginBean.loginReqBean.mSession)) {
					listener.kyhLoginListener(new UserMgrException(1130, "1151"));
					LogUtils.e("kyLogin"," can't get login info ");
					return;
				}
				
				UserMgrBean.UserData user = new UserMgrBean.UserData();
				if (null != kyhQuickLoginBean.mUser) {
					// Fields from the reply's user are converted by getDaoUser, then the local
					// user id and hashed password override them; if saving fails, the login stops
					// with 1130.
					user = getDaoUser(context, kyhQuickLoginBean.mUser);
					user.mUserId  = netRequestBean.mUserId;
					user.mPassword = dstPd;
					user.mActivate = kyhQuickLoginBean.loginReqBean.mIsActivate;
					if (false == SharedPreferencesUtils.setUserData(context, user)) {
						listener.kyhLoginListener(new UserMgrException(1130, "1151"));
						LogUtils.e("kyLogin"," user data save error");
						return;
					}

					UserMgrBean.BindInfo bindInfo = new UserMgrBean.BindInfo();
					bindInfo.mBindEmailState = kyhQuickLoginBean.mUser.mBindEmailStatus;
					bindInfo.mUserBindEmail = kyhQuickLoginBean.mUser.mBindEmail;
					bindInfo.mBindTelState = kyhQuickLoginBean.mUser.mBindPhoneNumStatus;
					bindInfo.mUserBindTel = kyhQuickLoginBean.mUser.mBindPhoneNum;
					SharedPreferencesUtils.setBindInfo(con, bindInfo);
				}
				
				//绑定SnsAccount
				SharedPreferencesUtils.setBindSnsAccount(con, "");
				if (null != kyhQuickLoginBean.thirdParties)
				{
					StringBuffer buff = null;
					if (kyhQuickLoginBean.thirdParties.size()>0)
					{
						buff = new StringBuffer();
						buff.append("<sns>");
						for (int i=0; i< kyhQuickLoginBean.thirdParties.size();i++)
						{
							ThirdParty third = kyhQuickLoginBean.thirdParties.get(i);
							// Each third party becomes one self-closing item element; only the
							// name passes through SystemUtils.xmlAttr. One entry of type 2 and id
							// 55 gives a value starting with <sns><item type="2" SNSUserId="55".
							String snsItem = "<item type=\"" + third.mThirdPartyType + "\" SNSUserId=\"" + third.mThirdPartyID
									+ "\" SNSName=\"" + SystemUtils.xmlAttr(third.mThirdPartyUserName) + "\" SNSPassword=\"" + third.mThirdPatryPassword + "\"/>";
							buff.append(snsItem);
						}
						
					}
					// buff stays null for an empty list, so the stored value remains the empty
					// string.
					if (null!= buff)
					{
						buff.append("</sns>");
						SharedPreferencesUtils.setBindSnsAccount(con, buff.toString());
					}
				}
				
				login.mUserId = netRequestBean.mUserId;
				login.mUserServerId = kyhQuickLoginBean.loginReqBean.mUserId;
				
				login.mPassword = dstPd;
				login.mSession = kyhQuickLoginBean.loginReqBean.mSession;
				login.mFirstLogin = kyhQuickLoginBean.loginReqBean.mIsFirstLogin;
				login.mRemainTime = kyhQuickLoginBean.loginReqBean.mRemainTime;
				login.mLoginTime = kyhQuickLoginBean.loginReqBean.mLoginTime;
				
				//发送登录结果消息
				{
					
					// The server user id and session are broadcast before the session is saved, so
					// receivers get them even when the save below fails.
					Intent strIntentName = new Intent("org.coolpadpn.client.INFO_NOTIFICATION_EX");
			        strIntentName.putExtra("USERNAME", kyhQuickLoginBean.loginReqBean.mUserId);
			        strIntentName.putExtra("SESSION_ID", kyhQuickLoginBean.loginReqBean.mSession);
			        context.sendBroadcast(strIntentName);
				}
				
				// If the session cannot be saved, user data is cleared as well, so no partial
				// login stays stored.
				if (false == SharedPreferencesUtils.setPreferenceLoginSession(context, login)) {
					SharedPreferencesUtils.setUserData(context, null);
					listener.kyhLoginListener(new UserMgrException(1130, "1151"));
					LogUtils.e("kyLogin"," login info save error");
					return;
				}
				
				//获得是否新用户
				SharedPreferencesUtils.setIsNewUser(con, kyhQuickLoginBean.loginReqBean.mIsNewUser);
				
				//清除SNS jid
				SharedPreferencesUtils.setSNSJid(con, "");
				
				//清理绑定设备信息
				SharedPreferencesUtils.setBindDevices(con, null);
				// The quick login type is recorded as "0".
				SharedPreferencesUtils.setQuickLoginType(con, "0");
				
				//清理私有密码
				SharedPreferencesUtils.setPrivatePassword(con, "");
				
				//清除新浪分享信息
				SharedPreferencesUtils.clearSinaInfo(con);
				
				//是否已经设置了私人密码
				String pd = SharedPreferencesUtils.getPrivatePassword(con);
				if (TextUtils.isEmpty(pd))
				{
					final String phonePd = SystemUtils.getPhonePrivatePassword(con);
					
					// The upload finishes in a callback; only when the exception type is 0 is the
					// hash of the phone password, or of "-1" when it is empty, stored, matching
					// the rule used for the reply's private password.
					Controller.getInstance(con).modifyPrivatePassword(login.mUserServerId, phonePd, new Result()
					{
						@Override
						public void modifyPrivatePasswordCallback(UserMgrException exception)
						{
							super.modifyPrivatePasswordCallback(exception);
							if(0 == exception.getExceptionType())
							{
								if(TextUtils.isEmpty(phonePd))
								{
									SharedPreferencesUtils.setPrivatePassword(con, EncryptUtils.getMD5String("-1"));
								}
								else
								{
									SharedPreferencesUtils.setPrivatePassword(con, EncryptUtils.getMD5String(phonePd));
								}
							}
						}
					});
				}
				
				/**
				 * 快速登录成功之后将账号信息写入账号系统
				 */
				addCoolAccount(con ,srcPd);

				if (null != listener)
				{
					// Success is reported as UserMgrException with code 0.
					listener.kyhLoginListener(new UserMgrException(Integer.valueOf(rtnCode), rtnCode));
					
					// data3 carries the reply bean's mUserId, while the login broadcast carries
					// the server user id and session from loginReqBean.
					if (!isUpdate)
					{
						Intent strIntent1 = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
				        strIntent1.putExtra("type", "login_resut");
				        strIntent1.putExtra("data1", netRequestBean.mUserId);
				        strIntent1.putExtra("data2", dstPd);
				        strIntent1.putExtra("data3", kyhQuickLoginBean.mUserId);
				        strIntent1.putExtra("data4", netRequestBean.mBusinessID);
				        con.sendBroadcast(strIntent1);
				        Log.v("QuickLoginTag", "KYQUICKLOGIN:loginBean.mBusinessID" + netRequestBean.mBusinessID);
				     
				        String sn = "com.selrelia.android.usermgr.login";
				        Intent strIntent = new Intent(sn);
				        strIntent.putExtra("data1",login.mUserServerId);
				        strIntent.putExtra("data2",login.mSession);
				        con.sendBroadcast(strIntent);
					}
			        
				}
				
				return;
			}
			case 1105:
				listener.kyhLoginListener(new UserMgrException(Integer.valueOf(rtnCode), rtnCode));
				return;
				
			default:
				break;
			}
			
			// Codes other than 0 and 1105 reach the listener with the code as both type and
			// message.
			if(null != listener) {
				listener.kyhLoginListener(new UserMgrException(Integer.valueOf(rtnCode), rtnCode));
			}
		}catch(UserMgrException e) {
			LogUtils.e("kyLogin"," catch exception when loging!");
			if (null != listener) {
				listener.kyhLoginListener(e);
			}
		}catch(NullPointerException e) {
			LogUtils.e("kyLogin"," login info is null");
			if (null != listener) {
				listener.kyhLoginListener(new UserMgrException(1131, "1151"));
			}
			
		}

	}

	/**
	 * Reads back the login info and user data just saved, and registers the account only when both
	 * exist; any failure is only logged, so the login result already reported stays unchanged.
	 */
	private void addCoolAccount(Context context, String pwd) {
        try {
            LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context);
            UserMgrBean.UserData userData = SharedPreferencesUtils.getUserData(context);

            if(userData != null && loginInfo != null) {
                UserAccountMgrImpl.getAccountMgr().addCYAccount(context,loginInfo.mUserServerId,loginInfo.mUserId,loginInfo.mPassword,
                        userData.mNickName,loginInfo.mSession,userData.mIconUrl);
            }
        }catch (SecurityException securityException) {
			// SecurityException is logged the same way as other failures.
			LogUtils.e("AccountTag","add account error cause:"+securityException.getMessage());
		}catch (Exception e) {
            LogUtils.e("AccountTag","add account error cause:"+e.getMessage());
        }
    }
}
