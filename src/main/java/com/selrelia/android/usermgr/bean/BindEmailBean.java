/*
 * Builds the bind-email message and parses its reply into this bean. Action 0 sends a header, then
 * the user ID, the email address and the activation type. Action 1 sends only the inherited return
 * code. The XML is wrapped in Message and Body tags and encoded by Message helpers. Replies are
 * parsed by a new BindEmailHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.BindEmailHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 用户绑定邮箱接口 
 */
public class BindEmailBean extends Message implements Serializable,MessageEx {
	private static final long serialVersionUID = 1L;
	public String mUserId; // 用户ID
	public String mUserEmail; // 用户需要绑定的邮箱
	public String mActiveType; // 激活类型
	public BindEmailBean(){
	}
	@Override
	public String getMessage(int action){
		Element body = null;
		String headerStr = "";
		String bodyStr = "";
		// Only action 0 carries a header. Replies and other action values leave headerStr empty.
		if (action == 0){
			headerStr = getHeaderStr(action);
		}
		try{
			body = new Element();
			if (action == 0){
				body.addField("UserID", mUserId);
				body.addField("UserEmail", this.mUserEmail);
				// The tag is ActivateType while the field is mActiveType. Renaming the tag changes
				// what the other side receives.
				body.addField("ActivateType", this.mActiveType);
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
			}
			bodyStr = "<Body>\n" + body.writeToString() + "</Body>\n";
		}catch (UserMgrException e){
			// Any UserMgrException is printed and turned into a null return.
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
				body.addField("UserEmail", this.mUserEmail);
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
		// enCodeType 0 selects enCode. Every other value falls through to enCodeGzip.
		if(enCodeType==0){
			return enCode(reqXml);
		}else {
			return enCodeGzip(reqXml);
		}
	}
	@Override
	public BindEmailBean parse(String responseXml){
		BindEmailHandler parser = new BindEmailHandler();
		return (BindEmailBean)getParseResult(responseXml, parser);
	}
	@Override
	public BindEmailBean parse(String responseXml, int deCodeType) {
		BindEmailHandler parser = new BindEmailHandler();
		return (BindEmailBean)getParseResult(responseXml, deCodeType, parser);
	}
}
