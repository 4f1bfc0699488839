/*
 * Sets a new password with a verification code. It copies "UserID", "Password" and "InspectCode"
 * from a HashMap into a WebModifyPWBean, builds the header from the same map, sends it, and
 * reports the parsed code to setPwdCodeListener. The password is sent exactly as given, with no
 * hashing here, and nothing is stored locally.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.WebModifyPWBean;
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
 * 用验证码设置密码 (0077)
 */
public class SetPwdCodeOperate extends NetOperate {

	@Override
	public void open(Context context, Object para, UserMgringListener listener) {
		// With a null listener the method returns silently; a null map is reported as 1131.
		if (para == null || listener == null) {
			if (listener != null) {
				listener.setPwdCodeListener(new UserMgrException(1131, "1151"));
			}
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> params = (HashMap<String, Object>) para;
		WebModifyPWBean bean = new WebModifyPWBean();
		bean.mUserId = (String) params.get("UserID");
		bean.mPassword = (String) params.get("Password");
		bean.mInspectCode = (String) params.get("InspectCode");
		// The header is built from the full params map, so the caller must include the protocol
		// code.
		Header header = ProtocolUtils.getHeader(context, params);
		bean.setHeader(header);
		try {
			Request req = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, bean));
			String resultStr = req.open();
			if (resultStr == null) {
				listener.setPwdCodeListener(new UserMgrException(1130, "1151"));
				return;
			}
			WebModifyPWBean resultData = Message.getInstance().getResponse(resultStr, WebModifyPWBean.class);
			String codeStr = resultData.getRtnCode();
			if (TextUtils.isEmpty(codeStr)) {
				// A missing return code is reported as 1151.
				listener.setPwdCodeListener(new UserMgrException(1151, "1151"));
			} else {
				listener.setPwdCodeListener(new UserMgrException(Integer.valueOf(codeStr), codeStr));
			}
		} catch (UserMgrException e) {
			listener.setPwdCodeListener(e);
		} catch (NullPointerException npe) {
			listener.setPwdCodeListener(new UserMgrException(1131, "1151"));
		}
	}
}
