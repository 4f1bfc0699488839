/*
 * Builds and parses the message that queries a user's email and phone binding state. A request
 * (messageType 0) carries a header and UserID. A reply (messageType 1) carries RtnCode, repeats
 * UserID, and adds the email and phone binding states, the phone number, the register type and the
 * company email. Both getMessage overloads build the same text and differ only in encoding, and
 * parse delegates to getParseResult with a QueryBindBeanHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.QueryBindBeanHandler;

import java.io.Serializable;

public class QueryBindBean extends Message implements Serializable,MessageEx {

	private static final long serialVersionUID = 1L;

	/**
	 * Written in both the request and the reply, so it must be set before building either form.
	 */
	public String mUserId;
	
	//邮箱绑定状态
	public String mEmailActive;
	
	//手机号码
	public String mPhoneNum;
	
	//手机绑定状态
	public String mPhoneActive;
	
	//注册类型
	public String mRegisterType;
	
	//企业邮箱
	public String mCompanyEmail;

	@Override
	public String getMessage(int messageType) {
		Element body = new Element();
		String messageHeader="";
		if (messageType == 0) {
			messageHeader = this.getHeaderStr(messageType);
		}
		String messageBody = "";
		try {
			if (messageType == 0) {
				body.addField("UserID", mUserId);
			} else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
				body.addField("UserID", mUserId);
				body.addField("EmailActive", mEmailActive);
				body.addField("PhoneNum", mPhoneNum);
				body.addField("PhoneActive", mPhoneActive);
				body.addField("RegisterType",mRegisterType);
				body.addField("CompanyEmail", mCompanyEmail);
			}
			// A messageType other than 0 or 1 adds no fields and yields an empty Body with no
			// header.
			messageBody = "<Body>\n" + body.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String message = "<Message>\n" +messageHeader+ messageBody+ "</Message>\n";
		return enCodeGzip(message);
	}
	/**
	 * zipType 0 uses enCode and anything else enCodeGzip; the field lists here must stay identical
	 * to those in getMessage(int).
	 */
	public String getMessage(int messageType,int zipType) {
		Element body = new Element();
		String messageHeader="";
		if (messageType == 0) {
			messageHeader = this.getHeaderStr(messageType);
		}
		String messageBody = "";
		try {
			if (messageType == 0) {
				body.addField("UserID", mUserId);
			} else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
				body.addField("UserID", mUserId);
				body.addField("EmailActive", mEmailActive);
				body.addField("PhoneNum", mPhoneNum);
				body.addField("PhoneActive", mPhoneActive);
				body.addField("RegisterType",mRegisterType);
				body.addField("CompanyEmail", mCompanyEmail);
			}
			messageBody = "<Body>\n" + body.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String message = "<Message>\n" +messageHeader+ messageBody+ "</Message>\n";
		if(zipType==0){
			return enCode(message);
 		}
		return enCodeGzip(message);
	}
	@Override
	public QueryBindBean parse(String message) {
		QueryBindBeanHandler handler = new QueryBindBeanHandler();
		return (QueryBindBean)this.getParseResult(message, handler);
	}
	
	@Override
	public QueryBindBean parse(String message, int zipType) {
		QueryBindBeanHandler handler = new QueryBindBeanHandler();
		return (QueryBindBean)this.getParseResult(message, zipType, handler);
	}
}
