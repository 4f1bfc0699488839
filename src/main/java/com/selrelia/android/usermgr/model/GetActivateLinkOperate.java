/*
 * Asks the server for an activation link for a user. The string map passed in supplies UserID,
 * ProtocolCode and ActivateType, which fill a protocol header and a GetActivateLinkBean that is
 * sent over HTTP. An empty reply, an unparseable reply or a request exception is reported as 1130,
 * and an empty return code as 1131. Any other return code is passed to
 * listener.getActivateLinkListener unchanged.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.GetActivateLinkBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.HashMap;

/**
 * getActivateLink请求
 * 
 */

public class GetActivateLinkOperate extends NetOperate {

	@Override
	public void open(Context context, Object para, UserMgringListener listener) {

		// With no parameters nothing is sent, and the listener, if present, gets code 1131.
		if (para == null) {
			if (listener != null) {
				listener.getActivateLinkListener(new UserMgrException(1131, "1151"));
			}
			return;
		}

		// The map must hold the keys "UserID", "ProtocolCode" and "ActivateType", all as strings.
		@SuppressWarnings("unchecked")
		HashMap<String, String> setup = (HashMap<String, String>) para;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The header parameters take the user id under the key "UserGid", not "UserID".
		params.put("UserGid", setup.get("UserID"));
		params.put("ProtocolCode", setup.get("ProtocolCode"));
		Header header = ProtocolUtils.getHeader(context, params);

		GetActivateLinkBean optionBean = new GetActivateLinkBean();
		optionBean.setHeader(header);
		// The user id is read back from the built header, so the body and the header carry the
		// same value.
		optionBean.mUserId = header.mUserGid;
		// ActivateType must be a decimal string, so "2" becomes 2; parseInt runs here, before any
		// request is made.
		optionBean.mActivateType = Integer.parseInt(setup.get("ActivateType"));

		try {
			// 发送获取激活链接的请求
			Request req = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, optionBean));
			String result = req.open();
			// A null reply and an empty string are handled the same way, as a missing server
			// reply.
			if (TextUtils.isEmpty(result)) {
				// 服务端错误无返回
				if (listener != null) {
					listener.getActivateLinkListener(new UserMgrException(1130, "1151"));
				}
			} else {

				GetActivateLinkBean resultBean = null;
				Message resultMessage = Message.getInstance();
				resultBean = resultMessage.getResponse(result, GetActivateLinkBean.class);

				// A reply that cannot be parsed into a GetActivateLinkBean is reported as 1130,
				// the same as no reply.
				if (resultBean == null) {
					if (listener != null) {
						listener.getActivateLinkListener(new UserMgrException(1130, "1151"));
					}
				} else {
					// 解析返回码
					String codeStr = resultBean.getRtnCode();
					if (TextUtils.isEmpty(codeStr)) {
						// 服务端错误未能正确获取
						listener.getActivateLinkListener(new UserMgrException(1131, "1151"));
					}else{
						if (listener != null) {
							// The return code becomes both the numeric code and the message, so
							// "0" gives UserMgrException(0, "0").
							listener.getActivateLinkListener(new UserMgrException(Integer.parseInt(codeStr), codeStr));
						}
					}
				}
			}

		} catch (UserMgrException e) {
			if (listener != null) {
				listener.getActivateLinkListener(new UserMgrException(1130, "1151"));
			}
		}
	}
}
