/*
 * Logs the device in through the server's 0227 protocol call, identifying it by the value from
 * SystemUtils.getPhoneImei and the bean's business id. The reply is parsed into a
 * LoginByContentBean, and its numeric return code picks a branch. Success branches write login
 * state through SharedPreferencesUtils, and some of them also send broadcasts. Results reach the
 * caller only through listener.sendOffLineuserActive, as a UserMgrException holding a type and a
 * code string. Successful results also carry a map whose keys run from "0" to "3".
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.LoginByContentBean;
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
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.util.HashMap;

public class OffLineUserOperate extends NetOperate {

	@Override
	public void open(Context context,Object object,UserMgringListener listener) {
		if(context==null||listener==null){
			listener.sendOffLineuserActive( new UserMgrException(1131, "1151"), null);
			LogUtils.e("zy", "context is null");
			return;
		}
		// The device identifier is a precondition: when it is empty, no header or request is built
		// and the listener gets error type 1131.
		String imei=SystemUtils.getPhoneImei(context);
		if(TextUtils.isEmpty(imei)){
			listener.sendOffLineuserActive( new UserMgrException(1131, "1151"), null);
			FileLogAdapter.writeFileIncreament("OffLineUserOperate", "open: imei is null");
			LogUtils.e("zy", "open: imei is null");
			return;
		}
		// The object must be a LoginByContentBean. Its business id goes into the header content,
		// and the same bean, now holding that header, is serialized as the request body.
		LoginByContentBean loginByContentBean = (LoginByContentBean)object;
		String businessId=loginByContentBean.mBusinessId;
		HashMap<String, Object> content = new HashMap<String, Object>();
		content.put("Esn", imei);
		content.put("ProtocolCode", "0227");
		content.put("BusinessID", businessId);
		LoginInfo loginInfo = null;
		// The header has to be attached before ProtocolUtils.getMessage serializes the bean, or
		// the request goes out without the protocol code and device fields.
		Header header = ProtocolUtils.getHeader(context, content);
		loginByContentBean.setHeader(header);
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class,
			INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, loginByContentBean));
			String response = request.open();
			// Only the success branches fill this map; every error report passes null instead.
			HashMap<String, String> map=new HashMap<String, String>();
			if (response != null) {
				LoginByContentBean loginByContentBeanRes = Message.getInstance().getResponse(response,
						LoginByContentBean.class);
				if(loginByContentBeanRes!=null){
					String rtnCode=loginByContentBeanRes.getRtnCode();
					if(TextUtils.isEmpty(rtnCode)){
						listener.sendOffLineuserActive( new UserMgrException(1151, "1151"), null);
						FileLogAdapter.writeFileIncreament("OffLineUserOperate", "open: rtn is null");
						LogUtils.e("zy", "rtnCode is null");
						return;
					}else{
						// The parsed number selects the branch below, while the original string is
						// kept and passed back alongside it in each UserMgrException.
						int rtn=Integer.valueOf(rtnCode);
						FileLogAdapter.writeFileIncreament("OffLineUserOperate", "open: imei is "+rtn);
						switch (rtn) {
						// For code 0, the user data (server user id plus phone number) is written
						// before the session. A later session-save failure therefore leaves that
						// user data in place.
						case 0:
							loginInfo = new LoginInfo();
							if(TextUtils.isEmpty(loginByContentBeanRes.mUserId)){
								listener.sendOffLineuserActive( new UserMgrException(1130,
											"1151"), null);
								FileLogAdapter.writeFileIncreament("OffLineUserOperate", "open: userID is null");
								LogUtils.e("zy", "userId is null");
								return;
							}
							UserMgrBean.UserData userDataFirst=new UserMgrBean.UserData(); 
							userDataFirst.mUserId=loginByContentBeanRes.mUserId;
							userDataFirst.mMobileNumber=loginByContentBeanRes.mPhonenum;
							SharedPreferencesUtils.setUserData(context,
									userDataFirst);

							// Here the server user id fills both mUserId and mUserServerId. The
							// 1149/1150 branch instead stores the phone number as mUserId.
							loginInfo.mUserId = loginByContentBeanRes.mUserId;
							loginInfo.mUserServerId = loginByContentBeanRes.mUserId;
							loginInfo.mSession = loginByContentBeanRes.mSession;

							boolean re = SharedPreferencesUtils
									.setPreferenceLoginSession(context, loginInfo);
							// A failed session save reports type 1130 and breaks out, so the
							// new-user flag and quick login type are not stored.
							if (!re) {
								listener.sendOffLineuserActive( new UserMgrException(
												1130, "1151"), null);
								LogUtils.e("zy", "error:loginfo setting erro ");
							} else {
								SharedPreferencesUtils.setIsNewUser(context,
										loginByContentBeanRes.mIsNewUser);
								SharedPreferencesUtils.setQuickLoginType(context,
										loginByContentBeanRes.mType);
								// 返回data
								map.put("0", "0");
								map.put("1", loginByContentBeanRes.mPhonenum);
								map.put("2", loginByContentBeanRes.mType);
								map.put(String.valueOf(3), "0");

								listener.sendOffLineuserActive(new UserMgrException(rtn, rtnCode), map);
							}
							break;

						// Codes 1149 and 1150 share one path, and both need a login type and a
						// user id in the reply.
						case 1149:
						case 1150:
							if(TextUtils.isEmpty(loginByContentBeanRes.mType)
									||TextUtils.isEmpty(loginByContentBeanRes.mUserId)){
								listener.sendOffLineuserActive( new UserMgrException(1130,
										"1151"), null);
								FileLogAdapter.writeFileIncreament("OffLineUserOperate", "open: userID and type is null");
								LogUtils.e("zy", "userId or type is null");
							}else{
								
								// Only types "1" and "2" perform the full local login. Any other
								// type skips the stores and the first two broadcasts below, but
								// still reaches the map and the third broadcast. For example, type
								// "2" stores mFirstLogin "0", and type "1" keeps "1".
								if ("1".equals(loginByContentBeanRes.mType)
										||"2".equals(loginByContentBeanRes.mType)) {
									LoginInfo loginInfoBean = new LoginInfo();
									loginInfoBean.mSession = loginByContentBeanRes.mSession;
									loginInfoBean.mUserId=loginByContentBeanRes.mPhonenum;
									loginInfoBean.mUserServerId=loginByContentBeanRes.mUserId;
									loginInfoBean.mRegisterType="1";
									loginInfoBean.mFirstLogin="1";//用户登陆就相当于注册
									loginInfoBean.mLoginTime=loginByContentBeanRes.mLoginTime;
									if("2".equals(loginByContentBeanRes.mType)){
										//非第一次登陆
										loginInfoBean.mFirstLogin="0";
									}
									boolean result = SharedPreferencesUtils
											.setPreferenceLoginSession(context,
													loginInfoBean);
									// When the session cannot be saved, the method returns before
									// any other preference is touched, so earlier binding data
									// stays intact.
									if (!result) {
										listener.sendOffLineuserActive( new UserMgrException(1130,"1151"), null);
										LogUtils.e("zy", "error:loginfo setting erro ");
										return;
									}
									SharedPreferencesUtils.setIsNewUser(context,
											loginByContentBeanRes.mIsNewUser);
									// Binding, social account, private password and device data
									// are cleared, so the new session does not inherit the values
									// stored earlier.
									SharedPreferencesUtils.setBindSnsAccount(context, "");
									SharedPreferencesUtils.setSNSJid(context, "");
									SharedPreferencesUtils.setQuickLoginType(context,
											loginByContentBeanRes.mType);
									SharedPreferencesUtils.setPrivatePassword(context,
											"");
									SharedPreferencesUtils.setBindDevices(context,
											null);
									SharedPreferencesUtils.setBindInfo(context,
											null);
									SharedPreferencesUtils.clearSinaInfo(context);
									//绑定手机
									UserMgrBean.BindInfo bindInfoFirstLoginOpt=new UserMgrBean.BindInfo();
									bindInfoFirstLoginOpt.mUserBindTel=loginByContentBeanRes.mPhonenum;
									bindInfoFirstLoginOpt.mBindTelState="1";
									SharedPreferencesUtils.setBindCell(context,
											bindInfoFirstLoginOpt);
									UserMgrBean.UserData userDataSuccess=new UserMgrBean.UserData(); 
									userDataSuccess.mUserId=loginByContentBeanRes.mPhonenum;
									userDataSuccess.mActivate="1";
									SharedPreferencesUtils.setUserData(context,
											userDataSuccess);
									String privatePassword = SharedPreferencesUtils
											.getPrivatePassword(context);
									// The private password is only pushed to the server when the
									// local copy is empty. The local copy is updated only inside
									// the callback, and only when the callback's exception type is
									// 0. It then stores the MD5 of the phone password, or the MD5
									// of "-1" when the phone password is empty.
									if (TextUtils.isEmpty(privatePassword)) {
										String phonePassword=SystemUtils.getPhonePrivatePassword(context);
										Controller
												.getInstance(context)
												.modifyPrivatePassword(
														loginByContentBeanRes.mUserId,
														phonePassword, new Result() {
															@Override
															public void modifyPrivatePasswordCallback(UserMgrException ume) {
																super.modifyPrivatePasswordCallback(ume);
																if (ume.getExceptionType() == 0) {
																	if(TextUtils.isEmpty(phonePassword)){
																		SharedPreferencesUtils.setPrivatePassword(context, EncryptUtils.getMD5String("-1"));
																	}else{
																		SharedPreferencesUtils.setPrivatePassword(context, EncryptUtils.getMD5String(phonePassword));
																	}
																}
															}
														});
									}
									
									// Two broadcasts follow. The INFO_MODIFY action carries type
									// "login_resut" plus user id, an empty field, phone number and
									// business id as data1 to data4. The login action carries the
									// server id and session.
									Intent intent = new Intent(
											"com.selrelia.android.usermgr.INFO_MODIFY");
									intent.putExtra("type",
											"login_resut");
									intent.putExtra("data1", loginByContentBeanRes.mUserId);
									intent.putExtra("data2", "");
									intent.putExtra("data3", loginByContentBeanRes.mPhonenum);
									intent.putExtra("data4", loginByContentBeanRes.mBusinessId);
									context.sendBroadcast(intent);
									Intent intentOffline = new Intent(
											"com.selrelia.android.usermgr.login");
									intentOffline.putExtra("data1", loginInfoBean.mUserServerId);
									intentOffline.putExtra("data2", loginInfoBean.mSession);
									context.sendBroadcast(intentOffline);
								}
								// This map has no "1" entry, unlike the code-0 and 1148 maps.
								// Success is reported with type 0 whichever of 1149 or 1150
								// arrived, and the code string tells them apart.
								map.put("0", "0");
								map.put("2", loginByContentBeanRes.mType);
								map.put(String.valueOf(3), "0");
								// This broadcast, carrying user id and session, is sent for every
								// login type that reaches this point, including types other than
								// "1" and "2".
								Intent intent = new Intent(
										"org.coolpadpn.client.INFO_NOTIFICATION_EX");
								intent.putExtra(
										"USERNAME",
										loginByContentBeanRes.mUserId);
								intent.putExtra("SESSION_ID", loginByContentBeanRes.mSession);
								context.sendBroadcast(intent);
								
								listener.sendOffLineuserActive(new UserMgrException(0, rtnCode), map);
							}
							
							break;
						// Code 1148 needs only a login type. It stores the quick login type and
						// reports success with a full map, but saves no session.
						case 1148:
							if(TextUtils.isEmpty(loginByContentBeanRes.mType)){
								listener.sendOffLineuserActive( new UserMgrException(1130,
										"1151"), null);
								LogUtils.e("zy", "type is null");
								return;
							}
							SharedPreferencesUtils.setQuickLoginType(
									context, loginByContentBeanRes.mType);

							map.put("0", "0");
							map.put("1", loginByContentBeanRes.mPhonenum);
							map.put("2", loginByContentBeanRes.mType);
							map.put(String.valueOf(3), "0");

							 listener.sendOffLineuserActive(new UserMgrException(0, rtnCode), map);
							break;
						// Codes 1170 and 1102 report exception type 0 but pass a null map, and
						// they skip the file log that the default branch writes.
						case 1170:
						case 1102:
							 listener.sendOffLineuserActive(new UserMgrException(0, rtnCode),null);
							LogUtils.e("zy", "error:response rtnCode id "+rtnCode);
							return;
						// Any other code is reported with the server's number as the exception
						// type.
						default:
							 listener.sendOffLineuserActive(new UserMgrException(rtn, rtnCode),null);
							LogUtils.e("zy", "error:response rtnCode id "+rtnCode);
							FileLogAdapter.writeFileIncreament("OffLineUserOperate", "open: error:response rtnCode is "+rtn);
						break;
						}
				}
			}else{
				// A response arrived but could not be parsed into a bean, which is reported as
				// 1151. A null response is reported separately below as 1130.
				listener.sendOffLineuserActive( new UserMgrException(1151,
						"1151"), null);
				LogUtils.e("zy", "response bean is null");
				FileLogAdapter.writeFileIncreament("OffLineUserOperate", "open: error:response bean is null ");
			}
		}else{
		listener.sendOffLineuserActive( new UserMgrException(1130,
				"1151"), null);
		LogUtils.e("zy", "no response ");
		FileLogAdapter.writeFileIncreament("OffLineUserOperate", "open: error: no response");
		}
	} catch (UserMgrException ume) {
		LogUtils.e("zy", "exception "+ume.getMessage());
		 listener.sendOffLineuserActive(ume,null);
	} catch(NullPointerException e){
		 LogUtils.e("zy", "NullPointerException");
		 listener.sendOffLineuserActive(new UserMgrException(1131,"1151"),null);
	}
  }
}
