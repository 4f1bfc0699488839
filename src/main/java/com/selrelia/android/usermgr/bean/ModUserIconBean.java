/*
 * Builds and reads the XML messages for changing a user's icon. Each getMessage call wraps an
 * optional header and a Body made from the public fields in Message tags, then passes the text to
 * an inherited encoder. Each parse call hands the incoming text and a new ModUserIconHandler to
 * the inherited getParseResult. Method code 0 gives the request form with a header, and code 1
 * gives the reply form, which carries the return code and the icon URL.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.ModUserIconHandler;

import java.io.Serializable;

public class ModUserIconBean extends Message implements MessageEx, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The caller fills these before building a request; mIconUrl is also written into the method-1
	 * reply body.
	 */
	public String mUserId;
	public String mIconUrl;
	public String mFileType;

	@Override
	public String getMessage(int method) {
		Element element = new Element();
		String s_head = "";
		String s_data = "";

		// Only the request form (method 0) gets a header, so for any other code s_head stays
		// empty.
		if (method == 0)
			s_head = getHeaderStr(method);
		try {
			if (method == 0) {
				element.addField("UserID", mUserId);
				element.addField("IconUrl", mIconUrl);
				element.addField("FileType", mFileType);
			} else if (method == 1) {
				element.addField("RtnCode", mRtnCode);
				element.addField("IconUrl", mIconUrl);
			}
			// For a method code other than 0 or 1 the element has no fields, so the body is only
			// the Body tags around what writeToString gives for an empty element.
			s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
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
			if (method == 0) {
				element.addField("UserID", mUserId);
				element.addField("IconUrl", mIconUrl);
				element.addField("FileType", mFileType);
			} else if (method == 1) {
				element.addField("RtnCode", mRtnCode);
				element.addField("IconUrl", mIconUrl);
			}
			s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		// A bodyMethod of 0 selects enCode; any other value, such as 1, uses enCodeGzip, the same
		// encoder as the one-argument overload.
		if(bodyMethod == 0){
			return enCode("<Message>\n" + s_head + s_data
					+ "</Message>\n");
		}
		return enCodeGzip("<Message>\n" + s_head + s_data
				+ "</Message>\n");
	}

	@Override
	public ModUserIconBean parse(String xmlStr) {

		ModUserIconHandler handler = new ModUserIconHandler();
		// A new handler for each call keeps parses apart; the cast succeeds only if getParseResult
		// returns a ModUserIconBean.
		return (ModUserIconBean) super.getParseResult(xmlStr, handler);
	}

	@Override
	public ModUserIconBean parse(String xmlStr, int bodyMethod) {

		ModUserIconHandler handler = new ModUserIconHandler();
		return (ModUserIconBean) super.getParseResult(xmlStr, bodyMethod, handler);
	}
}
