/*
 * Builds and parses the nickname-change message. A version 0 request writes the header plus the
 * user ID and the new nickname; a version 1 response writes only the return code. The two
 * getMessage overloads build the same XML and differ only in which encoder receives it. Parsing
 * goes through a new ModNickNameHandler, whose result is cast back to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.ModNickNameHandler;

import java.io.Serializable;

public class ModNickNameBean extends Message implements MessageEx,Serializable {
	public String mUserId;
	/**
	 * Sent as NickName in the request only; a response never carries it.
	 */
	public String mNickName;
	private static final long serialVersionUID = 1L;

	@Override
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
				bodyElement.addField("NickName", mNickName);
			} else if (protocolVersion == 1) {
				bodyElement.addField("RtnCode", mRtnCode);
			}
			request = "<Body>\n" + bodyElement.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			// A write failure discards the whole message and returns null rather than a partial
			// body.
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
			bodyElement.addField("NickName", mNickName);
		} else if (protocolVersion == 1) {
			bodyElement.addField("RtnCode", mRtnCode);
		}
		request = "<Body>\n" + bodyElement.writeToString() + "</Body>\n";
	} catch (UserMgrException e) {
		e.printStackTrace();
		return null;
	}

	// 0 means enCode; any other value uses enCodeGzip.
	if (encryptType == 0) {
		return enCode("<Message>\n" + header + request + "</Message>\n");
	}
	return enCodeGzip("<Message>\n" + header + request + "</Message>\n");
}

	public ModNickNameBean parse(String arg1) {
		ModNickNameHandler mHandler = new ModNickNameHandler();
		return (ModNickNameBean) getParseResult(arg1, mHandler);
	}

	/**
	 * deCode goes unchanged to the three-argument getParseResult.
	 */
	public ModNickNameBean parse(String code, int deCode) {
		ModNickNameHandler mHandler = new ModNickNameHandler();
		return (ModNickNameBean) getParseResult(code, deCode, mHandler);
	}

}
