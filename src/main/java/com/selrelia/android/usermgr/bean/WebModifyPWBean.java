/*
 * Builds and parses the message that changes a password from the web side. A type 0 request
 * carries the user ID, password, inspect code and random code after the header. A type 1 response
 * carries only RtnCode. The body is wrapped in "<Message>" and encoded, and parse reads replies
 * through a new WebModifyPWHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.WebModifyPWHandler;

import java.io.Serializable;

public class WebModifyPWBean extends Message implements Serializable, MessageEx{

	private static final long serialVersionUID = 2476181219550660688L;
	public String mUserId;
	
	/**
	 * 等待加密处理
	 */
	public String mPassword;
	public String mInspectCode;
	public String mRandomCode;
	/**
	 * Defaults to true, so unless a caller clears it the password is sent as its MD5 string rather
	 * than as set.
	 */
	public boolean mMD5avalible = true;
	
	

	@Override
	public WebModifyPWBean parse(String msg) {
		WebModifyPWHandler handler = new WebModifyPWHandler();
		return (WebModifyPWBean)getParseResult( msg,  handler);
	}

	@Override
	public String getMessage(int type) {
		Element eList = new Element();
		String header = "";
		if ( type == 0 )
		{
			header = getHeaderStr(type);
		}
		String res;
		try
		{
			if ( type == 0 )
			{
				eList.addField("UserID", mUserId);
				// When the flag is false, mPassword goes out exactly as stored.
				if(mMD5avalible){
					eList.addField("Password", EncryptUtils.getMD5String(mPassword));
				}else{
					eList.addField("Password", mPassword);
				}
				eList.addField("InspectCode", mInspectCode);
				eList.addField("RandomCode", mRandomCode);
			}else if ( type == 1 )
			{
				eList.addField("RtnCode", mRtnCode);
			}
			res = "<Body>\n" + eList.writeToString()+"</Body>\n";

		}catch(UserMgrException e){
			e.printStackTrace();
			// Returns null when a field cannot be added, so no partial message is produced.
			return null;
		}
		String resList = "<Message>\n" +header+res+"</Message>\n";
		String mres = enCodeGzip(resList);
		return mres;
	}


	public String getMessage(int type,int TagGZip) {
		Element eList = new Element();
		String header = "";
		if ( type == 0 )
		{
			header = getHeaderStr(type);
		}
		String res;
		try
		{
			if ( type == 0 )
			{
				eList.addField("UserID", mUserId);
				if(mMD5avalible){
					eList.addField("Password", EncryptUtils.getMD5String(mPassword));
				}else{
					eList.addField("Password", mPassword);
				}
				eList.addField("InspectCode", mInspectCode);
				eList.addField("RandomCode", mRandomCode);
			}else if ( type == 1 )
			{
				eList.addField("RtnCode", mRtnCode);
			}
			res = "<Body>\n" + eList.writeToString()+"</Body>\n";

		}catch(UserMgrException e){
			e.printStackTrace();
			return null;
		}
		String resList = "<Message>\n" +header+res+"</Message>\n";
		// TagGZip 0 selects enCode and any other value selects enCodeGzip, which is the only path
		// of the one-argument overload.
		String mres = TagGZip==0?enCode(resList):enCodeGzip(resList);
		return mres;
	}

	@Override
	public WebModifyPWBean parse(String in,int TagGZip) {
		WebModifyPWHandler mh = new WebModifyPWHandler();
		// A new handler is made on each call, TagGZip is passed on to getParseResult, and the
		// result is cast to this class.
		return (WebModifyPWBean)getParseResult(in,TagGZip, mh);
	}
}
