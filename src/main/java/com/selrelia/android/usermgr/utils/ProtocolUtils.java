/*
 * Builds outgoing request headers and bodies. getHeader takes the protocol code, user id and
 * session from the caller's map and fills the device fields from SystemUtils. getMessage hands the
 * work to the message bean.
 */
package com.selrelia.android.usermgr.utils;

import android.content.Context;

import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.util.HashMap;

/**
 * 协议头及报文的生成
 */
public class ProtocolUtils {

	/**
	 * 生成协议头: 取map中的ProtocolCode, UserGid, Session, 其余由设备信息填充
	 */
	public static Header getHeader(Context context, HashMap<String, Object> map) {
		Header header = new Header();
		// With a null map, ProtocolCode, UserGid and Session stay null in the header.
		if (map != null) {
			header.mProtocolCode = (String) map.get("ProtocolCode");
			header.mUserGid = (String) map.get("UserGid");
			header.mSession = (String) map.get("Session");
		}
		header.mOSVersion = SystemUtils.getCoreVer();
		header.mDeviceType = SystemUtils.getDeviceType();
		header.mDeviceName = SystemUtils.getDeviceName();
		header.mClientIP = SystemUtils.getClientIp();
		header.mClientLan = SystemUtils.getClientlan();
		// Device id and app version need a Context, so with null they stay null.
		if (context != null) {
			header.mDeviceId = SystemUtils.getPhoneImei(context);
			header.mAppVersion = SystemUtils.getSoftwareVer(context);
		}
		return header;
	}

	/**
	 * 生成请求报文(带协议头, gzip + base64)
	 */
	public static String getMessage(Context context, MessageEx bean) {
		// context is not used here. The result is whatever bean.getMessage(0) returns.
		return bean.getMessage(0);
	}
}
