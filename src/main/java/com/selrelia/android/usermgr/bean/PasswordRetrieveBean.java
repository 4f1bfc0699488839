/*
 * Builds and reads the XML messages for password retrieval, the smallest of these beans. The
 * request (method 0) has a header and a body holding only UserID, and the reply (method 1) holds
 * only the return code. getMessage wraps the body in Message tags and encodes it, with the
 * two-argument form choosing the encoder. The parse overloads delegate to getParseResult with a
 * new PasswordRetriveHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.PasswordRetriveHandler;

import java.io.Serializable;

/**
 * 用户密码检索
 * 
 */
public class PasswordRetrieveBean extends Message implements Serializable,
		MessageEx {
	private static final long serialVersionUID = 1L;

	/**
	 * UserID 用户ID
	 */
	public String mUserId;

	@Override
	public PasswordRetrieveBean parse(String xmlStr) {
		// A new handler for each call; the cast succeeds only if getParseResult returns a
		// PasswordRetrieveBean.
		PasswordRetriveHandler handler = new PasswordRetriveHandler();
		return (PasswordRetrieveBean) super.getParseResult(xmlStr, handler);
	}

	@Override
	public String getMessage(int method) {
		Element element = new Element();
		String s_head = "";
		String s_data = "";

		// Only the request form gets a header; any other method code leaves s_head empty.
		if (method == 0) {
			s_head = this.getHeaderStr(method);
		}

		try {
			if (method == 0) {
				element.addField("UserID", this.mUserId);
			} else if (method == 1) {
				// The reply body carries only the inherited return code.
				element.addField("RtnCode", this.mRtnCode);
			}

			s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException ume) {
			// Logged, then null is returned rather than a partial message.
			ume.printStackTrace();
			return null;
		}

		return enCodeGzip("<Message>\n" + s_head + s_data
				+ "</Message>\n");
	}

	public String getMessage(int method, int bodyMethod) {
		Element element = new Element();
		String s_head = "";
		String s_data = "";

		if (method == 0) {
			s_head = this.getHeaderStr(method);
		}

		try {
			if (method == 0) {
				element.addField("UserID", this.mUserId);
			} else if (method == 1) {
				element.addField("RtnCode", this.mRtnCode);
			}

			s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException ume) {
			ume.printStackTrace();
			return null;
		}
		
		// A bodyMethod of 0 selects enCode; any other value uses enCodeGzip, as the one-argument
		// overload does.
		if(bodyMethod == 0)
			return enCode("<Message>\n" + s_head + s_data + "</Message>\n");
		return enCodeGzip("<Message>\n" + s_head + s_data + "</Message>\n");
	}

	@Override
	public PasswordRetrieveBean parse(String xmlStr, int bodyMethod) {
		PasswordRetriveHandler handler = new PasswordRetriveHandler();
		// bodyMethod is forwarded to getParseResult along with the handler.
		return (PasswordRetrieveBean) super.getParseResult(xmlStr, bodyMethod, handler);
	}

}
