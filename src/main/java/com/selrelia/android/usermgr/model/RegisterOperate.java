/*
 * Registers a user under protocol 0003 with a RegisterReqBean supplied by the caller. It writes
 * the type set through setRegistType and the device's private password onto that bean, puts the
 * user ID and protocol code in the header, sends it, and passes the parsed code to
 * registerUserListener. Nothing is stored locally after success.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.RegisterReqBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.util.HashMap;

/**
 * 注册用户 (0003)
 */
public class RegisterOperate extends NetOperate {
	/**
	 * Defaults to empty. open copies it onto every bean, overwriting the caller's mRegisterType,
	 * so setRegistType must be called before open.
	 */
	private String mRegistType = "";

	public void setRegistType(String registType) {
		mRegistType = registType;
	}

	@Override
	public void open(Context context, Object para, UserMgringListener listener) {
		// With a null listener the method returns silently; a null parameter with a listener
		// present is reported as 1131.
		if (para == null || listener == null) {
			if (listener != null) {
				listener.registerUserListener(new UserMgrException(1131, "1151"));
			}
			return;
		}
		RegisterReqBean bean = (RegisterReqBean) para;
		// The caller's bean is modified in place rather than copied.
		bean.mRegisterType = mRegistType;
		bean.mPrivatePassword = SystemUtils.getPhonePrivatePassword(context);
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("UserGid", bean.mUserId);
		headerMap.put("ProtocolCode", "0003");
		Header header = ProtocolUtils.getHeader(context, headerMap);
		bean.setHeader(header);
		try {
			Request req = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, bean));
			String resultStr = req.open();
			if (resultStr == null) {
				listener.registerUserListener(new UserMgrException(1130, "1151"));
				return;
			}
			RegisterReqBean res = Message.getInstance().getResponse(resultStr, RegisterReqBean.class);
			String codeStr = res.getRtnCode();
			if (TextUtils.isEmpty(codeStr)) {
				// Here a missing return code is reported as 1151, whereas the login and
				// offline-registration operations use 1130.
				listener.registerUserListener(new UserMgrException(1151, "1151"));
			} else {
				listener.registerUserListener(new UserMgrException(Integer.valueOf(codeStr), codeStr));
			}
		} catch (UserMgrException e) {
			listener.registerUserListener(e);
		} catch (NullPointerException npe) {
			listener.registerUserListener(new UserMgrException(1131, "1151"));
		}
	}
}
