/*
 * Builds and reads the account-activation message. A request (sign 0) carries the header from
 * getHeaderStr plus UserID. A reply (sign 1) carries the inherited mRtnCode. Either one is wrapped
 * in Message and Body tags and then encoded. parse hands incoming text to a fresh
 * ActivateAccountHandler through getParseResult and casts the result back to this type.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.ActivateAccountHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 激活账号的bean
 *
 */
public class ActivateAccountBean extends Message implements Serializable, MessageEx{
	
	private static final long serialVersionUID = 1L;
	/**
	 * UserID 账号id
	 */
	public String mUserId;
	/**
	 * Any sign other than 0 or 1 adds no fields and no header. If Element throws UserMgrException,
	 * the trace is printed and null is returned, so callers must check for null.
	 */
	@Override
	public String getMessage(int sign) {
		Element element = new Element();
		String header = "";
		String str = "";
		if (sign == 0) {
			header = getHeaderStr(sign);
		}
		try {
			if (sign == 0) {
				element.addField("UserID", mUserId);
			}else if(sign==1){
				element.addField("RtnCode", mRtnCode);
			}

			str = "<Body>\n" + element.writeToString()+ "</Body>\n";
			
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String msg = "<Message>\n" + header+str + "</Message>\n";
		
		return enCodeGzip(msg);
	}

	/**
	 * Builds the same body as getMessage(int); code 0 selects enCode, and any other value selects
	 * enCodeGzip.
	 */
	public String getMessage(int sign, int code) {
		Element element = new Element();
		String header = "";
		String str = "";
		if (sign == 0) {
			header = getHeaderStr(sign);
		}
		try {
			if (sign == 0) {
				element.addField("UserID", mUserId);
			}else if(sign==1){
				element.addField("RtnCode", mRtnCode);
			}
			
			str = "<Body>\n" + element.writeToString()+ "</Body>\n";
			
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String msg = "<Message>\n" + header+str + "</Message>\n";
		if (code == 0) {
			return enCode(msg);
		}else{
			return enCodeGzip(msg);
		}
	}
	@Override
	public ActivateAccountBean parse(String msg) {
		ActivateAccountHandler directivesHandler = new ActivateAccountHandler();
		return (ActivateAccountBean)getParseResult(msg, directivesHandler);
	}
	@Override
	public ActivateAccountBean parse(String str, int code) {
		ActivateAccountHandler directivesHandler = new ActivateAccountHandler();
		return (ActivateAccountBean)getParseResult(str, code,directivesHandler);
	}
}
