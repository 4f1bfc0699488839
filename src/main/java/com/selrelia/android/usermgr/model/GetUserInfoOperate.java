/*
 * Fetches a user's profile from the server and reports the outcome through the listener's
 * getUserInfoListener callback. open builds a request header from the stored login info (session,
 * requested id and the "0007" protocol code), serializes the bean, sends it and parses the reply.
 * On a zero return code for the logged-in user's own id it also caches the profile, mood, password
 * and bound third-party accounts in shared preferences. Each zero-code reply that gets that far
 * ends with an INFO_MODIFY broadcast; nonzero codes are reported without one. deCode turns the raw
 * Base64, gzip-compressed response back into text.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.ThirdParty;
import com.selrelia.android.usermgr.bean.User;
import com.selrelia.android.usermgr.bean.UserBaseInfoBean;
import com.selrelia.android.usermgr.code.Base64;
import com.selrelia.android.usermgr.code.GZipCompress;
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

public class GetUserInfoOperate extends NetOperate {

	@Override
	public void open(Context context, Object data, UserMgringListener listener) {
		// The payload is cast to a String id; a null id ends the call with code 1131 before any
		// network work.
		String userId = (String)data;
		if(userId == null ){
			listener.getUserInfoListener(new UserMgrException(1131, "1151"));
			return;
		}else if(context != null){
			LogUtils.i("thz", "class : " + context.getClass().getSimpleName().toString());
		}
		// uid stays empty when no login info is stored, and that value is what the broadcast
		// carries in data1.
		String uid = "";
		LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context); 
		if(loginInfo != null){
			uid = loginInfo.mUserId;
		}
		UserBaseInfoBean baseBean = new UserBaseInfoBean ();
		baseBean.mUserId = userId;
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("UserGid", userId);
		String session = null;
		if(loginInfo != null){
			session = loginInfo.mSession;
		}
		headerMap.put("Session", session);
		headerMap.put("ProtocolCode", "0007");
		Header header = ProtocolUtils.getHeader(context, headerMap);
		baseBean.setHeader(header);
		
		try {
			String bodyString = ProtocolUtils.getMessage(context, baseBean);
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, bodyString);
			// The call returns the response text directly; a null result is reported as 1130.
			String responseString = request.open();
			if(responseString != null){
				UserBaseInfoBean bb = Message.getInstance().getResponse(responseString, UserBaseInfoBean.class);
				if(bb.mUser == null){
					// 极端情况可能为空
					bb.mUser = new User();
				}
				String rctCode = bb.getRtnCode();
				LogUtils.e("thz", "GetUserInfoOperate rtnCode : "+ rctCode);
				if(TextUtils.isEmpty(rctCode)){
					listener.getUserInfoListener(new UserMgrException(1130, "1151"));
				}else{
					// Zero means success; any other value is passed back unchanged as both the
					// numeric and string code.
					int retCode = Integer.valueOf(rctCode);
					if(retCode ==  0){
						// Cached data is updated only when the requested id equals the stored
						// server id; replies for other users are reported and broadcast without
						// caching.
						if(loginInfo != null && !TextUtils.isEmpty(loginInfo.mUserServerId)){
							if(loginInfo.mUserServerId.equals(userId)){
								// 从解码后的原始响应中取出心情字段
								String result = deCode(responseString);
								// The mood is re-read from the decoded XML instead of the parsed
								// bean: "<Mood><![CDATA[Hi]]></Mood>" yields "Hi", and a plain
								// "<Mood>Hi</Mood>" is handled by the second branch. An empty
								// CDATA mood keeps the parsed value.
								if(!TextUtils.isEmpty(result) && result.contains("<Mood><![CDATA[") && result.contains("]]></Mood>")){
									int index = result.indexOf("<Mood><![CDATA[");
									String sub = result.substring("<Mood><![CDATA[".length() + index);
									int index2 = sub.indexOf("]]></Mood>");
									String mood = sub.substring(0, index2);
									if(!TextUtils.isEmpty(mood)){
										bb.mUser.mMood = mood;
									}
								}else if(result.contains("<Mood>") && result.contains("</Mood>")){
									int index = result.indexOf("<Mood>");
									String sub = result.substring("<Mood>".length() + index);
									int index2 = sub.indexOf("</Mood>");
									String mood = sub.substring(0, index2);
									if(mood==null){
										bb.mUser.mMood = "";
									}else{
										bb.mUser.mMood = mood;
									}
								}
								UserMgrBean.UserData userData = getDaoUser(context, bb.mUser);
								boolean b =  SharedPreferencesUtils.setUserData(context, userData);
								// A failed user-data write returns with 1130 before the password,
								// SNS and broadcast steps.
								if(!b){
									listener.getUserInfoListener(new UserMgrException(1130, "1151"));
									return;
								}
								if(!TextUtils.isEmpty(bb.password)){
									LoginInfo loginIn = SharedPreferencesUtils.getPreferenceLoginSession(context);
									loginIn.mPassword = bb.password;
									SharedPreferencesUtils.setPreferenceLoginSession(context, loginIn);
								}
								// The bound-account entry is cleared first, so a reply with no
								// third parties leaves it empty.
								SharedPreferencesUtils.setBindSnsAccount(context, "");
								if(bb.thirdParties != null){
									StringBuffer sb = null;
									// The builder exists only for a non-empty list. For one party
									// the stored value is <sns><item type=".." SNSUserId=".."
									// SNSName=".." SNSPassword=".."/></sns>, with only the name
									// escaped through xmlAttr.
									if(bb.thirdParties.size() > 0){
										sb = new StringBuffer ();
										sb.append("<sns>");
									}
									for(int i = 0; i < bb.thirdParties.size(); i ++){
										ThirdParty party = bb.thirdParties.get(i);
										String content = "<item type=\""+party.mThirdPartyType+"\" SNSUserId=\""+ party.mThirdPartyID+"\" "+
										"SNSName=\""+SystemUtils.xmlAttr(party.mThirdPartyUserName)+"\" SNSPassword=\""+ party.mThirdPatryPassword+"\"/>"; 
										sb.append(content);
									}
									if(sb != null){
										sb.append("</sns>");
										SharedPreferencesUtils.setBindSnsAccount(context, sb.toString());
									}
								}
							}
						}
						listener.getUserInfoListener(new UserMgrException(retCode,rctCode));
						Intent intent = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
						intent.putExtra("type", "userinfo_modify");
						// The broadcast carries the logged-in uid, not the requested id.
						intent.putExtra("data1", uid);
						context.sendBroadcast(intent);
					}
					else{
						listener.getUserInfoListener(new UserMgrException(retCode,rctCode));
						return;
					}
				}
			}else{
				listener.getUserInfoListener(new UserMgrException(1130, "1151"));
			}
		} catch (UserMgrException eme) {
			listener.getUserInfoListener(new UserMgrException(1131, "1151"));
		}catch(NullPointerException ep){
			listener.getUserInfoListener(new UserMgrException(1131, "1151"));
		}
	}
	
	/**
	 * Reads the response bytes as Base64, gunzips them and decodes the result as UTF-8; any
	 * failure is printed and yields an empty string.
	 */
	private String deCode(String responseString) {
		
		try {
			byte[] decodetoe = Base64.decodeBase64(responseString.getBytes("UTF-8"));
			responseString = new String(GZipCompress.decompress(decodetoe), "UTF-8");
		} catch (Exception e) {

			e.printStackTrace();
			responseString = "";
		}
		return responseString;
	}

}
