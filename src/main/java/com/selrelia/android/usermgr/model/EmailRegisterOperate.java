/*
 * Registers or activates an email address for a user. The public fields userId, email and
 * mTypeString are copied into a BindEmailBean, a header is built from the parameter map, and the
 * request is sent over HTTP through RequestFactory. The reply is parsed back into a BindEmailBean.
 * Every outcome, success included, reaches listener.emailRegisterListener as a UserMgrException
 * that carries a numeric code. Callers set userId and email before calling open, because open
 * reads them and takes no other input for them.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.BindEmailBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.HashMap;

public class EmailRegisterOperate extends NetOperate {
	public String mTypeString = "3"; // 激活邮件的自定义类型，默认3
	/**
	 * Both userId and email default to an empty string, and that empty string is sent unchanged if
	 * the caller never assigns them.
	 */
	public String userId = "";
	public String email = "";

	@Override
	public void open(Context context, Object para, UserMgringListener listener) {
		// When para or listener is missing, no request is sent, and a listener that is present
		// gets code 1131.
		if (para == null || listener == null) {
			if (listener != null) {
				listener.emailRegisterListener(new UserMgrException(1131, "1151"));
			}
			return;
		}
		BindEmailBean bean = new BindEmailBean();
		bean.mUserId = userId;
		bean.mUserEmail = email;
		bean.mActiveType = mTypeString;

		// The unchecked cast requires para to be a HashMap<String, Object>, since its entries
		// become the protocol header; any other type throws ClassCastException here.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> params = (HashMap<String, Object>) para;
		Header header = ProtocolUtils.getHeader(context, params);
		bean.setHeader(header);
		int code = -1;
		try {
			// 发送邮箱激活请求
			Request req = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, bean));
			String resultStr = req.open();
			// A null reply is treated as a failed send and reported as code 1130 with message
			// "1151".
			if (resultStr != null) {
				Message resultMessage = Message.getInstance();
				BindEmailBean resultData = resultMessage.getResponse(
						resultStr, BindEmailBean.class);
				String codeStr = resultData.getRtnCode();
				if (TextUtils.isEmpty(codeStr)) {
					// 服务端错误未能正确获取
					code = 1151;
					listener.emailRegisterListener(new UserMgrException(code, "" + code));
				} else {
					// 返回服务端结果码
					code = Integer.valueOf(codeStr);
					listener.emailRegisterListener(new UserMgrException(code, codeStr));
				}
			} else {
				// 发送失败
				code = 1130;
				listener.emailRegisterListener(new UserMgrException(code, "1151"));
			}
		} catch (UserMgrException e) {
			listener.emailRegisterListener(e);
		} catch (NullPointerException npe) {
			listener.emailRegisterListener(new UserMgrException(1131, "1151"));
		}

	}
}
