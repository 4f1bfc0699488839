/*
 * Fetches the logged-in user's bound third-party accounts from the server and hands them to the
 * listener's getThirdAccountListener callback. open checks the context, params and stored login
 * info, builds a request whose header comes from the caller's map, sends it synchronously and
 * parses the reply. On return code zero, each account becomes an XML item saved to shared
 * preferences and an IUserThirdInfo with a Base64-decoded password. A background thread then
 * broadcasts an info-change intent.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.QueryThirdPartyAccountBean;
import com.selrelia.android.usermgr.bean.ThirdParty;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IUserThirdInfo;
import com.selrelia.android.usermgr.code.Base64;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class GetUserThirdAccountOperate extends NetOperate {

	@Override
	public void open(Context cxt, Object params, UserMgringListener callback) {
		if (cxt == null || params == null) {
			callback.getThirdAccountListener(new UserMgrException(1131,"1151"),
					null);
			return;
		}
		LoginInfo info = SharedPreferencesUtils.getLoginInfo(cxt);
		if ((info == null) || (TextUtils.isEmpty(info .mUserId))) {
			callback.getThirdAccountListener(new UserMgrException(1131,"1151"),
					null);			
			return ;
		}
		// params must be a HashMap<String, Object>; the cast is unchecked.
		HashMap<String, Object> param = (HashMap<String, Object>) params;
		QueryThirdPartyAccountBean threadAccount = new QueryThirdPartyAccountBean();
		// A missing "UserID" key becomes the string "null" through String.valueOf.
		threadAccount.mUserId  = String.valueOf(param.get("UserID"));
		// The protocol code is put into the caller's own map before getHeader reads it, so the
		// caller's map keeps this entry afterwards.
		param.put("ProtocolCode", "0087");
		Header header = ProtocolUtils.getHeader(cxt, param);

		threadAccount.setHeader(header);
		try {
			Request reqCmd = RequestFactory.getInstance(cxt, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, 
					ProtocolUtils.getMessage(cxt, threadAccount));
			// open blocks until the response text is back; a null result is reported as error
			// 1130.
			String threadRes = reqCmd.open();
			if (threadRes == null) {
				callback.getThirdAccountListener(new UserMgrException(1130,"1151")
						, null);
				return;
			}
			QueryThirdPartyAccountBean bindBean = (QueryThirdPartyAccountBean)Message.getInstance().getResponse(threadRes, QueryThirdPartyAccountBean.class);
			if (bindBean == null) {
				callback.getThirdAccountListener(new UserMgrException(1130,"1151")
						, null);
				return;
			}
			String rtnCodeStr = bindBean.getRtnCode();
			if(TextUtils.isEmpty(rtnCodeStr)){
				callback.getThirdAccountListener(new UserMgrException(1130,"1151"), null);	
			}else{
				// The return code string is parsed as an int and is also passed back as the
				// exception's second argument at the final callback.
				int rtnCode = Integer.valueOf(rtnCodeStr);
				ILoginUserInfo userInfo = new ILoginUserInfo();
				ArrayList<IUserThirdInfo> thirdInfos = new ArrayList<IUserThirdInfo>(); 
				if (rtnCode == 0) {
					StringBuffer sb = null;
					// A null or empty account list stores no XML and leaves userInfo without a
					// third-party list, yet code 0 is still reported to the callback.
					if (bindBean.mAccountList != null && bindBean.mAccountList.size() > 0) {
						sb = new StringBuffer();
						sb.append("<sns>");
						for (int i = 0; i < bindBean.mAccountList.size(); i ++) {
							ThirdParty thirdAccount = bindBean.mAccountList.get(i);
							// Only the user name is escaped with xmlAttr; type, id and password go
							// in as received, so the stored password stays in its encoded server
							// form.
							String accountNode =  "<item type=\""
								+ thirdAccount.mThirdPartyType
								+ "\" SNSUserId=\""
								+ thirdAccount.mThirdPartyID 
								+ "\" SNSName=\""
								+ SystemUtils.xmlAttr(thirdAccount.mThirdPartyUserName)
								+ "\" SNSPassword=\""
								+ thirdAccount.mThirdPatryPassword + "\"/>";
							sb.append(accountNode);
							IUserThirdInfo userThirdAcount = new IUserThirdInfo();
							userThirdAcount.thirdUserId = thirdAccount.mThirdPartyID;
							userThirdAcount.thirdUserName = thirdAccount.mThirdPartyUserName;
							userThirdAcount.type = thirdAccount.mThirdPartyType;
							// An empty password, or one whose bytes cannot be read as UTF-8,
							// leaves the decoded value as an empty string.
							String decodePassword = "";
							if (!TextUtils.isEmpty(thirdAccount.mThirdPatryPassword)) {
								try {
									decodePassword = new String (
											Base64.decodeBase64(thirdAccount.mThirdPatryPassword.getBytes("UTF-8")));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							userThirdAcount.thirdUserPassword = decodePassword;
							thirdInfos.add(userThirdAcount);
						}
						userInfo.setUerThirdInfos(thirdInfos);
					}
					if (sb != null) {
						sb.append("</sns>");
						SharedPreferencesUtils.setBindSnsAccount(cxt, sb.toString());
					}
					//发个广播同步一下用户信息
					new Thread(){
						@Override
						public void run() {
							try {
								// Waits 100 ms before rereading the login info, and the broadcast
								// is skipped if none is stored by then.
								Thread.sleep(100L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							LoginInfo info = SharedPreferencesUtils.getLoginInfo(cxt);
							Intent intent = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
							intent.putExtra("type", "user_third_account");
							if (info != null) {
								intent.putExtra("data1", info.mUserServerId);
								cxt.sendBroadcast(intent);
							}
						}
					}.start();
				}
				// Success is also delivered as a UserMgrException carrying rtnCode; a non-zero
				// code comes with an ILoginUserInfo holding no accounts.
				callback.getThirdAccountListener(new UserMgrException(rtnCode,rtnCodeStr), userInfo);
			}
		} catch (UserMgrException ume) {
			callback.getThirdAccountListener(ume,null);
		} catch (NullPointerException ex) {
			callback.getThirdAccountListener(new UserMgrException(1131,"1151"),
					null);
		}

	
	}

}
