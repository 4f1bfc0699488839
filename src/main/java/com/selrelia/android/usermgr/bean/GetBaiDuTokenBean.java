/*
 * Builds and parses the message that requests a token for a user and business. A type 0 request
 * sends the header plus UserID, UserName, BusinessID, Password and IsValid. A type 1 response
 * sends RtnCode, the token fields and UserID with no header. Text is wrapped in <Message><Body>,
 * encoded with gzip or plain encoding, and parsed back through getParseResult with a
 * GetBaiduTokenHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetBaiduTokenHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class GetBaiDuTokenBean extends Message implements Serializable, MessageEx{

	private static final long serialVersionUID = 1L;
	/**
	 * These five fields (mBusinessId through mIsValid) make up the type 0 request; mIsValid is a
	 * String and is written as-is.
	 */
	public String mBusinessId;
	public String mUserId;
	public String mPassword;
	public String mUserName;
	public String mIsValid;
	/**
	 * These four fields (mBaiduToken through mSessionSecret) are filled for the type 1 response,
	 * alongside mUserId.
	 */
	public String mBaiduToken;
	public String mFreshToken;
	public String mSessionKey;
	public String mSessionSecret;
	
	@Override
	public String getMessage(int type) {
		String message = "";
		Element body = new Element();
		String header = "";
		if(type==0) {
			header = getHeaderStr(type);
		}
		try {
			// Field order in the body follows the order of these addField calls.
			if(type==0) {
				body.addField("UserID", mUserId);
				body.addField("UserName", mUserName);
				body.addField("BusinessID", mBusinessId);
				body.addField("Password", mPassword);
				body.addField("IsValid", mIsValid);
			} else if(type==1) {
				
				body.addField("RtnCode", mRtnCode);
				body.addField("BaiduToken", mBaiduToken);
				// UserID appears in both the request and the response.
				body.addField("UserID", mUserId);
				// mFreshToken is written under the tag "Ftoken"; the tag name differs from the
				// field name.
				body.addField("Ftoken", mFreshToken);
				body.addField("SessionKey", mSessionKey);
				body.addField("SessionSecret", mSessionSecret);
			}
		
			message = "<Body>\n" + body.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			// Returns null if the fields cannot be written.
			return null;
		}

		message = "<Message>\n" + header + message + "</Message>\n";
		return enCodeGzip(message);
	}
	
	/**
	 * Same XML as getMessage(type); isgzip 0 gives enCode, and anything else gives gzip.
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
				body.addField("UserName", mUserName);
				body.addField("BusinessID", mBusinessId);
				body.addField("Password", mPassword);
				body.addField("IsValid", mIsValid);
			} else if(type==1) {
				
				body.addField("RtnCode", mRtnCode);
				body.addField("BaiduToken", mBaiduToken);
				body.addField("UserID", mUserId);
				body.addField("Ftoken", mFreshToken);
				body.addField("SessionKey", mSessionKey);
				body.addField("SessionSecret", mSessionSecret);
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
	public GetBaiDuTokenBean parse(String message) {
		// A new handler is created for each call, and the result is cast to this bean type.
		GetBaiduTokenHandler handler = new GetBaiduTokenHandler();
		return (GetBaiDuTokenBean) getParseResult(message, handler);
	}
	
	@Override
	public GetBaiDuTokenBean parse(String message,int type) {
		GetBaiduTokenHandler handler = new GetBaiduTokenHandler();
		return (GetBaiDuTokenBean) getParseResult(message,type, handler);
	}
}
