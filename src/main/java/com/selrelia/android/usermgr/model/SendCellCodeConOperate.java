/*
 * Submits a phone verification code under protocol 0073. The user ID and code come from the public
 * fields userId and codeString, which are placed both in a new InspectAuthCodeCellBean and in the
 * header. The receiver argument only has to be non-null. The server's code goes to
 * conCellActiveCodeListener.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.InspectAuthCodeCellBean;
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

/**
 * 提交手机验证码 (0073)
 */
public class SendCellCodeConOperate extends NetOperate {
	/**
	 * Assign both fields before open; left unset, they are sent as empty strings.
	 */
	public String userId = "";
	public String codeString = "";

	@Override
	public void open(Context context, Object receiver, UserMgringListener userMgringListener) {
		// receiver is checked for null but not otherwise read.
		if (receiver == null || context == null) {
			userMgringListener.conCellActiveCodeListener(new UserMgrException(1131, "1151"));
			return;
		}
		HashMap<String, Object> headerAttribute = new HashMap<String, Object>();
		InspectAuthCodeCellBean bean = new InspectAuthCodeCellBean();
		bean.mUserId = userId;
		bean.mAuthCode = codeString;
		// The header key here is "UserID", whereas the login and publish operations use "UserGid".
		headerAttribute.put("UserID", userId);
		headerAttribute.put("ProtocolCode", "0073");
		Header header = ProtocolUtils.getHeader(context, headerAttribute);
		bean.setHeader(header);
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(context, bean));
			String response = request.open();
			// Unlike the other operations, an empty body is rejected as well as a null one; both
			// give 1130.
			if (TextUtils.isEmpty(response)) {
				userMgringListener.conCellActiveCodeListener(new UserMgrException(1130, "1151"));
				return;
			}
			InspectAuthCodeCellBean responseBean = Message.getInstance().getResponse(response, InspectAuthCodeCellBean.class);
			String rtnCode = responseBean.getRtnCode();
			// A missing return code is reported as 1131 here.
			if (TextUtils.isEmpty(rtnCode)) {
				userMgringListener.conCellActiveCodeListener(new UserMgrException(1131, "1151"));
				return;
			}
			// The raw code is logged before it is converted to a number.
			LogUtils.i("thz", "rtnCode is " + rtnCode);
			userMgringListener.conCellActiveCodeListener(new UserMgrException(Integer.valueOf(rtnCode), rtnCode));
		} catch (UserMgrException e) {
			userMgringListener.conCellActiveCodeListener(e);
		} catch (NullPointerException e) {
			userMgringListener.conCellActiveCodeListener(new UserMgrException(1131, "1151"));
		}
	}
}
