/*
 * Builds and reads the one-key activation exchange, so the same class serves both directions. A
 * request (sign 0) carries the device Esn, PhoneNum and BusinessID after the header. A reply (sign
 * 1) carries RtnCode plus the fields filled on success: UserID, SessionId, PhoneNum, Type, Time
 * and IsNewUser. Both are wrapped in Message and Body tags and encoded. parse builds a new
 * ActivateOneKeyHandler per call and casts what getParseResult returns to this bean.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.ActivateOneKeyHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 一键激活
 *
 */
public class ActivateOneKeyBean extends Message implements Serializable, MessageEx{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Esn 设备串号
	 */
	public String mEsn;
	/**
	 * PhoneNum 电话号码
	 */
	public String mPhonenum;
	/**
	 * BusinessID 业务id
	 */
	public String mBusinessId;
	/**
	 * UserID 用户id，激活成功后返回
	 */
	public String mUserId;
	/**
	 * SessionId 激活成功后返回
	 */
	public String mSession;
	/**
	 * Type 类型
	 */
	public String mType;
	
	/**
	 * Written only into the IsNewUser field of a sign 1 reply.
	 */
	public String mIsNewUser;
	/**
	 * Time 激活成功后返回
	 */
	public String mLoginTime;
	
	/**
	 * The header is added only for sign 0, and signs other than 0 and 1 give a body with no
	 * fields. On UserMgrException the trace is printed and null is returned; any message that does
	 * get built goes through enCodeGzip.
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

				element.addField("Esn", mEsn);
				element.addField("PhoneNum", mPhonenum);
				element.addField("BusinessID", mBusinessId);
			}else if(sign==1){
				element.addField("RtnCode", mRtnCode);
				element.addField("UserID", mUserId);
				element.addField("SessionId", mSession);
				element.addField("PhoneNum", mPhonenum);
				element.addField("Type", mType);
				element.addField("Time", mLoginTime);
				element.addField("IsNewUser", mIsNewUser);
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
	 * Builds the same text as getMessage(int); code 0 picks enCode and any other value picks
	 * enCodeGzip, so code 1 gives the enCodeGzip form.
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

				element.addField("Esn", mEsn);
				element.addField("PhoneNum", mPhonenum);
				element.addField("BusinessID", mBusinessId);
			}else if(sign==1){
				element.addField("RtnCode", mRtnCode);
				element.addField("UserID", mUserId);
				element.addField("SessionId", mSession);
				element.addField("PhoneNum", mPhonenum);
				element.addField("Type", mType);
				element.addField("Time", mLoginTime);
				element.addField("IsNewUser", mIsNewUser);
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
	public ActivateOneKeyBean parse(String msg) {
		ActivateOneKeyHandler directivesHandler = new ActivateOneKeyHandler();
		return (ActivateOneKeyBean)getParseResult(msg, directivesHandler);
	}
	@Override
	public ActivateOneKeyBean parse(String none, int code) {
		ActivateOneKeyHandler directivesHandler = new ActivateOneKeyHandler();
		return (ActivateOneKeyBean)getParseResult(none, code,directivesHandler);
	}

}
