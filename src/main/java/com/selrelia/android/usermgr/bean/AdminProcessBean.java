/*
 * Builds and reads the company administrator approval message. A sign 0 request carries the header
 * plus the UserID awaiting approval and the approval Type; a sign 1 reply carries only RtnCode.
 * The text is wrapped in Message and Body tags and encoded. parse feeds incoming text to a new
 * AdminProcessHandler via getParseResult and casts the result to this bean.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.AdminProcessHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 公司管理员审批
 *
 */
public class AdminProcessBean extends Message implements Serializable, MessageEx{
	private static final long serialVersionUID = 1L;

	/**
	 * UserID 待审批id
	 */
	public String mUserId;
	/**
	 * Type 审批类型
	 */
	public String mType;
	/**
	 * Returns null after printing the trace if Element raises UserMgrException; a sign other than
	 * 0 or 1 yields a body with no fields.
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
				element.addField("UserID", mUserId);
				element.addField("Type", mType);
			}else if(sign==1){
				element.addField("RtnCode", mRtnCode);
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
	 * Builds the same body as getMessage(int), but code 0 routes it through enCode and any other
	 * value through enCodeGzip.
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
				element.addField("UserID", mUserId);
				element.addField("Type", mType);
			}else if(sign==1){
				element.addField("RtnCode", mRtnCode);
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
	public AdminProcessBean parse(String msg) {
		AdminProcessHandler directivesHandler = new AdminProcessHandler();
		return (AdminProcessBean)getParseResult(msg, directivesHandler);
	}
	@Override
	public AdminProcessBean parse(String none, int code) {
		AdminProcessHandler directivesHandler = new AdminProcessHandler();
		return (AdminProcessBean)getParseResult(none, code,directivesHandler);
	}
}
