/*
 * Verifies a password with the server for the user whose login session is stored on the device,
 * and reports the server's return code to CheckUserPwdSessionListener. The stored session must
 * hold a server user id and a session, or the check stops at once. With Type "1" the map supplies
 * the user id and a plain password, which is hashed with MD5 here. Otherwise the stored server id
 * and stored password hash are used. After a zero code with Type "1", the new hash replaces the
 * stored password.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.UserInspectByPasswordBean;
import com.selrelia.android.usermgr.code.EncryptUtils;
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


public class CheckUserPwdSessionOperate extends NetOperate {

	@Override
	public void open(Context _context, Object _object, com.selrelia.android.usermgr.controller.UserMgringListener _listener) {
		if(_context == null || _listener == null) {
			_listener.CheckUserPwdSessionListener(new UserMgrException(1131, "1151"));
			return;
		}
		LoginInfo info = SharedPreferencesUtils.getPreferenceLoginSession(_context);
		if(info == null || TextUtils.isEmpty(info.mUserServerId) || TextUtils.isEmpty(info.mSession)) {
			_listener.CheckUserPwdSessionListener(new UserMgrException(1151, "1107"));
			return;
		}
		UserInspectByPasswordBean bean = new UserInspectByPasswordBean();
		HashMap<String, Object> map = (HashMap<String, Object>)_object;
		// The cast map is the caller's own object, so it gains the Session entry, and the header
		// built next carries the stored session.
		map.put("Session", info.mSession);
		Header header = ProtocolUtils.getHeader(_context, map);
		bean.setHeader(header);
		
		String type = (String)map.get("Type");
		
		bean.mMD5avalible = false;
		// Type "1" takes UserID and Password from the map. Any other or absent Type ignores those
		// keys and uses what the stored login session holds.
		if(!TextUtils.isEmpty(type) && "1".equals(type)) {
			bean.mBusinessId = (String) map.get("Business");
			bean.mType = (String) map.get("Type");
			bean.mPasswords = EncryptUtils.getMD5String((String) map.get("Password"));
			bean.mUserId = (String) map.get("UserID");
		} else {
			bean.mBusinessId = (String) map.get("Business");
			bean.mType = (String) map.get("Type");
			bean.mPasswords = info.mPassword;
			bean.mUserId = info.mUserServerId;
		} 
		
		try {
			Request _request = RequestFactory.getInstance(_context,
					HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(_context, bean));
			
			String response = _request.open();
			if (response != null) {
				UserInspectByPasswordBean loginResult = Message
						.getInstance().getResponse(response,
								UserInspectByPasswordBean.class);
				// A reply that cannot be turned into the bean is reported as 1151 before any code
				// is read.
				if(loginResult == null) {
					_listener.CheckUserPwdSessionListener(new UserMgrException(
							1151,
							"1151"));
					return;
				}
				
				String retCode = loginResult.getRtnCode();
				if (!TextUtils.isEmpty(retCode)) {
					// The code text is parsed as a decimal integer and passed on both as a number
					// and as text, e.g. "0" gives code 0 with text "0".
					int code = Integer.valueOf(retCode);
					// Only a successful check of a map-supplied password changes local state. The
					// hash is recomputed from the map and written back only if a stored session
					// still exists.
					if(code == 0 && "1".equals(type)) {
						String pwsMD5 = EncryptUtils.getMD5String((String) map.get("Password"));
						LoginInfo _info = SharedPreferencesUtils.getPreferenceLoginSession(_context);
						if(_info !=null) {
							_info.mPassword = pwsMD5;
							SharedPreferencesUtils.setPreferenceLoginSession(_context, _info);
						}
					} 
					_listener.CheckUserPwdSessionListener(new UserMgrException(
							code,
							retCode));
				} else {
					_listener.CheckUserPwdSessionListener(new UserMgrException(
							1151,
							"1151"));
				}
			} else { 
				// No reply string at all is reported as 1130.
				_listener.CheckUserPwdSessionListener(new UserMgrException(
						1130,
						"1151"));
			}
		} catch (UserMgrException e) {
			// Request-layer failures arrive as UserMgrException and are forwarded unchanged.
			_listener.CheckUserPwdSessionListener(e);

		} catch (NullPointerException ne) {
			// A NullPointerException raised while building, sending or parsing is reported as
			// 1131.
			_listener.CheckUserPwdSessionListener(new UserMgrException(
					1131,
					"1151"));
		}
		
		
	}

}
