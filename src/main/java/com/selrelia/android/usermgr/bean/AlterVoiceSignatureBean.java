/*
 * Builds and reads the message that changes a user's voice signature. A sign 0 request carries the
 * header with UserID, BusinessID, VoiceUrl and Seconds; a sign 1 reply carries RtnCode. The fields
 * go into one Element wrapped in Body and Message tags, which is then encoded. parse hands
 * incoming text to a new AlterVoiceSignatureHander and casts what getParseResult returns to this
 * bean.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.AlterVoiceSignatureHander;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 修改语音签名bean
 *
 */
public class AlterVoiceSignatureBean extends Message implements
		Serializable, MessageEx {
	
	private static final long serialVersionUID = 1L;
	/**
	 * VoiceUrl 语音签名url
	 */
	public String mVoiceUrl;
	/**
	 * Seconds 时长
	 */
	public String mSeconds;
	/**
	 * UserID 修改账号id
	 */
	public String mUserId;
	/**
	 * BusinessID 业务id
	 */
	public String mBusinessId;

	/**
	 * Only sign 0 gets a header, and signs other than 0 and 1 produce a Body with no fields. If
	 * Element throws UserMgrException, the trace is printed and null is returned instead of a
	 * message. A built message is always passed through enCodeGzip.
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
				element.addField("BusinessID", mBusinessId);
				element.addField("VoiceUrl", mVoiceUrl);
				element.addField("Seconds", mSeconds);
			} else if (sign == 1) {
				element.addField("RtnCode", mRtnCode);
			}

			str = "<Body>\n" + element.writeToString() + "</Body>\n";

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String msg = "<Message>\n" + header + str + "</Message>\n";

		return enCodeGzip(msg);
	}

	/**
	 * Builds the same message as getMessage(int) but lets the caller choose the encoding: code 0
	 * uses enCode and any other value uses enCodeGzip.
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
				element.addField("BusinessID", mBusinessId);
				element.addField("VoiceUrl", mVoiceUrl);
				element.addField("Seconds", mSeconds);
			} else if (sign == 1) {
				element.addField("RtnCode", mRtnCode);
			}

			str = "<Body>\n" + element.writeToString() + "</Body>\n";

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String msg = "<Message>\n" + header + str + "</Message>\n";
		if (code == 0) {
			return enCode(msg);
		} else {
			return enCodeGzip(msg);
		}
	}

	@Override
	public AlterVoiceSignatureBean parse(String msg) {
		AlterVoiceSignatureHander directivesHandler = new AlterVoiceSignatureHander();
		return (AlterVoiceSignatureBean) getParseResult(msg, directivesHandler);
	}

	@Override
	public AlterVoiceSignatureBean parse(String none, int code) {
		AlterVoiceSignatureHander directivesHandler = new AlterVoiceSignatureHander();
		return (AlterVoiceSignatureBean) getParseResult(none, code,
				directivesHandler);
	}

}
