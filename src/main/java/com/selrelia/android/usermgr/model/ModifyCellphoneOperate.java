/*
 * Changes the user's bound phone number. open reads UserID, PhoneNum and OLD_PHONE from a string
 * map, sends a protocol 0053 request carrying the stored session, and passes the server's return
 * code to the listener. Nothing is stored locally on success. An empty reply, a missing reply bean
 * or a missing return code is reported as 1151, and a failed request as 1131.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.BindCellPhoneBean;
import com.selrelia.android.usermgr.bean.ModifyCellPhoneBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyCellphoneOperate extends NetOperate {

	@Override
	public void open(Context context, Object object,
			UserMgringListener listener) {

		@SuppressWarnings("unchecked")
		Map<String, String> param = (Map<String, String>) object;

		LoginInfo login = SharedPreferencesUtils.getLoginInfo(context);

		// A null context or listener ends the call silently, so the caller receives no result in
		// that case.
		if (context == null) {
			return;
		}

		if (listener == null) {
			return;
		}
		
		String mUserId = null;

		String phoneNum = null;

		// old cell number
		String oldPhoneNumber = null;

		mUserId = param.get("UserID");

		phoneNum = param.get("PhoneNum");

		oldPhoneNumber = param.get("OLD_PHONE");

		// get the header
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("UserGid", mUserId);
		headerMap.put("ProtocolCode", "0053");
		// The session comes from the stored login info, not from the parameter map.
		headerMap.put("Session", login.mSession);

		Header header = ProtocolUtils.getHeader(context, headerMap);

		ModifyCellPhoneBean bindcell = new ModifyCellPhoneBean();

		// set header
		bindcell.setHeader(header);
		bindcell.mUserId = mUserId;

		bindcell.mNewPhoneNumber = phoneNum;
		bindcell.mOldPhoneNumber = oldPhoneNumber;

		try {
			Request requestController = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(context, bindcell));

			String str = requestController.open();

			if (TextUtils.isEmpty(str)) {
				// Empty replies, unparsable replies and missing codes all report 1151 with the
				// code string "1151".
				listener.modifyCellphoneListener(new UserMgrException(1151,
						String.valueOf(1151)));
				LogUtils.i("thz", "response is null");
				return;
			}
			BindCellPhoneBean response = Message.getInstance().getResponse(str, BindCellPhoneBean.class);

			if (response == null) {
				listener.modifyCellphoneListener(new UserMgrException(1151, "1151"));
				LogUtils.i("thz", "bean is null");
				return;
			}

			String retCodeStr = response.getRtnCode();

			if (TextUtils.isEmpty(retCodeStr)) {
				listener.modifyCellphoneListener(new UserMgrException(1151, "1151"));
				LogUtils.i("thz", "rtnCode is null");
				return;
			}

			// A non-numeric code throws NumberFormatException, which is not caught here.
			int retCodeInt = Integer.parseInt(retCodeStr);

			switch (retCodeInt) {
				// Success and rejection produce the same kind of callback, differing only in the
				// code passed.
				case 0:
					
					if (listener != null) {
						listener.modifyCellphoneListener(new UserMgrException(0, retCodeStr));
					}
					
					break;
				default:
					
					listener.modifyCellphoneListener(new UserMgrException(retCodeInt, retCodeStr));
					
					break;

			}
		} catch (UserMgrException e) {
			// A failed request is reported as 1131 with "1151".
			listener.modifyCellphoneListener(new UserMgrException(1131, "1151"));
			LogUtils.e("thz", "UserMgrException");
		}

	}

}
