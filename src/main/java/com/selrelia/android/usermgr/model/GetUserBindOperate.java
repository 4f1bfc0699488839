/*
 * Queries which phone number and emails are bound to a user, returns them as an IUserBindInfo, and
 * mirrors them into shared preferences. It needs a non-null listener, a context, a HashMap of
 * request data and a stored login whose server id is non-empty. After a reply with return code 0
 * it saves the register type and a BindInfo, then starts a background thread that broadcasts an
 * INFO_MODIFY intent of type unbind_info. The listener gets a null result unless the return code
 * is 0.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.QueryBindBean;
import com.selrelia.android.usermgr.client.bean.IUserBindInfo;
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

public class GetUserBindOperate extends NetOperate {
	
	@Override
	public void open(final Context context, Object data, UserMgringListener listener) { // 查询用户绑定信息
		//参数检查
		IUserBindInfo  result =null;
		// A null listener ends the call silently, since there is no way to report anything.
		if(listener == null){
			return;
		}else if(context == null ||  data == null){
			listener.getUserBindListener(result, new UserMgrException(1131, "1151"));
			return;
		}
		// The query is only sent for a logged-in user; the stored login must carry a server id,
		// otherwise code 1131 is reported.
		LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context); 
		if(loginInfo == null || TextUtils.isEmpty(loginInfo.mUserServerId)){
			listener.getUserBindListener(result, new UserMgrException(1131, "1151"));
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> datas = (HashMap<String, Object>)data;
		QueryBindBean queryBean = new QueryBindBean ();
		// String.valueOf turns a missing UserID entry into the text "null" rather than a null
		// field.
		queryBean.mUserId  = String.valueOf(datas.get("UserID"));
		Header header = ProtocolUtils.getHeader(context, datas);
		queryBean.setHeader(header);
			
		try {
			String bodyString = ProtocolUtils.getMessage(context, queryBean);
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, bodyString);
			String responseString = request.open();
			// 对返回解析
			if(responseString != null){
				QueryBindBean queryBindBean = Message.getInstance().getResponse(responseString, QueryBindBean.class);
				if(queryBindBean != null){
					String rctCode = queryBindBean.getRtnCode();
					if(TextUtils.isEmpty(rctCode)){
						listener.getUserBindListener(result, new UserMgrException(1130, "1151"));
					}else{
						int retCode = Integer.valueOf(rctCode);
						if(retCode ==  0){
							result = new IUserBindInfo();
							UserMgrBean.BindInfo bindInfo = new UserMgrBean.BindInfo();
							result.registerType = queryBindBean.mRegisterType;
							result.bindTel = queryBindBean.mPhoneNum;
							result.telActive = queryBindBean.mPhoneActive;
							result.bindEmail = queryBindBean.mUserId;
							result.emailActive = queryBindBean.mEmailActive;
							result.bindCompanyEmail = queryBindBean.mCompanyEmail;
							bindInfo.mUserBindTel = queryBindBean.mPhoneNum;
							bindInfo.mBindTelState = queryBindBean.mPhoneActive;
							bindInfo.mUserBindEmail = queryBindBean.mUserId;
							bindInfo.mBindEmailState = queryBindBean.mEmailActive;
							bindInfo.mUserBindCompany = queryBindBean.mCompanyEmail;
							// The company binding state is derived rather than read: an empty
							// company email gives "0", any other value gives "1".
							if(TextUtils.isEmpty(bindInfo.mUserBindCompany)){
								bindInfo.mBindCompanyState = "0";
							}else{
								bindInfo.mBindCompanyState = "1";
							}
							SharedPreferencesUtils.setUserRegisterType(context, queryBindBean.mRegisterType);
							SharedPreferencesUtils.setBindInfo(context, bindInfo);
							//发广播
							Thread t = new Thread(){
								
								// Runs on its own thread so the listener below is called without
								// waiting for it. After a 100 ms pause it re-reads the login info,
								// and when none is stored no broadcast is sent. data1 carries the
								// local user id, not the server id checked earlier.
								public void run(){
									try{
										sleep(100L);
									}catch(InterruptedException ie){
										ie.printStackTrace();
									}
									LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context); 
								 
										Intent intent = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
										intent.putExtra("type", "unbind_info");
										if(loginInfo != null){
											intent.putExtra("data1", loginInfo.mUserId);
											context.sendBroadcast(intent);
										
									}
								}
							};
							t.start();
						}
						listener.getUserBindListener(result, new UserMgrException(retCode,rctCode));
					}
				}else{
					listener.getUserBindListener(result, new UserMgrException(1130, "1151"));
				}
			}else{
				listener.getUserBindListener(result, new UserMgrException(1130, "1151"));
			}
		} catch (UserMgrException eme) {
			// Exceptions from building or sending the request are forwarded unchanged, while a
			// NullPointerException anywhere in the parse is reported as code 1131.
			listener.getUserBindListener(result, eme);
		}catch(NullPointerException eme){
			listener.getUserBindListener(result, new UserMgrException(1131, "1151"));
		}
	}
	
}
