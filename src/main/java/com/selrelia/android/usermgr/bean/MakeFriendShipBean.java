/*
 * Builds the message for a friendship call that carries only a user ID, and parses replies by
 * reusing the logout handler. The request holds a single UserID field and the response holds
 * RtnCode, following the same layout as LogoutReqBean. Parsing reads the text with LogoutHandler
 * into a LogoutReqBean. It then copies that bean's header, return code and user ID into a new
 * MakeFriendShipBean, so any other parsed field is dropped.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.LogoutHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class MakeFriendShipBean extends Message implements MessageEx,Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This is the only payload field: it is sent in requests and copied back from the parsed
	 * LogoutReqBean.
	 */
	public String mUserId;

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
			} else if (protocolVersion == 1) {
				bodyElement.addField("RtnCode", mRtnCode);
			}
			request = "<Body>\n" + bodyElement.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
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
		} else if (protocolVersion == 1) {
			bodyElement.addField("RtnCode", mRtnCode);
		}
		request = "<Body>\n" + bodyElement.writeToString() + "</Body>\n";
	} catch (UserMgrException e) {
		e.printStackTrace();
		return null;
	}

	// 0 selects enCode; all other values use enCodeGzip, the encoder that getMessage(int) always
	// uses.
	if (encryptType == 0) {
		return enCode("<Message>\n" + header + request + "</Message>\n");
	}
	return enCodeGzip("<Message>\n" + header + request + "</Message>\n");
}

	/**
	 * Returns a new instance, not this one. The cast requires getParseResult to yield a
	 * LogoutReqBean, and a null result throws NullPointerException at bean.getHeader().
	 */
	public MakeFriendShipBean parse(String arg1) {
		LogoutHandler mHandler = new LogoutHandler();
		LogoutReqBean bean = (LogoutReqBean) getParseResult(arg1, mHandler);
		MakeFriendShipBean newBean = new MakeFriendShipBean();
		newBean.setHeader(bean.getHeader());
		newBean.setRtnCode(bean.getRtnCode());
		newBean.mUserId = bean.mUserId;
		return newBean;
	}
	/**
	 * Same copy steps as parse(String), with code forwarded to the three-argument getParseResult.
	 */
	public MakeFriendShipBean parse(String arg1,int code) {
        LogoutHandler mHandler = new LogoutHandler();
        LogoutReqBean bean = (LogoutReqBean) getParseResult(arg1,code, mHandler);
        MakeFriendShipBean newBean = new MakeFriendShipBean();
        newBean.setHeader(bean.getHeader());
        newBean.setRtnCode(bean.getRtnCode());
        newBean.mUserId = bean.mUserId;
        return newBean;
    }
}
