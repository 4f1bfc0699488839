/*
 * Sends the stored session and server user id, together with a business id from the caller's map,
 * to the server and reports the return code to CheckUserSessionListener. The stored login session
 * must hold both values, or the call stops at once. The reply is parsed into the same bean type,
 * and its code is passed back as a number and as text without changing any local state.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.UsermgrBusinessInspectBean;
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

import java.util.HashMap;


public class CheckUserSessionOperate extends NetOperate {

	@Override
	public void open(Context _context, Object _object, com.selrelia.android.usermgr.controller.UserMgringListener _listener) {
		if(_context == null || _listener == null) {
			_listener.CheckUserSessionListener(new UserMgrException(1131, "1151"));
			return;
		}
		LoginInfo info = SharedPreferencesUtils.getPreferenceLoginSession(_context);
		if(info == null || TextUtils.isEmpty(info.mUserServerId) || TextUtils.isEmpty(info.mSession)) {
			_listener.CheckUserSessionListener(new UserMgrException(1151, "1107"));
			return;
		}	
		
		
		UsermgrBusinessInspectBean bean = new UsermgrBusinessInspectBean();
		HashMap<String, Object> map = (HashMap<String, Object>)_object;
		// The map is used for the header exactly as given, so any Session header entry comes from
		// the caller; the stored session travels in the body.
		Header header = ProtocolUtils.getHeader(_context, map);
		bean.setHeader(header);
		bean.mSession = info.mSession;
		bean.mBusinessID = (String) map.get("Business");
		bean.mUserId = info.mUserServerId;
		
		try {
			Request _request = RequestFactory.getInstance(_context,
					HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(_context, bean));
			
			String response = _request.open();
			if (response != null) {
				UsermgrBusinessInspectBean loginResult = Message
						.getInstance().getResponse(response,
								UsermgrBusinessInspectBean.class);
				// An unparseable reply and an empty return code are both reported as 1151, while a
				// missing reply is 1130.
				if(loginResult == null) {
					_listener.CheckUserSessionListener(new UserMgrException(
							1151,
							"1151"));
					return;
				}
				
				String retCode = loginResult.getRtnCode();
				if (!TextUtils.isEmpty(retCode)) {
					// Zero and non-zero codes are forwarded alike, e.g. "0" reports code 0 with
					// text "0".
					int code = Integer.valueOf(retCode);
					_listener.CheckUserSessionListener(new UserMgrException(
							code,
							retCode));
				} else {
					_listener.CheckUserSessionListener(new UserMgrException(
							1151,
							"1151"));
				}
			} else { 
				_listener.CheckUserSessionListener(new UserMgrException(
						1130,
						"1151"));
			}
		} catch (UserMgrException e) {
			_listener.CheckUserSessionListener(e);

		} catch (NullPointerException ne) {
			// Null values met while building, sending or parsing become 1131, while
			// UserMgrException from the request layer is passed on as is.
			_listener.CheckUserSessionListener(new UserMgrException(
					1131,
					"1151"));
		}
		
		
	}

}
