/*
 * Checks an activation code under protocol 0067, using "UserID" and "AuthCode" from a HashMap that
 * also serves as the header attribute map. On return code zero it marks a binding as verified in
 * preferences, chosen by mActiveType: email for "1", phone for "2" and company email for "10". Any
 * other type stores nothing. The code is then reported through sendAuthCodeListener.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.SendAuthCodeBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * 验证激活码 (0067)
 * mActiveType: 0 账号, 1 绑定邮箱, 2 绑定手机, 3 邮箱/手机注册, 10 企业邮箱
 */
public class SendAuthCodeOperate extends NetOperate {
	/**
	 * Compared as a string with equals, so only the exact values "1", "2" and "10" store anything.
	 * Set it before open.
	 */
	public String mActiveType = "0";
	/**
	 * Used only for types "1" and "10" as the bound address; if it is left unset, the empty string
	 * is what gets stored.
	 */
	public String email = "";

	@Override
	public void open(Context context, Object para, UserMgringListener listener) {
		if (para == null || listener == null) {
			if (listener != null) {
				listener.sendAuthCodeListener(new UserMgrException(1131, "1151"));
			}
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> params = (HashMap<String, Object>) para;
		SendAuthCodeBean bean = new SendAuthCodeBean();
		bean.mUserId = (String) params.get("UserID");
		bean.mAuthCode = (String) params.get("AuthCode");
		bean.mActiveType = mActiveType;
		// The whole params map goes to getHeader and no protocol code is added here, so the
		// caller's map must supply it.
		Header header = ProtocolUtils.getHeader(context, params);
		bean.setHeader(header);
		try {
			Request req = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, bean));
			String resultStr = req.open();
			if (resultStr == null) {
				listener.sendAuthCodeListener(new UserMgrException(1130, "1151"));
				return;
			}
			SendAuthCodeBean resultData = Message.getInstance().getResponse(resultStr, SendAuthCodeBean.class);
			String codeStr = resultData.getRtnCode();
			if (TextUtils.isEmpty(codeStr)) {
				// A missing return code is reported as 1151.
				listener.sendAuthCodeListener(new UserMgrException(1151, "1151"));
				return;
			}
			int code = Integer.valueOf(codeStr);
			if (code == 0) {
				UserMgrBean.BindInfo info = new UserMgrBean.BindInfo();
				if ("1".equals(mActiveType)) {
					info.mUserBindEmail = email;
					info.mBindEmailState = "1";// 已验证
					SharedPreferencesUtils.setBindEmail(context, info);
				} else if ("2".equals(mActiveType)) {
					// For a phone binding, the stored number is the user ID taken from the params.
					info.mUserBindTel = bean.mUserId;
					info.mBindTelState = "1";// 已验证
					SharedPreferencesUtils.setBindCell(context, info);
				} else if ("10".equals(mActiveType)) {
					info.mUserBindCompany = email;
					info.mBindCompanyState = "1";
					SharedPreferencesUtils.setBindCompany(context, info);
				}
			}
			listener.sendAuthCodeListener(new UserMgrException(code, codeStr));
		} catch (UserMgrException e) {
			listener.sendAuthCodeListener(e);
		} catch (NullPointerException npe) {
			listener.sendAuthCodeListener(new UserMgrException(1131, "1151"));
		}
	}
}
