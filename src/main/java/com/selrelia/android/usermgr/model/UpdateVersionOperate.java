/*
 * Reports the app's version to the server and records that version locally once the server accepts
 * it. The caller passes a ready UpdateUserVersionBean, header included, as param. open sends it
 * unchanged, parses the reply into the same bean type and hands the return code to
 * updateVersionListener as a UserMgrException.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.UpdateUserVersionBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

public class UpdateVersionOperate extends NetOperate {

	@Override
	public void open(Context context, Object param, UserMgringListener listener) {
		UpdateUserVersionBean updateVerReqBean = (UpdateUserVersionBean) param;
		// A missing param or listener skips the request entirely.
		if (param != null && listener != null && updateVerReqBean != null) {
			try {
				Request mRequest = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, updateVerReqBean));
				String response = mRequest.open();
				if (response != null) {
					UpdateUserVersionBean updateUserVersionRes = Message.getInstance().getResponse(response, UpdateUserVersionBean.class);

					// A null parse result throws NullPointerException here, which is caught below
					// and reported as 1131.
					String code = updateUserVersionRes.getRtnCode();
					if (TextUtils.isEmpty(code)) {
						listener.updateVersionListener(new UserMgrException(1131, "1151"));
					} else {
						int rtnCode = Integer.valueOf(code);

						// The stored version is taken from the request header and changes only
						// when the server returns 0. For example, code "0" saves the header's
						// mAppVersion, while code "5" saves nothing and reports 5.
						if (rtnCode == 0) {
							// 如果成功更新版本
							SharedPreferencesUtils.setAppVersionInfo(context, updateVerReqBean.getHeader().mAppVersion);
						}

						listener.updateVersionListener(new UserMgrException(rtnCode, code));
					}
				} else {
					// A null response reports 1130 with message 1151.
					listener.updateVersionListener(new UserMgrException(1130, "1151"));
				}
			} catch (UserMgrException e) {
				listener.updateVersionListener(e);
			} catch (NullPointerException e) {
				listener.updateVersionListener(new UserMgrException(1131, "1151"));
			}
		} else {
			listener.updateVersionListener(new UserMgrException(1131, "1151"));
		}
	}
}
