/*
 * Builds the message that asks for the email activation state, and parses its reply into this
 * bean. Action 0 sends a header with the user ID and activation type. Action 1 sends only the
 * inherited return code. The text is wrapped in Message and Body tags and encoded by Message
 * helpers. Replies go through a new BindEmailInspectHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.BindEmailInspectHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 检查邮箱激活状态接口 
 */
public class BindEmailInspectBean extends Message implements Serializable,MessageEx {
	private static final long serialVersionUID = 1L;
	public String mUserId; // 用户ID
	public String mActiveType; // 激活类型
	public BindEmailInspectBean(){
	}
	@Override
	public String getMessage(int action){
		Element body = null;
		String headerStr = "";
		String bodyStr = "";
		// A header is written only for requests. Action 1 and any other value produce a body-only
		// message.
		if (action == 0){
			headerStr = getHeaderStr(action);
		}
		try{
			body = new Element();
			if (action == 0){
				body.addField("UserID", mUserId);
				// The tag name is ActivateType, not the field name.
				body.addField("ActivateType", this.mActiveType);
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			// A failure while adding or serializing fields is printed and ends the call with null.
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
				body.addField("ActivateType", this.mActiveType);
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			e.printStackTrace();
			return null;
		}
		String reqXml = "<Message>\n" +headerStr+bodyStr+ "</Message>\n";
		// 0 gives enCode output. Any other number gives enCodeGzip, the same as the one-argument
		// overload.
		if(enCodeType==0){
			return enCode(reqXml);
		}else {
			return enCodeGzip(reqXml);
		}
	}
	@Override
	public  BindEmailInspectBean parse(String responseXml){
		BindEmailInspectHandler parser = new BindEmailInspectHandler();
		return (BindEmailInspectBean)getParseResult(responseXml, parser);
	}
	@Override
	public BindEmailInspectBean parse(String responseXml, int deCodeType) {
		BindEmailInspectHandler parser = new BindEmailInspectHandler();
		return (BindEmailInspectBean)getParseResult(responseXml, deCodeType, parser);
	}
}
