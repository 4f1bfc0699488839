/*
 * Builds and parses the message that checks whether a user's session for a business is still
 * valid. A type 0 request carries the header and the UserID, Session and BusinessID fields. A type
 * 1 message carries only RtnCode and no header. getMessage(int) always encodes with enCodeGzip,
 * getMessage(int, int) uses enCode when isAsync is 0 and enCodeGzip otherwise, and both parse
 * overloads call getParseResult with a UsermgrBusinessInspectHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.UsermgrBusinessInspectHandler;

import java.io.Serializable;

/**
 * *********** 检查token【session】是否过期 ***********
 *
 */
public class UsermgrBusinessInspectBean extends Message implements MessageEx,
		Serializable {
	private static final long serialVersionUID = 1L;
	public String mUserId;
	/**
	 * Session token to be checked, sent as the Session field of a type 0 request.
	 */
	public String mSession;
	public String mBusinessID;

	@Override
	public String getMessage(int type) {
		Element element = new Element();
		String headerStr = "";
        String bodyStr ="";
		// Type 1 and any other value leave the header empty. An unknown type still yields Body
		// tags around an Element to which no fields were added.
		if(type ==0){
			headerStr = getHeaderStr(type);
		}
		try {
			if (type == 0) {
				element.addField("UserID", mUserId);
				element.addField("Session", mSession);
				element.addField("BusinessID", mBusinessID);
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			// Returns null instead of a partial message when a field cannot be added or written.
			return null;
		}
		return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
	}

	public String getMessage(int type, int isAsync) {
		Element element = new Element();
		String headerStr = "";
		String bodyStr ="";
		if(type ==0){
			headerStr = getHeaderStr(type);
		}
		try {
			if (type == 0) {
				element.addField("UserID", mUserId);
				element.addField("Session", mSession);
				element.addField("BusinessID", mBusinessID);
			} else if (type == 1) {
				element.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String result = null;
		// isAsync 0 selects enCode; any other value selects enCodeGzip.
		if(isAsync == 0){
			result = enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
		}else {
			result = enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
		}
		return result;
	}

	@Override
	public UsermgrBusinessInspectBean parse(String strXml) {
		UsermgrBusinessInspectHandler handler = new UsermgrBusinessInspectHandler();
		// The cast only succeeds if getParseResult returns a UsermgrBusinessInspectBean; any other
		// object would cause a ClassCastException here.
		return (UsermgrBusinessInspectBean) getParseResult(strXml, handler);

	}

    @Override
    public UsermgrBusinessInspectBean parse(String strXml, int isGzip) {
        UsermgrBusinessInspectHandler handler = new UsermgrBusinessInspectHandler();
        return (UsermgrBusinessInspectBean) getParseResult(strXml, isGzip, handler);

    }
}
