/*
 * Sets or clears the user's private password on the server and, on success, stores its MD5 digest
 * locally. The caller assigns userId and privatePassword and then calls open, passing the header
 * fields as a HashMap in place of a request bean. open builds a ModifyPrivatePasswordBean from the
 * two fields, attaches a header made from that map, and sends it through an HttpRequest from
 * RequestFactory. The reply's return code is reported through
 * listener.modifyPrivatePasswordListener whether it is zero or not. Exceptions from the exchange
 * are turned into listener calls as well.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.usermgr.bean.ModifyPrivatePasswordBean;
import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class ModifyPrivatePasswordOperate extends NetOperate {
	/**
	 * Both fields must be assigned before open, because open copies them into a fresh bean and
	 * takes no password or id from its arguments.
	 */
	public String userId = "";
	public String privatePassword = "";

	@Override
	public void open(Context context, Object modReqObj, UserMgringListener listener) {
		if (modReqObj == null || listener == null) {
			listener.modifyPrivatePasswordListener(new UserMgrException(1131, "1151"));
			return;
		}
		ModifyPrivatePasswordBean modPrivatePasswordBean = new ModifyPrivatePasswordBean();
		modPrivatePasswordBean.mPrivatePassword = privatePassword;
		modPrivatePasswordBean.mUserId = userId;
		// open adds no header entries of its own, so this map must already hold every field
		// getHeader needs.
		HashMap<String, Object> headerMap = (HashMap<String, Object>) modReqObj;

		Header header = ProtocolUtils.getHeader(context, headerMap);
		modPrivatePasswordBean.setHeader(header);

		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(context, modPrivatePasswordBean));
			String response = request.open();
			if (response != null) {
				ModifyPrivatePasswordBean modPasswordRes = Message.getInstance()
						.getResponse(response, ModifyPrivatePasswordBean.class);
				String rtnCode = modPasswordRes.getRtnCode();
				int rtnCodeInt = Integer.valueOf(rtnCode);
				if (rtnCodeInt == 0) {
					// Logs only whether the password is empty, never its value.
					Log.v("UMS_DEV", "modPasswordRes: private password empty = " + TextUtils.isEmpty(privatePassword));
					// 空的隐私密码以 "-1" 的 MD5 保存
					if (TextUtils.isEmpty(privatePassword)) {
						SharedPreferencesUtils.setPrivatePassword(context, EncryptUtils.getMD5String("-1"));
					} else {
						// Only the digest is kept locally, so stored values can be compared with
						// digests, not read back as text.
						SharedPreferencesUtils.setPrivatePassword(context, EncryptUtils.getMD5String(privatePassword));
					}
					Log.v("UMS_DEV", "modPasswordRes: private password saved");
				}

				// Success and server-side errors share this one callback and differ only in the
				// code; on success, storage has already been written.
				listener.modifyPrivatePasswordListener(new UserMgrException(rtnCodeInt, rtnCode));
			} else {
				listener.modifyPrivatePasswordListener(new UserMgrException(1130, "1151"));
			}
		} catch (UserMgrException ume) {
			listener.modifyPrivatePasswordListener(ume);
		} catch (NullPointerException ex) {
			// A NullPointerException during the exchange or parsing is reported as 1131.
			listener.modifyPrivatePasswordListener(new UserMgrException(1131, "1151"));
		}
	}

}
