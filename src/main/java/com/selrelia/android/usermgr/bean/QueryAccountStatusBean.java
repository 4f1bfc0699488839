/*
 * Builds and parses the message that queries an account's status. messageType 0 yields a header
 * plus UserID; messageType 1 yields no header, only the return code with the IsActivate and IsStop
 * values. The two getMessage overloads differ only in the final encoding. Both parse methods
 * delegate to getParseResult with a new QueryAccountStatusHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QueryAccountStatusHandler;

import java.io.Serializable;

public class QueryAccountStatusBean extends Message implements Serializable,MessageEx {

	private static final long serialVersionUID = 1L;
	
	public String mUserId;
	/**
	 * mIsActivate and mIsStop are written only in reply messages, and they are sent as the strings
	 * given, with no conversion.
	 */
	public String mIsActivate;
	public String mIsStop;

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
				body.addField("UserID", mUserId);
			} else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
				body.addField("IsActivate", mIsActivate);
				body.addField("IsStop", mIsStop);
			}
			// Reply fields appear in the order they were added: RtnCode, IsActivate, IsStop; an
			// unknown messageType gives an empty Body.
			messageBody = "<Body>\n" + body.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String message = "<Message>\n" +messageHeader+ messageBody+ "</Message>\n";
		return enCodeGzip(message);
	}
	/**
	 * zipType 0 selects enCode and any other value enCodeGzip; like getMessage(int), it returns
	 * null on a UserMgrException.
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
			} else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
				body.addField("IsActivate", mIsActivate);
				body.addField("IsStop", mIsStop);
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
	public QueryAccountStatusBean parse(String message) {
		QueryAccountStatusHandler handler=new QueryAccountStatusHandler();
		return (QueryAccountStatusBean)this.getParseResult(message, handler);
	}
	
	@Override
	public QueryAccountStatusBean parse(String message, int zipType) {
		QueryAccountStatusHandler handler=new QueryAccountStatusHandler();
		return (QueryAccountStatusBean)this.getParseResult(message, zipType, handler);
	}
}
