/*
 * Builds the bind-phone message and parses its reply into this bean. Action 0 sends a header, then
 * the user ID, phone number, verification code, country code, business ID and a Force flag. Action
 * 1 sends only the inherited return code, with no header. The text is wrapped in Message and Body
 * tags, encoded by Message helpers, and parsed through a new BindCellPhoneHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.BindCellPhoneHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 用户绑定手机接口 
 */
public class BindCellPhoneBean extends Message implements MessageEx,Serializable {
	private static final long serialVersionUID = 1L;
	public String mUserId; // 用户ID
	public String mPhoneNumber; // 用户中心手机号
	public String mInspectCode; // 验证手机时的验证码
	public String mCountryCode; // 国家码
	public String mBusinessID; // 业务标识，第三方应用唯一标识
	public boolean mForce; // 是否强制绑定，true发送"1"，false发送"0"
	@Override
	public String getMessage(int action){
		Element body = null;
		String headerStr = "";
		String bodyStr = "";
		// The header is added only for requests. For action 1 and any other value it stays empty.
		if (action == 0){
			headerStr = getHeaderStr(action);
		}
		try{
			body = new Element();
			if (action == 0){
				body.addField("UserID", mUserId);
				body.addField("PhoneNum", this.mPhoneNumber);
				body.addField("InspectCode", this.mInspectCode);
				body.addField("CountryCode", this.mCountryCode);
				body.addField("BusinessID", this.mBusinessID);
				// Every request carries Force, as "1" or "0". The default false sends "0".
				if(mForce){
					body.addField("Force", "1");
				}else{
					body.addField("Force", "0");
				}
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			e.printStackTrace();
			return null;
		}
		String reqXml = "<Message>\n" +headerStr+bodyStr+ "</Message>\n";
		return enCodeGzip(reqXml);
	}
	public String getMessage(int action, int enCodeType) {
		Element body = null;
		String headerStr = "";
		String bodyStr = "";
		if (action == 0){
			headerStr = getHeaderStr(action);
		}
		try{
			body = new Element();
			if (action == 0){
				body.addField("UserID", mUserId);
				body.addField("PhoneNum", this.mPhoneNumber);
				body.addField("InspectCode", this.mInspectCode);
				body.addField("CountryCode", this.mCountryCode);
				body.addField("BusinessID", this.mBusinessID);
				if(mForce){
					body.addField("Force", "1");
				}else{
					body.addField("Force", "0");
				}
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			e.printStackTrace();
			return null;
		}
		String reqXml = "<Message>\n" +headerStr+bodyStr+ "</Message>\n";
		// 0 picks enCode. Any other value, including 1, picks enCodeGzip, which the one-argument
		// overload always uses.
		if(enCodeType==0){
			return enCode(reqXml);
		}else {
			return enCodeGzip(reqXml);
		}
	}
	@Override
	public BindCellPhoneBean parse(String responseXml){
		BindCellPhoneHandler parser = new BindCellPhoneHandler();
		// A new handler is made per call, and the generic parse result is cast to this class.
		return (BindCellPhoneBean)getParseResult(responseXml, parser);
	}
	@Override
	public BindCellPhoneBean parse(String responseXml, int deCodeType) {
		BindCellPhoneHandler parser = new BindCellPhoneHandler();
		return (BindCellPhoneBean)getParseResult(responseXml, deCodeType, parser);
	}
}
