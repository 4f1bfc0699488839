/*
 * Builds and parses the XML message that registers one business and its functions for a user.
 * getMessage assembles a "<Message>" envelope around a "<Body>", then encodes it. Type 0 is the
 * request form: it carries the header, the UserID field and a hand-built Business element. Type 1
 * carries only RtnCode and no header. Both parse overloads hand the text to the inherited
 * getParseResult with a new FunctionRegisterHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.FunctionRegisterHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.StringUtils;

import java.io.Serializable;

/**
 * 注册功能
 */
public class FunctionRegisterBean extends Message implements MessageEx, Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * User the business is registered for; it is written only in the type 0 body.
	 */
	public String mUserId;
	/**
	 * Business to register; it must be non-null for type 0, or the attribute reads throw a
	 * NullPointerException, which the UserMgrException catch does not stop.
	 */
	public Business mBusiness;

	@Override
	public String getMessage(int type) {
		String message = "";
		Element body = new Element();
		String header = "";
		// Only type 0 gets a header. For type 1, or any other value, header stays empty and
		// nothing is placed before "<Body>".
		if (type == 0) {
			header = getHeaderStr(type);
		}
		try {
			// Holds the hand-built Business XML; for any type other than 0 it stays empty, so it
			// adds nothing to the body.
			StringBuffer functionBusinfess = new StringBuffer();
			if (type == 0) {
				body.addField("UserID", mUserId);

				// Each attribute value goes through StringUtils.replaceSpecialChar before it is
				// placed inside double quotes; Function values go through Element instead.
				functionBusinfess.append("<Business BusinessID=\""
						+ StringUtils.replaceSpecialChar(mBusiness.mBusinessID)
						+ "\" ");
				functionBusinfess.append("BName=\"" + StringUtils.replaceSpecialChar(mBusiness.mName) + "\" ");
				functionBusinfess.append("BIconUrl=\"" + StringUtils.replaceSpecialChar(mBusiness.mIconUrl) + "\" ");
				functionBusinfess.append("BDescription=\"" + StringUtils.replaceSpecialChar(mBusiness.mDescription) + "\">");

				// With two functions the block reads <Business BusinessID="…" BName="…"
				// BIconUrl="…"
				// BDescription="…"><Function>…</Function><Function>…</Function></Business>. With
				// an empty list it is just the opening tag followed directly by </Business>.
				for (Function function : mBusiness.mFunctions) {
					Element func = new Element();
					func.addField("FunctionID", function.mFunctionID);
					func.addField("FName", function.mName);
					func.addField("FDescription", function.mDescription);

					functionBusinfess.append("<Function>"
							+ func.writeToString() + "</Function>");
				}

				functionBusinfess.append("</Business>");
			} else if (type == 1) {
				body.addField("RtnCode", mRtnCode);
			}
			// Element fields come first (UserID or RtnCode), followed by the Business block.
			message = "<Body>\n" + body.writeToString()
					+ functionBusinfess.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		message = "<Message>\n" + header + message + "</Message>\n";
		// The one-argument form always uses gzip encoding.
		return enCodeGzip(message);
	}
	
	/**
	 * Builds the same text as getMessage(type); only the encoding step differs.
	 */
	public String getMessage(int type, int isgzip) {
		String message = "";
		Element body = new Element();
		String header = "";
		if (type == 0) {
			header = getHeaderStr(type);
		}
		try {
			StringBuffer functionBusinfess = new StringBuffer();
			if (type == 0) {
				body.addField("UserID", mUserId);

				functionBusinfess.append("<Business BusinessID=\""
						+ StringUtils.replaceSpecialChar(mBusiness.mBusinessID)
						+ "\" ");
				functionBusinfess.append("BName=\"" + StringUtils.replaceSpecialChar(mBusiness.mName) + "\" ");
				functionBusinfess.append("BIconUrl=\"" + StringUtils.replaceSpecialChar(mBusiness.mIconUrl) + "\" ");
				functionBusinfess.append("BDescription=\"" + StringUtils.replaceSpecialChar(mBusiness.mDescription) + "\">");

				for (Function function : mBusiness.mFunctions) {
					Element func = new Element();
					func.addField("FunctionID", function.mFunctionID);
					func.addField("FName", function.mName);
					func.addField("FDescription", function.mDescription);

					functionBusinfess.append("<Function>"
							+ func.writeToString() + "</Function>");
				}

				functionBusinfess.append("</Business>");
			} else if (type == 1) {
				body.addField("RtnCode", mRtnCode);
			}
			message = "<Body>\n" + body.writeToString()
					+ functionBusinfess.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		message = "<Message>\n" + header + message + "</Message>\n";
		// Only 0 selects plain enCode; every other value, 1 included, selects gzip.
		if(isgzip==0) {
			return enCode(message);
		}else {
			return enCodeGzip(message);
		}
	}

	@Override
	public FunctionRegisterBean parse(String message) {
		// Each call creates a new handler, so no parse state carries over between calls.
		FunctionRegisterHandler handler = new FunctionRegisterHandler();
		return (FunctionRegisterBean) getParseResult(message,handler);
	}

	@Override
	public FunctionRegisterBean parse(String message,int type) {
		FunctionRegisterHandler handler = new FunctionRegisterHandler();
		return (FunctionRegisterBean)getParseResult(message,type,handler);
	}
}
