/*
 * Builds and parses the message that sends a user's ID and private password for checking and
 * carries back a return code. messageType 0 produces a header plus UserID and PrivatePassword;
 * messageType 1 produces only RtnCode, with no header. The two getMessage overloads build the same
 * text and differ only in how it is encoded. Both parse methods delegate to getParseResult with a
 * new PrivatePasswordInspectHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.PrivatePasswordInspectHandler;

import java.io.Serializable;

public class PrivatePasswordInspectBean extends Message implements MessageEx,Serializable{

	private static final long serialVersionUID = 1L;

	public String mUserId;
	
	public String mPrivatePassword;

	@Override
	public String getMessage(int messageType) {
		Element body = new Element();
		String messageHeader="";
		if (messageType == 0) {
			messageHeader = this.getHeaderStr(messageType);
		}
		String messageBody = "";
		try {
			// The password is added only to the request form; the reply form carries nothing but
			// the inherited mRtnCode.
			if (messageType == 0) {
				body.addField("UserID", mUserId);
				body.addField("PrivatePassword", mPrivatePassword);
			} else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
			}
			// For a messageType other than 0 or 1 no field is added and the Body is empty.
			messageBody = "<Body>\n" + body.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String message = "<Message>\n" +messageHeader+ messageBody+ "</Message>\n";
		return enCodeGzip(message);
	}
	/**
	 * zipType 0 selects enCode, and any other value falls through to enCodeGzip; the body must
	 * stay identical to getMessage(int).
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
				body.addField("UserID", mUserId);
				body.addField("PrivatePassword", mPrivatePassword);
			} else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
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
	public PrivatePasswordInspectBean parse(String message) {
		PrivatePasswordInspectHandler handler=new PrivatePasswordInspectHandler();
		return (PrivatePasswordInspectBean)this.getParseResult(message, handler);
	}
	
	@Override
	public PrivatePasswordInspectBean parse(String message, int zipType) {
		PrivatePasswordInspectHandler handler=new PrivatePasswordInspectHandler();
		return (PrivatePasswordInspectBean)this.getParseResult(message, zipType, handler);
	}

}
