/*
 * Builds and reads the XML messages for an offline registration that is based on SMS content. The
 * request (method 0) carries the SMS content, phone number and business ID under a header. The
 * reply (method 1) carries the return code plus a user ID. Both getMessage overloads wrap the body
 * in Message tags and encode it, and the parse overloads delegate to getParseResult with a new
 * OffLineRegHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.OffLineRegHandler;

import java.io.Serializable;

public class OffLineRegBean extends Message implements Serializable,
		MessageEx {
	private static final long serialVersionUID = 1L;

	/**
	 * mPhonenum, mSmsContent and mBusinessId feed only the request; mUserId appears only in the
	 * reply.
	 */
	public String mPhonenum;
	public String mSmsContent;
	public String mBusinessId;
	public String mUserId;

	@Override
	public String getMessage(int method) {

		Element element = new Element();
		String s_head = "";
		String s_data = "";

		if (method == 0)
			s_head = getHeaderStr(method);
		try {
			// The reply branch is tested first, but the two codes cannot both match, so the order
			// has no effect.
			if (method == 1) {
				element.addField("RtnCode", mRtnCode);
				element.addField("UserID", mUserId);
			} else if (method == 0) {
				// Fields are written in the order SmsContent, PhoneNum, BusinessID.
				element.addField("SmsContent", mSmsContent);
				element.addField("PhoneNum", mPhonenum);
				element.addField("BusinessID", mBusinessId);
			}
			s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			// Logged, then null is returned so no partial message is produced.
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
				element.addField("UserID", mUserId);
			} else if (method == 0) {
				element.addField("SmsContent", mSmsContent);
				element.addField("PhoneNum", mPhonenum);
				element.addField("BusinessID", mBusinessId);
			}
			s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		// A bodyMethod of 0 selects enCode; any other value uses enCodeGzip.
		if(bodyMethod == 0){
			return  enCode("<Message>\n" + s_head + s_data
					+ "</Message>\n");
		}
		return enCodeGzip("<Message>\n" + s_head + s_data
				+ "</Message>\n");
	}

	@Override
	public OffLineRegBean parse(String xmlStr) {

		OffLineRegHandler handler = new OffLineRegHandler();
		// The cast succeeds only if getParseResult returns an OffLineRegBean.
		return (OffLineRegBean) super.getParseResult(xmlStr, handler);
	}

	@Override
	public OffLineRegBean parse(String xmlStr, int bodyMethod) {

		OffLineRegHandler handler = new OffLineRegHandler();
		return (OffLineRegBean) super.getParseResult(xmlStr, bodyMethod, handler);
	}
}
