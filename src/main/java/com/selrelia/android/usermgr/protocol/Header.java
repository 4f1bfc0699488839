/*
 * Plain carrier for the message header, with public string fields and no logic.
 * ProtocolUtils.getHeader fills it for requests, and parse handlers store it in reply beans.
 */
package com.selrelia.android.usermgr.protocol;

/**
 * 消息头，Message.getHeaderStr 按此顺序写出，ParseHandlerEx 解析回填
 */
public class Header {
	public String mProtocolVersion;
	public String mOSVersion;
	public String mDeviceId;
	public String mPacketType;
	public String mProtocolCode;
	public String mDeviceType;
	public String mDeviceName;
	public String mUserGid;
	public String mSession;
	public String mClientIP;
	public String mClientLan;
	public String mRegType;
	public String mAppVersion;
}
