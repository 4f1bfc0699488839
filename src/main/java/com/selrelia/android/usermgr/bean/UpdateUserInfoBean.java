/*
 * Builds and parses the user-info update call, which sends one change as a type and value pair.
 * getMessage with operation 0 writes Type, Value and BusinessID after a header; operation 1 writes
 * mRtnCode alone, without a header. The resulting <Message> text is passed to enCodeGzip, or to
 * enCode when the two-argument overload gets isEncryption 0. parse casts the result of
 * getParseResult with UpdateUserInfoHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.UpdateUserInfoHandler;

import java.io.Serializable;

/**
 * 更新用户信息接口
 *
 */
public class UpdateUserInfoBean extends Message implements MessageEx ,Serializable {

	private static final long serialVersionUID = 1L;
	
	//商务ID
	public String mBusinessId;
	
	// 保存更改的类型
	public String mType;
	
	// 保存更改的结果值
	public String mValue;
	
	@Override
	public String getMessage(int operation) {
		Element element = new Element();
		String head = new String();
		String message = null;
		if(operation==0) {
			head = getHeaderStr(operation);
		}
		// Holds the fields written by Element, which sit between <Body>\n and </Body>\n; a
		// UserMgrException while writing makes the method return null.
		String infomation = null;
		try {
			if (operation == 0) {
				element.addField("Type", mType);
				element.addField("Value", mValue);
				element.addField("BusinessID", mBusinessId);
			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
			}
			infomation = element.writeToString();
			String body = "<Body>\n" + infomation + "</Body>\n";
			message = "<Message>\n" + head + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		return enCodeGzip(message);
	}

	/**
	 * Builds exactly the text of getMessage(int); only the last step depends on isEncryption, with
	 * 0 giving enCode and any other value enCodeGzip.
	 */
	public String getMessage(int operation, int isEncryption) {
		Element element = new Element();
		String head = new String();
		String message = null;
		if(operation==0) {
			head = getHeaderStr(operation);
		}
		String infomation = null;
		try {
			if (operation == 0) {
				element.addField("Type", mType);
				element.addField("Value", mValue);
				element.addField("BusinessID", mBusinessId);
			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
			}
			infomation = element.writeToString();
			String body = "<Body>\n" + infomation + "</Body>\n";
			message = "<Message>\n" + head + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		if (isEncryption == 0) {
			return enCode(message);
		} else {
			return enCodeGzip(message);
		}

	}

	@Override
	public UpdateUserInfoBean parse(String response) {
		UpdateUserInfoHandler handler = new UpdateUserInfoHandler();
		UpdateUserInfoBean updateUserInfoBean = (UpdateUserInfoBean) getParseResult(response,handler);
		return updateUserInfoBean;
	}

	/**
	 * Like parse(String), but forwards isEncryption to getParseResult; the cast throws
	 * ClassCastException if the handler yields another type.
	 */
	@Override
	public UpdateUserInfoBean parse(String response, int isEncryption) {
		UpdateUserInfoHandler handler = new UpdateUserInfoHandler();
		UpdateUserInfoBean updateUserInfoBean = (UpdateUserInfoBean) getParseResult(response,isEncryption,handler);
		return updateUserInfoBean;
	}

}
