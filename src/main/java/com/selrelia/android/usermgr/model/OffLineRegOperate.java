/*
 * Registers a device offline under protocol 0231. It requires a phone number, replaces the bean's
 * SMS content with the device IMEI, and sends the bean. On return code zero it stores a new
 * UserData holding the returned user ID and the submitted phone number. All results go to
 * registerUserListener: invalid input and null pointers as 1131, a null body or missing code as
 * 1130, and a thrown UserMgrException unchanged.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.OffLineRegBean;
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
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.util.HashMap;

/**
 * 离线注册: 手机向短信通道发出本机串号后, 用手机号和短信内容注册
 */
public class OffLineRegOperate extends NetOperate {

	@Override
	public void open(Context context, Object object, UserMgringListener listener) {
		OffLineRegBean offLineRegBean = (OffLineRegBean) object;
		if (context == null || offLineRegBean == null || TextUtils.isEmpty(offLineRegBean.mPhonenum)) {
			listener.registerUserListener(new UserMgrException(1131, "1151"));
			return;
		}
		// Any SMS content the caller set is overwritten with the IMEI from SystemUtils before
		// sending.
		offLineRegBean.mSmsContent = SystemUtils.getPhoneImei(context);
		// Only the protocol code goes into the header here. No user ID or session is added, unlike
		// the login operation.
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("ProtocolCode", "0231");
		Header header = ProtocolUtils.getHeader(context, headerMap);
		offLineRegBean.setHeader(header);
		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, offLineRegBean));
			String response = request.open();
			if (response == null) {
				listener.registerUserListener(new UserMgrException(1130, "1151"));
				return;
			}
			OffLineRegBean offLineRegRes = Message.getInstance().getResponse(response, OffLineRegBean.class);
			String rtnCode = offLineRegRes.getRtnCode();
			if (TextUtils.isEmpty(rtnCode)) {
				listener.registerUserListener(new UserMgrException(1130, "1151"));
				return;
			}
			int retCodeInt = Integer.valueOf(rtnCode);
			if (retCodeInt == 0) {
				// A success reply without a user ID is reported as 1130, and nothing is saved.
				if (TextUtils.isEmpty(offLineRegRes.mUserId)) {
					listener.registerUserListener(new UserMgrException(1130, "1151"));
					return;
				}
				UserMgrBean.UserData userData = new UserMgrBean.UserData();
				userData.mUserId = offLineRegRes.mUserId;
				// The phone number comes from the request bean, because the parsed response is
				// only read for its user ID and code.
				userData.mMobileNumber = offLineRegBean.mPhonenum;
				SharedPreferencesUtils.setUserData(context, userData);
			}
			listener.registerUserListener(new UserMgrException(retCodeInt, rtnCode));
		} catch (UserMgrException e) {
			// The caught exception is forwarded as is, so the caller sees its original code
			// instead of a generic 1130.
			listener.registerUserListener(e);
		} catch (NullPointerException e) {
			listener.registerUserListener(new UserMgrException(1131, "1151"));
		}
	}
}
