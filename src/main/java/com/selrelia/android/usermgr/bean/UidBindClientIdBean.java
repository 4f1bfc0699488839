/*
 * Builds and parses the messages that bind a push ClientId to a user and device. For operation 0,
 * getMessage writes the user, device, type, app and client ids after a header; for operation 1 it
 * writes only mRtnCode. The finished <Message> text goes to enCodeGzip, or to enCode when the
 * two-argument form gets isEncryption 0. parse casts the result of getParseResult with
 * UidBindClientIdHandler to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.UidBindClientIdHandler;

import java.io.Serializable;

/**
 * clientId绑定uuid
 *
 */
public class UidBindClientIdBean extends Message implements MessageEx ,Serializable {
	
	private static final long serialVersionUID = 1L;

	//用户id
	public String mUserId;

	//设备id
	public String mDeviceId;
	
	//类型
	public String mType;
	
	//应用id
	public String mAppId;
	
	//设备类型
	public String mDeviceType;
	
	//推送通道返回的ClientId
	public String mClientId;
	
	@Override
	public String getMessage(int operation) {
		Element element = new Element();
		String head = new String();
		String message = null;
		// Only requests get a header; a reply built with operation 1 goes straight from <Message>
		// to <Body>.
		if(operation==0) {
			head = getHeaderStr(operation);
		}
		String infomation = null;
		try {
			if (operation == 0) {
				element.addField("UserID", mUserId);
				element.addField("DeviceID", mDeviceId);
				element.addField("Type", mType);
				element.addField("AppId", mAppId);
				// mDeviceType is written under the key DeviceNAME, spelled exactly so.
				element.addField("DeviceNAME", mDeviceType);
				element.addField("ClientId", mClientId);
			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
			}
			infomation = element.writeToString();
			String body = "<Body>\n" + infomation + "</Body>\n";
			message = "<Message>\n" + head + body + "</Message>\n";
		} catch (UserMgrException e) {
			// On a UserMgrException from Element the stack trace is printed and null is returned,
			// so no half-built message is encoded.
			e.printStackTrace();
			return null;
		}
		return enCodeGzip(message);
	}

	public String getMessage(int operation, int isEncryption) {
		Element element = new Element();
		String head = new String();
		String message = null;
		if(operation==0) {
			head = getHeaderStr(operation);
		}
		String infomation = null;
		try {
			if (operation == 0) {
				element.addField("UserID", mUserId);
				element.addField("DeviceID", mDeviceId);
				element.addField("Type", mType);
				element.addField("AppId", mAppId);
				element.addField("DeviceNAME", mDeviceType);
				element.addField("ClientId", mClientId);
			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
			}
			infomation = element.writeToString();
			String body = "<Body>\n" + infomation + "</Body>\n";
			message = "<Message>\n" + head + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		if (isEncryption == 0) {
			return enCode(message);
		} else {
			return enCodeGzip(message);
		}
	}

	@Override
	public UidBindClientIdBean parse(String response) {
		UidBindClientIdHandler handler = new UidBindClientIdHandler();
		UidBindClientIdBean uidBindClientIdBean = (UidBindClientIdBean) getParseResult(response,handler);
		return uidBindClientIdBean;
	}

	/**
	 * Same as parse(String), except that isEncryption is forwarded to getParseResult along with
	 * the handler.
	 */
	@Override
	public UidBindClientIdBean parse(String response, int isEncryption) {
		UidBindClientIdHandler handler = new UidBindClientIdHandler();
		UidBindClientIdBean uidBindClientIdBean = (UidBindClientIdBean) getParseResult(response,isEncryption,handler);
		return uidBindClientIdBean;
	}
}
