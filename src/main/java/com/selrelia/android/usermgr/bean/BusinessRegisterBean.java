/*
 * Builds the business registration message and parses its reply into this bean. Action 0 sends a
 * header with the user ID, business ID and the business name, logo URL and description. Action 1
 * sends only the inherited return code. The XML is wrapped in Message and Body tags and encoded by
 * Message helpers. Replies are parsed by a new BusinessRegisterHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.BusinessRegisterHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 业务接入接口 
 */
public class BusinessRegisterBean extends Message implements MessageEx,Serializable {
	private static final long serialVersionUID = 1L;
	public String mUserId; // 用户ID
	public String mBusinessID; // 业务标识，第三方应用唯一标识
	public String mName; // 业务名称
	public String mIconUrl; // 业务Logo地址
	public String mDescription; // 业务描述

	@Override
	public String getMessage(int action){
		Element body = null;
		String headerStr = "";
		String bodyStr = "";
		// The header is written only for requests. Other action values leave it empty.
		if (action == 0){
			headerStr = getHeaderStr(action);
		}
		try{
			body = new Element();
			if (action == 0){
				body.addField("UserID", mUserId);
				body.addField("BusinessID", mBusinessID);
				// Name, logo URL and description use the tags BName, BIconUrl and BDescription,
				// while the ID keeps BusinessID.
				body.addField("BName", mName);
				body.addField("BIconUrl", mIconUrl);
				body.addField("BDescription", mDescription);
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			// Failure to build or serialize the body is printed and returned as null.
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
				body.addField("BusinessID", mBusinessID);
				body.addField("BName", mName);
				body.addField("BIconUrl", mIconUrl);
				body.addField("BDescription", mDescription);
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			e.printStackTrace();
			return null;
		}
		String reqXml = "<Message>\n" +headerStr+bodyStr+ "</Message>\n";
		// enCodeType 0 uses enCode. Any other value uses enCodeGzip, as the one-argument overload
		// always does.
		if(enCodeType==0){
			return enCode(reqXml);
		}else {
			return enCodeGzip(reqXml);
		}
	}
	@Override
	public BusinessRegisterBean parse(String responseXml){
		BusinessRegisterHandler parser = new BusinessRegisterHandler();
		// A fresh handler per call, with the parse result cast to this class.
		return (BusinessRegisterBean)getParseResult(responseXml, parser);
	}
	@Override
	public BusinessRegisterBean parse(String responseXml, int deCodeType) {
		BusinessRegisterHandler parser = new BusinessRegisterHandler();
		return (BusinessRegisterBean)getParseResult(responseXml, deCodeType, parser);
	}
}
