/*
 * Builds and reads the XML messages for changing a user's cell phone number. The request (method
 * 0) carries a header plus the user ID, the old and new numbers and a country code, and the reply
 * (method 1) carries only the return code. The two getMessage overloads build the same text and
 * differ only in the encoder. The parse overloads differ only in whether a bodyMethod is passed on
 * to getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.ModifyCellPhoneHandler;

import java.io.Serializable;

public class ModifyCellPhoneBean extends Message implements MessageEx,
		Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The caller sets these before building a request; they are written in the order UserID,
	 * OldPhoneNum, NewPhoneNum, CountryCode.
	 */
	public String mUserId;
	public String mOldPhoneNumber;
	public String mNewPhoneNumber;
	public String mCountryCode;

	@Override
	public String getMessage(int method) {
		Element element = new Element();
		String s_head = "";
		String s_data = "";

		// Only the request form gets a header.
		if (method == 0) {
			s_head = this.getHeaderStr(method);
		}

		try {
			if (method == 0) {
				element.addField("UserID", this.mUserId);
				element.addField("OldPhoneNum", this.mOldPhoneNumber);
				element.addField("NewPhoneNum", this.mNewPhoneNumber);
				element.addField("CountryCode", this.mCountryCode);
			} else if (method == 1) {
				// The reply body holds only RtnCode, and the phone fields are not echoed back.
				element.addField("RtnCode", this.mRtnCode);
			}

			s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException ume) {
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
				element.addField("OldPhoneNum", this.mOldPhoneNumber);
				element.addField("NewPhoneNum", this.mNewPhoneNumber);
				element.addField("CountryCode", this.mCountryCode);
			} else if (method == 1) {
				element.addField("RtnCode", this.mRtnCode);
			}

			s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException ume) {
			ume.printStackTrace();
			return null;
		}

		// A bodyMethod of 0 selects enCode. For example, getMessage(0, 0) and getMessage(0, 1)
		// build identical text but pass it to enCode and enCodeGzip respectively.
		if(bodyMethod == 0){
			return enCode("<Message>\n" + s_head + s_data
					+ "</Message>\n");
		}
		
		return enCodeGzip("<Message>\n" + s_head + s_data
				+ "</Message>\n");
	}

	@Override
	public ModifyCellPhoneBean parse(String xmlStr) {
		// A new handler for each call; the cast succeeds only if getParseResult returns a
		// ModifyCellPhoneBean.
		ModifyCellPhoneHandler handler = new ModifyCellPhoneHandler();
		return (ModifyCellPhoneBean) super.getParseResult(xmlStr, handler);
	}
	
	@Override
	public ModifyCellPhoneBean parse(String xmlStr, int bodyMethod) {
		// bodyMethod is passed on unchanged, the same kind of code that selects enCode or
		// enCodeGzip in getMessage.
		ModifyCellPhoneHandler handler = new ModifyCellPhoneHandler();
		return (ModifyCellPhoneBean) super.getParseResult(xmlStr, bodyMethod, handler);
	}
}
