/*
 * Builds the message that cancels an account authorisation, and parses its reply into this bean.
 * Action 0 sends a header with the user ID and the delegated user's ID. Action 1 sends only the
 * inherited return code. The text is wrapped in Message and Body tags and encoded by Message
 * helpers. Replies go through a new CancelAccountAuthorityHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.CancelAccountAuthorityHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 取消账号授权请求接口
 */
public class CancelAccountAuthorityBean extends Message implements MessageEx,
		Serializable {
	private static final long serialVersionUID = 1L;
	public String mUserId; // 用户ID
	public String mOrderUserId; // 委托用户ID
	@Override
	public String getMessage(int action){
		Element body = null;
		String headerStr = "";
		String bodyStr = "";
		// Requests carry a header. Action 1 and other values leave headerStr empty.
		if (action == 0){
			headerStr = getHeaderStr(action);
		}
		try{
			body = new Element();
			if (action == 0){
				body.addField("UserID", mUserId);
				// The delegated user's ID goes out under the OrderUserID tag.
				body.addField("OrderUserID", mOrderUserId);
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			// Any UserMgrException is printed and the method returns null instead of a message.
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
				body.addField("OrderUserID", mOrderUserId);
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			e.printStackTrace();
			return null;
		}
		String reqXml = "<Message>\n" +headerStr+bodyStr+ "</Message>\n";
		// enCodeType 0 means enCode. Every other value means enCodeGzip.
		if(enCodeType==0){
			return enCode(reqXml);
		}else {
			return enCodeGzip(reqXml);
		}
	}
	@Override
	public CancelAccountAuthorityBean parse(String responseXml) {
		CancelAccountAuthorityHandler parser = new CancelAccountAuthorityHandler();
		// Each call creates its own handler and casts what getParseResult returns to this bean
		// type.
		return (CancelAccountAuthorityBean) getParseResult(responseXml, parser);
	}
	@Override
	public CancelAccountAuthorityBean parse(String responseXml, int deCodeType) {
		CancelAccountAuthorityHandler parser = new CancelAccountAuthorityHandler();
		return (CancelAccountAuthorityBean)getParseResult(responseXml, deCodeType, parser);
	}
}
