/*
 * Sends the user's full profile to the server under protocol code "0009" and, on success, merges
 * that profile into the locally stored user data. open requires stored login info with a session.
 * It builds a header with the server user id, the session and the protocol code, sets it on the
 * caller's ModUserInfoReqBean and sends the bean through an HttpRequest. When the return code is
 * 0, the merge is done by NetOperate.getDaoUser, the result is saved, the listener is told and an
 * "INFO_MODIFY" broadcast is sent. Other codes and exceptions go only to the listener.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selrelia.android.usermgr.bean.ModUserInfoReqBean;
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
 *-0009 更新个人信息 参数 用户信息 
 * 
 */
public class ModifyUserInfoOperate extends NetOperate {

	@Override
	public void open(Context context, Object userInfo, UserMgringListener listener) {
		// A null profile is rejected with 1131 before any stored state is read.
		if (userInfo == null)  {
			listener.modifyUserInfoListener(new UserMgrException(1131, "1151"));
			return;
		}
		LoginInfo loginfo = SharedPreferencesUtils.getLoginInfo(context);
		String mUserId = "";
		if (loginfo != null) {
			mUserId = loginfo.mUserServerId;
		}
		// Missing login info or session is reported as 1107 and no request is made.
		if (loginfo == null || loginfo.mSession == null) {
			listener.modifyUserInfoListener(new UserMgrException(1107, "1151"));
			return;
		}
		
		
		ModUserInfoReqBean modUserInfoReqBean = (ModUserInfoReqBean) userInfo;
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("UserGid", mUserId);
		headerMap.put("Session", loginfo.mSession);
		headerMap.put("ProtocolCode", "0009");
		Header header = ProtocolUtils.getHeader(context, headerMap);
		
		modUserInfoReqBean.setHeader(header);
		
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, modUserInfoReqBean));
			// If the bean's mUser is null, these log lines throw NullPointerException, which is
			// caught below and reported as 1131.
			Log.v("UMS_DEV", " mMood = " + modUserInfoReqBean.mUser.mMood);
			Log.v("UMS_DEV", " mCompany = " + modUserInfoReqBean.mUser.mCompany);
			String response = request.open();
			if (response != null) {
			ModUserInfoReqBean modUserInfoRes = Message.getInstance().getResponse(response, ModUserInfoReqBean.class);
			String rtnCode = modUserInfoRes.getRtnCode();
			int rtnCodeInt = Integer.valueOf(rtnCode);
			Log.v("UMS_DEV", " rtnCode = " + rtnCode);
			if (rtnCodeInt == 0) { 
				// The merge takes the user object that was sent, not one from the response; fields
				// left null in the request keep their stored values.
				UserMgrBean.UserData conUser = getDaoUser(context, modUserInfoReqBean.mUser);
				SharedPreferencesUtils.setUserData(context, conUser);
				// The listener is called before the broadcast, so receivers of "userinfo_modify"
				// act after the caller has been told.
				listener.modifyUserInfoListener(new UserMgrException(rtnCodeInt, rtnCode));
				Intent intent = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
				intent.putExtra("type", "userinfo_modify");
				context.sendBroadcast(intent);
			} else {
				listener.modifyUserInfoListener(new UserMgrException(rtnCodeInt, rtnCode));
			}
			} else {
				//网络异常
				listener.modifyUserInfoListener(new UserMgrException(1130, "1151"));
			}
		
		} catch(UserMgrException ume) {
			listener.modifyUserInfoListener(ume);
		} catch(NullPointerException ex) {
			// NullPointerException from logging, parsing or merging ends as code 1131.
			listener.modifyUserInfoListener(new UserMgrException(1131, "1151"));
		}
		

	} 

}
