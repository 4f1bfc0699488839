/*
 * Builds and parses a verification-code check message with a Type field and no password. A request
 * sends UserID, AuthCode and Type behind a header. A response sends only RtnCode. getMessage wraps
 * the fields in Body and Message tags and encodes them. parse gives the text and a new
 * InspectAuthCodeCellHandler to getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.InspectAuthCodeCellHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * <p>
 * Title: InspectAuthCodeCellBean.java
 * </p>
 * <p>
 * Description: 校验验证码
 * </p>
 *
 */
public class InspectAuthCodeCellBean extends Message implements MessageEx, Serializable {

	private static final long serialVersionUID = 1L;

	public String mUserId;
	public String mAuthCode;
	/**
	 * Sent as the Type field of a request only, with its value passed unchanged.
	 */
	public String mType;

	/**
	 * @param type 0：请求，1：响应
	 * @see com.selrelia.android.usermgr.protocol.Message#getMessage(int)
	 */
	@Override
	public String getMessage(int type) {
		String outStr = "";
		String header = "";
		String body = "";
		Element elem = new Element();
		if (type == 0) {
			// The getHeaderStr header goes on requests only. A response starts at <Body>.
			header = getHeaderStr(type);
		}
		try {
			if (type == 0) {
				elem.addField("UserID", mUserId);
				elem.addField("AuthCode", mAuthCode);
				elem.addField("Type", mType);
			} else if (type == 1) {
				// For a response the other fields are left out; only the return code is written.
				elem.addField("RtnCode", mRtnCode);
			}
			body = "<Body>\n" + elem.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			// A field failure makes this return null, so the result must be checked.
			return null;
		}
		outStr = "<Message>\n" + header + body + "</Message>\n";
		outStr = enCodeGzip(outStr);
		return outStr;
	}

	// contentCompressType 为 0 时不压缩，其余用 Gzip
	public String getMessage(int type, int contentCompressType) {
		String outStr = "";
		String header = "";
		String body = "";
		Element elem = new Element();
		if (type == 0) {
			header = getHeaderStr(type);
		}
		try {
			if (type == 0) {
				elem.addField("UserID", mUserId);
				elem.addField("AuthCode", mAuthCode);
				elem.addField("Type", mType);
			} else if (type == 1) {
				elem.addField("RtnCode", mRtnCode);
			}
			body = "<Body>\n" + elem.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		outStr = "<Message>\n" + header + body + "</Message>\n";
		// 0 selects enCode. Any other value, not just 1, selects enCodeGzip.
		if(contentCompressType == 0) {
			outStr = enCode(outStr);
		} else {
			outStr = enCodeGzip(outStr);
		}
		return outStr;
	}

	/**
	 * @see com.selrelia.android.usermgr.protocol.MessageEx#parse(java.lang.String)
	 */
	@Override
	public InspectAuthCodeCellBean parse(String inputStr) {
		InspectAuthCodeCellHandler handler = new InspectAuthCodeCellHandler();
		// Each call gets its own handler. A null parse result stays null after the cast.
		return (InspectAuthCodeCellBean) this.getParseResult(inputStr, handler);
	}

	@Override
	public InspectAuthCodeCellBean parse(String inputStr, int contentCompressType) {
		InspectAuthCodeCellHandler handler = new InspectAuthCodeCellHandler();
		// Pass the compression type that was used to encode the response text.
		return (InspectAuthCodeCellBean) this.getParseResult(inputStr, contentCompressType, handler);
	}

}
