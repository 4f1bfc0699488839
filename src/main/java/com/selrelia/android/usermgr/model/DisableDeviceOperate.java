/*
 * Sends a device request for a user id and device id, picks protocol "0029" or "0061" from the
 * Type value, and reports the server's return code through stopOrActiveDeviceListener. The session
 * comes from the stored login info. After a zero code under "0029", the device is also removed
 * from the locally stored bound devices, matched by the device id as its ESN.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.ReleaseDeviceBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.selrelia.android.usermgr.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;


public class DisableDeviceOperate extends NetOperate {
	/**
	 * Holds the protocol chosen by the last open call; it is read again after the reply to decide
	 * on local removal.
	 */
	private String businesstype;
	/**
	 * Kept across calls on the same instance. Only Type "3" or "4" sets it, so an empty or other
	 * Type sends whatever the last call left, "0" on a new instance.
	 */
	private String mIsClearUserdata = "0";

	@Override
	public void open(Context _context, Object _object, UserMgringListener _listener) {

		Map<String, String> map = (Map<String, String>) _object;
		LoginInfo info = SharedPreferencesUtils.getLoginInfo(_context);
		String mUserId = map.get("UserID");
		String _deviceID = map.get("DeviceId");
		String type = map.get("Type");
		HashMap<String, Object> headmap = new HashMap<String, Object>();
		headmap.put("UserGid", map.get("UserID"));
		// An empty Type gives "0029" with the flag unchanged. "3" gives "0029" with flag "1", and
		// "4" gives "0029" with flag "0". Anything else, e.g. "1", gives "0061".
		if (StringUtils.stringIsNull(type)) {
			headmap.put("ProtocolCode", "0029");
			businesstype = "0029";
		} else if("3".equals(type)){
			headmap.put("ProtocolCode", "0029");
			businesstype = "0029";
			mIsClearUserdata = "1";
		} else if("4".equals(type)){
			headmap.put("ProtocolCode", "0029");
			businesstype = "0029";
			mIsClearUserdata = "0";
		} else {
			headmap.put("ProtocolCode", "0061");
			businesstype = "0061";
		}
		headmap.put("Session", info.mSession);

		Header header = ProtocolUtils.getHeader(_context, headmap);

		ReleaseDeviceBean releaseDeviceBean = new ReleaseDeviceBean();
		releaseDeviceBean.setHeader(header);
		releaseDeviceBean.mUserId = mUserId;
		releaseDeviceBean.mDeviceId = _deviceID;
		releaseDeviceBean.mIsClearUserdata = mIsClearUserdata;
		// Type goes into the body only when present.
		if (!StringUtils.stringIsNull(type))
			releaseDeviceBean.mType = type;

		try {

			Request _request = RequestFactory.getInstance(_context,
					HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(_context, releaseDeviceBean));

			String response = _request.open();

			// An empty or missing reply is reported as 1131.
			if (TextUtils.isEmpty(response)) {
				_listener.stopOrActiveDeviceListener(new UserMgrException(
						1131,
						"1151"));
			} else {
				ReleaseDeviceBean releaseDeviceRespone = Message.getInstance()
						.getResponse(response, ReleaseDeviceBean.class);

				String rtnCode = releaseDeviceRespone.getRtnCode();
				if (TextUtils.isEmpty(rtnCode)) {
					_listener.stopOrActiveDeviceListener(new UserMgrException(
							1131,
							"1151"));
				} else {
					// For example, "0" under "0029" removes the device locally before code 0 is
					// reported.
					int retCode = Integer.parseInt(rtnCode);
					if (retCode == 0) {
						// Only protocol "0029" touches local state; "0061" results are just
						// reported.
						if("0029".equals(businesstype)){
							UserMgrBean.BindDevice device = new UserMgrBean.BindDevice();
							device.mEsn = _deviceID;
							SharedPreferencesUtils.removeBindDevice(_context,
									device);
						}
						_listener.stopOrActiveDeviceListener(new UserMgrException(
								retCode, rtnCode));
						
					} else {
						_listener.stopOrActiveDeviceListener(new UserMgrException(
								retCode, rtnCode));
					}
				}

			}

		} catch (UserMgrException e) {
			// Any request-layer failure is replaced by 1131 and its stack trace printed, so the
			// original code is not forwarded.
			_listener.stopOrActiveDeviceListener(new UserMgrException(
					1131,
					"1151"));
			e.printStackTrace();
		}

	}

}
