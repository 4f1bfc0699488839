/*
 * Builds and reads the message that asks which devices are linked to a user and carries back the
 * device list. With type 0, getMessage wraps a header plus UserID and Password fields. With type
 * 1, it wraps the inherited mRtnCode and one <Device> block per entry in mDevices, with no header.
 * Both getMessage overloads assemble the same string and differ only in the final encoding call.
 * Both parse overloads hand the text to a new QueryDeviceRelatedHandler through the inherited
 * getParseResult and cast the result to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QueryDeviceRelatedHandler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获得用户关联的设备列表
 *
 */
public class QueryDeviceRelatedBean extends Message implements MessageEx, Serializable {

	private static final long serialVersionUID = 1L;
	public String mUserId;
	public String mPassword;
	/**
	 * This is the reply-side list and starts empty, so a fresh bean with no devices serialises
	 * only the RtnCode field in type 1 output.
	 */
	public ArrayList<Device> mDevices = new ArrayList<Device>();
	/**
	 * When true, the Password field carries EncryptUtils.getMD5String(mPassword) instead of
	 * mPassword itself; setting it false sends the value as held.
	 */
	public boolean mMD5avalible = true;

	@Override
	public String getMessage(int type) {
		Element element = new Element();
		String header = "";
		// Only the request form (type 0) gets a header; any other type leaves header empty, so the
		// output goes straight from <Message> to <Body>.
		if (type == 0) {
			header = this.getHeaderStr(type);
		}
		StringBuffer bodyBuffer = new StringBuffer();
		String body = "";
		String msg = "";
		try {
			// The hash choice is made here at build time, so changing mMD5avalible after
			// getMessage returns does not alter a string already built.
			if (type == 0) {
				element.addField("UserID", mUserId);
				if (mMD5avalible)
					element.addField("Password",
							EncryptUtils.getMD5String(mPassword));
				else
					element.addField("Password", mPassword);
				bodyBuffer.append(element.writeToString());
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
				bodyBuffer.append(element.writeToString());
				// Each device gets its own Element wrapped in <Device>…</Device> with no newline
				// between blocks, e.g. two devices give <Device>…</Device><Device>…</Device> right
				// after the RtnCode field.
				for (Device device : mDevices) {
					Element dev = new Element();
					dev.addField("DeviceId", device.mDeviceId);
					dev.addField("DeviceName", device.mDeviceName);
					dev.addField("MyDevice", device.mMyDevice);
					dev.addField("HasStopped", device.mHasStopped);
					dev.addField("BindDate", device.mBindDate);
					dev.addField("Type", device.mType);
					bodyBuffer.append("<Device>" + dev.writeToString()
							+ "</Device>");
				}
			}
			body = "<Body>\n" + bodyBuffer.toString() + "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		// This overload always ends in enCodeGzip; getMessage(type, zzip) lets the caller choose.
		return enCodeGzip(msg);
	}

	public String getMessage(int type, int zzip) {
		Element element = new Element();
		String header = "";
		if (type == 0) {
			header = this.getHeaderStr(type);
		}
		StringBuffer bodyBuffer = new StringBuffer();
		String body = "";
		String msg = "";
		try {
			if (type == 0) {
				element.addField("UserID", mUserId);
				if (mMD5avalible)
					element.addField("Password",
							EncryptUtils.getMD5String(mPassword));
				else
					element.addField("Password", mPassword);
				bodyBuffer.append(element.writeToString());
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
				bodyBuffer.append(element.writeToString());
				for (Device device : mDevices) {
					Element dev = new Element();
					dev.addField("DeviceId", device.mDeviceId);
					dev.addField("DeviceName", device.mDeviceName);
					dev.addField("MyDevice", device.mMyDevice);
					dev.addField("HasStopped", device.mHasStopped);
					dev.addField("BindDate", device.mBindDate);
					dev.addField("Type", device.mType);
					bodyBuffer.append("<Device>" + dev.writeToString()
							+ "</Device>");
				}
			}
			body = "<Body>\n" + bodyBuffer.toString() + "</Body>\n";
			msg = "<Message>\n" + header + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		// zzip 0 selects enCode; every other value, negatives included, falls through to
		// enCodeGzip.
		if (zzip == 0) {
			return enCode(msg);
		} else {
			return enCodeGzip(msg);
		}
	}

	@Override
	public QueryDeviceRelatedBean parse(String message) {
		QueryDeviceRelatedHandler qHandler = new QueryDeviceRelatedHandler();
		// The cast throws ClassCastException if getParseResult hands back an object of any other
		// type.
		QueryDeviceRelatedBean qdbean = (QueryDeviceRelatedBean) this
				.getParseResult(message, qHandler);
		return qdbean;
	}

	@Override
	public QueryDeviceRelatedBean parse(String message, int zzip) {
		QueryDeviceRelatedHandler qHandler = new QueryDeviceRelatedHandler();
		// This is the same as parse(message) except that zzip is forwarded to getParseResult
		// alongside the handler.
		QueryDeviceRelatedBean qdbean = (QueryDeviceRelatedBean) this
				.getParseResult(message, zzip, qHandler);
		return qdbean;
	}
}
