/*
 * Builds and reads the XML messages that order an account on behalf of a user. The request (method
 * 0) carries the user ID, the ordered user ID and three passwords under a header, and the reply
 * (method 1) carries only the return code. One flag decides whether the order password goes
 * through EncryptUtils.getMD5String before it is added. The getMessage overloads differ only in
 * the encoder, and the parse overloads delegate to getParseResult with a new OrderAccountHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.OrderAccountHandler;

import java.io.Serializable;

public class OrderAccountBean extends Message implements MessageEx,
		Serializable {

	private static final long serialVersionUID = 1L;
	public String mUserId;
	/**
	 * The caller sets these before building a request; mOrderProtectedPassword is written under
	 * the tag OrderProtectPassword.
	 */
	public String mOrderUserId;
	public String mOrderPassword;
	public String mOrderPrivatePassword;
	public String mOrderProtectedPassword;
	/**
	 * Defaults to true, so unless a caller clears it the order password is sent as the output of
	 * EncryptUtils.getMD5String rather than as stored.
	 */
	public boolean mMD5avalible = true;

	@Override
	public String getMessage(int method) {
		Element element = new Element();
		String s_head = "";
		String s_data = "";

		if (method == 0) {
			s_head = this.getHeaderStr(method);
		}

		try {
			if (method == 0) {
				element.addField("UserID", this.mUserId);
				element.addField("OrderUserID", this.mOrderUserId);
				// Only OrderPassword depends on the flag; OrderPrivatePassword and
				// OrderProtectPassword are written as stored in both cases.
				if (mMD5avalible) {
					element.addField("OrderPassword",
							EncryptUtils.getMD5String(this.mOrderPassword));
				} else {
					element.addField("OrderPassword", this.mOrderPassword);
				}
				element.addField("OrderPrivatePassword",
						this.mOrderPrivatePassword);
				element.addField("OrderProtectPassword",
						this.mOrderProtectedPassword);
			} else if (method == 1) {
				// The reply body carries only the inherited return code.
				element.addField("RtnCode", this.mRtnCode);
			}

			s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException ume) {
			// Any failure from EncryptUtils or a field write that arrives as UserMgrException ends
			// with null.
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
				element.addField("OrderUserID", this.mOrderUserId);
				// The flag works as in the single-argument overload, so both overloads build
				// identical text from the same fields.
				if (mMD5avalible) {
					element.addField("OrderPassword",
							EncryptUtils.getMD5String(this.mOrderPassword));
				} else {
					element.addField("OrderPassword", this.mOrderPassword);
				}
				element.addField("OrderPrivatePassword",
						this.mOrderPrivatePassword);
				element.addField("OrderProtectPassword",
						this.mOrderProtectedPassword);
			} else if (method == 1) {
				element.addField("RtnCode", this.mRtnCode);
			}

			s_data = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException ume) {
			ume.printStackTrace();
			return null;
		}

		// A bodyMethod of 0 selects enCode; any other value uses enCodeGzip.
		if(bodyMethod == 0)
			return enCode("<Message>\n" + s_head + s_data 
					+ "</Message>\n");
		
		return enCodeGzip("<Message>\n" + s_head + s_data
				+ "</Message>\n");
	}

	@Override
	public OrderAccountBean parse(String xmlStr) {

		OrderAccountHandler handler = new OrderAccountHandler();
		// The cast succeeds only if getParseResult returns an OrderAccountBean.
		return (OrderAccountBean) super.getParseResult(xmlStr, handler);
	}
	
	@Override
	public OrderAccountBean parse(String xmlStr, int bodyMethod) {

		OrderAccountHandler handler = new OrderAccountHandler();
		return (OrderAccountBean) super.getParseResult(xmlStr, bodyMethod, handler);
	}

}
