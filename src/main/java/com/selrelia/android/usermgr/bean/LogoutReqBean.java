/*
 * Builds and parses the logout message. A version 0 request writes the header plus the user ID,
 * business ID and session; a version 1 response writes only the return code inherited from
 * Message. Both getMessage overloads produce the same XML and differ in the final encoder, and
 * both parse overloads feed a fresh LogoutHandler through getParseResult. MakeFriendShipBean also
 * parses through this handler and copies fields out of the resulting LogoutReqBean.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.LogoutHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class LogoutReqBean extends Message implements Serializable,MessageEx {

	private static final long serialVersionUID = 7198294597241712888L;
	
	/**
	 * 登录用户ID
	 */
	public String mUserId;
	/**
	 * 登录session
	 */
	public String mSession;
	public String mBusinessID;
	
	public String getMessage(int protocolVersion) {
		String header = "";
		if (protocolVersion == 0) {
			header = getHeaderStr(protocolVersion);
		}
		String request = "";
		try {
			Element bodyElement = new Element();
			if (protocolVersion == 0) {
				bodyElement.addField("UserID", mUserId);
				bodyElement.addField("BusinessID", mBusinessID);
				bodyElement.addField("Session", mSession);
			} else if(protocolVersion == 1){
				bodyElement.addField("RtnCode", mRtnCode);
			}
			request = "<Body>\n" + bodyElement.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			// Any UserMgrException from adding or writing a field turns the whole result into
			// null, so callers must check for it.
			return null;
		}

		return enCodeGzip("<Message>\n" + header + request + "</Message>\n");
	}

public String getMessage(int protocolVersion, int encryptType) {
	String header = "";
	if (protocolVersion == 0) {
		header = getHeaderStr(protocolVersion);
	}
	String request = "";
	try {
		Element bodyElement = new Element();
		if (protocolVersion == 0) {
			bodyElement.addField("UserID", mUserId);
			bodyElement.addField("BusinessID", mBusinessID);
			bodyElement.addField("Session", mSession);
		} else if(protocolVersion == 1){
			bodyElement.addField("RtnCode", mRtnCode);
		}
		request = "<Body>\n" + bodyElement.writeToString() + "</Body>\n";
	} catch (UserMgrException e) {
		e.printStackTrace();
		return null;
	}

	// 0 selects enCode; every other value uses enCodeGzip.
	if (encryptType == 0) {
		return enCode("<Message>\n" + header + request + "</Message>\n");
	}
	return enCodeGzip("<Message>\n" + header + request + "</Message>\n");
}

	public LogoutReqBean parse(String arg1) {
		LogoutHandler mHandler = new LogoutHandler();
		return (LogoutReqBean) getParseResult(arg1, mHandler);
	}
 /**
  * decode is forwarded unchanged to the three-argument getParseResult.
  */
 public LogoutReqBean parse(String arg1,int decode) {
        LogoutHandler mHandler = new LogoutHandler();
        return (LogoutReqBean) getParseResult(arg1,decode, mHandler);
    }

}
