/*
 * Builds and parses the message that asks for the login state of a device. A request (messageType
 * 0) carries a header plus the device ID and type under the names LoginDeviceId and
 * LoginDeviceType. A reply (messageType 1) carries RtnCode and LoginState without a header. The
 * two getMessage overloads differ only in the final encoding call, and parse delegates to
 * getParseResult with a new QueryDeviceLoginStateHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QueryDeviceLoginStateHandler;

import java.io.Serializable;

/**
 * 查询登录设备状态
 */
public class QueryDeviceLoginStateBean extends Message implements Serializable,MessageEx{
	
	private static final long serialVersionUID = 1L;
	
	//描述: 设备号
	public String mDeviceId;
	
	//描述: 设备类型
	public String mDeviceType;
	
	//描述:登录状态
	public String mLoginState;

	@Override
	public String getMessage(int messageType) {
		Element body = new Element();
		String messageHeader="";
		if (messageType == 0) {
			messageHeader = this.getHeaderStr(messageType);
		}
		String messageBody = "";
		try {
			if (messageType == 0) {
				// The names sent, LoginDeviceId and LoginDeviceType, are fixed strings apart from
				// the field names, so renaming a field does not change the message.
				body.addField("LoginDeviceId", mDeviceId);
				body.addField("LoginDeviceType", mDeviceType);
			} else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
				body.addField("LoginState", mLoginState);
			}
			// An unknown messageType adds nothing, which gives an empty Body.
			messageBody = "<Body>\n" + body.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String message = "<Message>\n" +messageHeader+ messageBody+ "</Message>\n";
		return enCodeGzip(message);
	}
	/**
	 * zipType 0 uses enCode and any other value enCodeGzip; null is returned if writing the body
	 * fails.
	 */
	public String getMessage(int messageType,int zipType) {
		Element body = new Element();
		String messageHeader="";
		if (messageType == 0) {
			messageHeader = this.getHeaderStr(messageType);
		}
		String messageBody = "";
		try {
			if (messageType == 0) {
				body.addField("LoginDeviceId", mDeviceId);
				body.addField("LoginDeviceType", mDeviceType);
			} else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
				body.addField("LoginState", mLoginState);
			}
			messageBody = "<Body>\n" + body.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String message = "<Message>\n" +messageHeader+ messageBody+ "</Message>\n";
		if(zipType==0){
			return enCode(message);
 		}
		return enCodeGzip(message);
	}
	@Override
	public QueryDeviceLoginStateBean parse(String message) {
		QueryDeviceLoginStateHandler handler=new QueryDeviceLoginStateHandler();
		return (QueryDeviceLoginStateBean)this.getParseResult(message, handler);
	}
	
	@Override
	public QueryDeviceLoginStateBean parse(String message, int zipType) {
		QueryDeviceLoginStateHandler handler=new QueryDeviceLoginStateHandler();
		return (QueryDeviceLoginStateBean)this.getParseResult(message, zipType, handler);
	}
}
