/*
 * Fetches the list of devices bound to a user with protocol code 0027. The session and password
 * come from the stored LoginInfo, the user id comes from the parameter map, and the request is
 * sent over HTTP. When the return code is 0, the returned devices are converted to
 * UserMgrBean.BindDevice records and stored through SharedPreferencesUtils.setBindDevices. Other
 * codes leave the stored list as it was. Every parsed return code, including 0, is then passed to
 * listener.getDevicesListener.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.Device;
import com.selrelia.android.usermgr.bean.QueryDeviceRelatedBean;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登陆模块−依次刷新绑定设备列表请求
 * 
 */
public class GetDevicesOperate extends NetOperate {

	@SuppressWarnings("unchecked")
	@Override
	public void open(Context context, Object para, UserMgringListener listener) {

		// para must be a HashMap<String, String> that holds "UserID".
		HashMap<String, String> params = (HashMap<String, String>) para;
		String userId = params.get("UserID");

		// The stored login info supplies the session for the header and the password for the
		// request body.
		LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("UserGid", params.get("UserID"));
		requestParams.put("ProtocolCode", "0027");
		requestParams.put("Session", loginInfo.mSession);
		
		Header header = ProtocolUtils.getHeader(context, requestParams);

		QueryDeviceRelatedBean qDeviceRelatedBean = new QueryDeviceRelatedBean();
		qDeviceRelatedBean.setHeader(header);
		qDeviceRelatedBean.mUserId = userId;

		// When no login info is stored, an empty password is sent.
		if (loginInfo != null) {
			qDeviceRelatedBean.mPassword = loginInfo.mPassword;
		} else {
			qDeviceRelatedBean.mPassword = "";
		}

		try {
			// /发送依次刷新绑定设备列表请求
			Request req = RequestFactory.getInstance(context, HttpRequest.class,
					INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(
							context, qDeviceRelatedBean));
			String result = req.open();

			// When there is no reply, the listener gets 1130 and the stored device list is not
			// touched.
			if (TextUtils.isEmpty(result)) {
				// 服务端错误无返回
				if (listener != null) {
					listener.getDevicesListener(new UserMgrException(1130, "1151"));
				}
				return;
			}
			QueryDeviceRelatedBean resultBean = null;
			Message resultMessage = Message.getInstance();
			resultBean = resultMessage.getResponse(result, QueryDeviceRelatedBean.class);
			// A reply that cannot be parsed is reported as 1131.
			if (resultBean == null) {
				listener.getDevicesListener(new UserMgrException(1131, "1151"));
				return;
			}
			String codeStr = resultBean.getRtnCode();
			if (TextUtils.isEmpty(codeStr)) {
				listener.getDevicesListener(new UserMgrException(1131, "1151"));
				return;
			}
			int code = Integer.parseInt(codeStr);
			// Only code 0 overwrites the stored list. If the reply holds no device list,
			// getDaoDevice returns null and null is what gets stored.
			if (code == 0) {
				// 设备返回的列表
				ArrayList<UserMgrBean.BindDevice> binds = getDaoDevice(resultBean.mDevices);
				SharedPreferencesUtils.setBindDevices(context, binds);
			}
			// The listener is called here for success as well as for server error codes, after any
			// storage step has finished.
			listener.getDevicesListener(new UserMgrException(code, codeStr));
		} catch (UserMgrException e) {
			// Any UserMgrException from sending or parsing is reported as 1130.
			if (listener != null) {
				listener.getDevicesListener(new UserMgrException(1130, "1151"));
			}
		}
	}

	/**
	 * 将网络包对象转换为持久数据库的对象
	 * 
	 * @param netDevices 网络返回的设备列表
	 * @return 数据库设备列表，netDevices为null时返回null
	 */
	private ArrayList<UserMgrBean.BindDevice> getDaoDevice(ArrayList<Device> netDevices) {
		// The result is null rather than an empty list when netDevices is null. Otherwise it holds
		// one record per device in the same order, so 2 network devices give a 2-element list.
		ArrayList<UserMgrBean.BindDevice> daoDevices = null;
		if (netDevices == null) {
			return daoDevices;
		}
		daoDevices = new ArrayList<UserMgrBean.BindDevice>();
		for (Device device : netDevices) {
			UserMgrBean.BindDevice daoDevice = new UserMgrBean.BindDevice();
			daoDevice.mEsn = device.mDeviceId;
			daoDevice.mName = device.mDeviceName;
			// The device's mHasStopped value is stored as the record's status.
			daoDevice.mStatus = device.mHasStopped;
			daoDevice.mBindDate = device.mBindDate;
			daoDevice.mType = device.mType;
			daoDevices.add(daoDevice);
		}

		return daoDevices;
	}
}
