/*
 * Builds and reads the XML messages for changing a user's profile. A method-0 request body is the
 * User's own XML followed by a BusinessID field, and the method-1 reply body carries only the
 * return code. The text is then wrapped in Message tags and encoded. The parse overloads delegate
 * to the inherited getParseResult with a new ModUserInfoHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.ModUserInfoHandler;

import java.io.Serializable;

public class ModUserInfoReqBean extends Message implements Serializable,
		MessageEx {
	private static final long serialVersionUID = 1L;

	/**
	 * Must be non-null when a method-0 request is built, because its toXml() output starts the
	 * body; a null here throws NullPointerException, which the UserMgrException catch does not
	 * stop.
	 */
	public User mUser;
	public String businessId;

	@Override
	public String getMessage(int method) {

		Element element = new Element();
		String s_head = "";
		// Stays empty for method codes other than 0 or 1, so such messages have no Body element at
		// all.
		String s_data = "";

		if (method == 0)
			s_head = getHeaderStr(method);
		try {
			if (method == 1) {
				element.addField("RtnCode", mRtnCode);
				s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
			} else if (method == 0) {
				element.addField("BusinessID", businessId);
				// The User XML comes first and the BusinessID field follows it, both inside one
				// Body.
				s_data = "<Body>\n" + mUser.toXml() + element.writeToString()
						+ "</Body>\n";
			}
		} catch (UserMgrException e) {
			// The message is logged and dropped as null rather than sent with part of its body.
			e.printStackTrace();
			return null;
		}

		return enCodeGzip("<Message>\n" + s_head + s_data
				+ "</Message>\n");
	}

	public String getMessage(int method, int bodyMethod) {

		Element element = new Element();
		String s_head = "";
		String s_data = "";

		if (method == 0)
			s_head = getHeaderStr(method);
		try {
			if (method == 1) {
				element.addField("RtnCode", mRtnCode);
				s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
			} else if (method == 0) {
				element.addField("BusinessID", businessId);
				s_data = "<Body>\n" + mUser.toXml() + element.writeToString()
						+ "</Body>\n";
			}
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		// A bodyMethod of 0 selects enCode; any other value falls through to enCodeGzip.
		if(bodyMethod == 0)
			return enCode("<Message>\n" + s_head + s_data
					+ "</Message>\n");
		
		return enCodeGzip("<Message>\n" + s_head + s_data
				+ "</Message>\n");
	}

	@Override
	public ModUserInfoReqBean parse(String xmlStr) {

		ModUserInfoHandler handler = new ModUserInfoHandler();
		// The cast succeeds only if the handler-driven parse returns a ModUserInfoReqBean.
		return (ModUserInfoReqBean) super.getParseResult(xmlStr, handler);
	}

	@Override
	public ModUserInfoReqBean parse(String xmlStr, int bodyMethod) {

		ModUserInfoHandler handler = new ModUserInfoHandler();
		return (ModUserInfoReqBean) super.getParseResult(xmlStr, bodyMethod, handler);
	}
}
