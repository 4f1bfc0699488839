/*
 * Builds and parses the XML message that requests an activation link. Type 0 includes the header,
 * UserID and a numeric ActivateType. Type 1 holds only RtnCode and no header. The text is wrapped
 * as <Message><Body>…</Body></Message> and then encoded, and parsing goes through getParseResult
 * with a GetActivateLinkHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetActivateLinkHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 获取激活链接bean
 */
public class GetActivateLinkBean extends Message implements Serializable, MessageEx{

	private static final long serialVersionUID = 1L;
	// 用户id
	public String mUserId;
	/**
	 * An int, so it is never absent from the request; an unset field sends "0".
	 */
	public int mActivateType;
	
	@Override
	public String getMessage(int type) {
		String message = "";
		Element body = new Element();
		String header = "";
		if(type==0) {
			header = getHeaderStr(type);
		}
		try {
			if(type==0) {
				body.addField("UserID", mUserId);
				// String.valueOf turns, for example, 2 into the text "2" that Element needs.
				body.addField("ActivateType", String.valueOf(mActivateType));
			}else if(type==1) {
				body.addField("RtnCode", mRtnCode);
			}
			message = "<Body>\n" + body.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			// Returns null rather than a half-built message if writing the fields fails.
			return null;
		}
		message = "<Message>\n" + header + message + "</Message>\n";
		return enCodeGzip(message);
	}
	
	/**
	 * isgzip 0 gives enCode; any other value gives gzip, the same as the one-argument form.
	 */
	public String getMessage(int type, int isgzip) {
		String message = "";
		Element body = new Element();
		String header = "";
		if(type==0) {
			header = getHeaderStr(type);
		}
		try {
			if(type==0) {
				body.addField("UserID", mUserId);
				body.addField("ActivateType", String.valueOf(mActivateType));
			}else if(type==1) {
				body.addField("RtnCode", mRtnCode);
			}
			message = "<Body>\n" + body.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		message = "<Message>\n" + header + message + "</Message>\n";
		if(isgzip==0) {
			return enCode(message);
		}else {
			return enCodeGzip(message);
		}
	}
	
	@Override
	public  GetActivateLinkBean parse(String message) {
		// A new handler is made for each call, and the result is cast back to this bean type.
		GetActivateLinkHandler handler = new GetActivateLinkHandler();
		return (GetActivateLinkBean)getParseResult(message, handler);
	}

	@Override
	public GetActivateLinkBean parse(String message,
			int type) {
		GetActivateLinkHandler handler = new GetActivateLinkHandler();
		return (GetActivateLinkBean)getParseResult(message,type, handler);
	}
}
