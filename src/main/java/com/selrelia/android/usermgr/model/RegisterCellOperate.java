/*
 * Requests a registration auth code for a phone number with protocol code 0075, putting the number
 * both in the bean's user id and in the header's UserID attribute. The result goes only to
 * registerCellListener: the server's code is wrapped as it is, and a missing argument, an empty or
 * unparsable response, or an empty code becomes an exception with code 1130 or 1131.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.RegisterAuthCodeCellBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.HashMap;

public class RegisterCellOperate extends NetOperate {
	
	private static final int USER_1128 = 1128;

	@Override
	public void open(Context context, Object receiver,final UserMgringListener userMgringListener) {
		if(receiver == null || context == null) {
			userMgringListener.registerCellListener(new UserMgrException(1131,"1151"));
			return;
		}
		
		// The receiver must be the phone number as a String; any other type throws a
		// ClassCastException outside the try block.
		String tel = (String) receiver;
		
		HashMap<String, Object> headerAttribute = new HashMap<String, Object>();
		RegisterAuthCodeCellBean registerAuthCodeCellBean = new RegisterAuthCodeCellBean();
		registerAuthCodeCellBean.mUserId = tel;
		
		headerAttribute.put("UserID", tel);
		headerAttribute.put("ProtocolCode", "0075");
		Header header = ProtocolUtils.getHeader(context, headerAttribute);
		registerAuthCodeCellBean.setHeader(header);
		
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, 
			                                             ProtocolUtils.getMessage(context, registerAuthCodeCellBean));
			String response = request.open();
			if(TextUtils.isEmpty(response)) {
				userMgringListener.registerCellListener(new UserMgrException(1130,"1151"));
				LogUtils.i("thz", "response is null");
				return;
			}
			RegisterAuthCodeCellBean responseBean = Message.getInstance().getResponse(response, RegisterAuthCodeCellBean.class);
			
			if(responseBean == null) {
				// An unparsable response is reported as 1130 without the 1151 detail code that the
				// other failures carry.
				userMgringListener.registerCellListener(new UserMgrException(1130));
				LogUtils.i("thz", "responseBean is null");
				return;
			}
			
			String rtnCode = responseBean.getRtnCode();
			if(TextUtils.isEmpty(rtnCode)) {
				userMgringListener.registerCellListener(new UserMgrException(1131,"1151"));
				LogUtils.i("thz", "rtnCode is null");
				return;
			}
			
			LogUtils.i("thz", "rtnCode is " + rtnCode);
			
			int rtnValue = Integer.valueOf(rtnCode);
			// All three branches report the server's value and text; for example, 1128 yields
			// UserMgrException(1128, "1128"), the same as the general branch would produce.
			if( rtnValue == 0) {
				userMgringListener.registerCellListener(new UserMgrException(rtnValue,rtnCode));
			} else if( USER_1128 == rtnValue ) {
			    userMgringListener.registerCellListener(new UserMgrException(USER_1128,rtnCode));
			} else {
				userMgringListener.registerCellListener(new UserMgrException(rtnValue,rtnCode));
			}
			
		} catch(UserMgrException e) {
			// A UserMgrException from the request is passed to the listener unchanged.
			userMgringListener.registerCellListener(e);
			LogUtils.e("thz", "UserMgrException");
		} catch(NullPointerException e) {
			userMgringListener.registerCellListener(new UserMgrException(1131,"1151"));
			LogUtils.e("thz", "NullPointerException");
		}
	}
}
