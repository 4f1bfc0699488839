/*
 * Builds and parses the password-change message. A version 0 request writes the header, user ID, a
 * Type value and both the new and old passwords, each hashed with EncryptUtils.getMD5String unless
 * mMD5avalible is false. A version 1 response writes only the return code. Both getMessage
 * overloads share this body and differ in the final encoder, and both parse overloads use a new
 * ModPasswordsHandler and cast its result to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.ModPasswordsHandler;

import java.io.Serializable;

public class ModPasswordReqBean extends Message implements Serializable,MessageEx {

	private static final long serialVersionUID = 2476181219550660688L;
	public String mUserId;
	/**
	 * Sent as-is under Type; this code does not limit it to any fixed set of values.
	 */
	public String mType;
	public String mNewPassword;
	public String mOldPassword;
	
	/**
	 * Controls both passwords together: true, the default, hashes each one, and false sends both
	 * as stored. It is read inside getMessage, so set it before that call.
	 */
	public boolean mMD5avalible = true;

	/**
	 * The cast requires ModPasswordsHandler's result to be a ModPasswordReqBean.
	 */
	public ModPasswordReqBean parse(String arg1) {
		ModPasswordsHandler mHandler = new ModPasswordsHandler();
		return (ModPasswordReqBean) getParseResult(arg1, mHandler);
	}

	@Override
	public String getMessage(int protocolVersion) {
		String header = "";
		if (protocolVersion == 0) {
			header = getHeaderStr(protocolVersion);
		}
		String request = "";
		try {
			Element bodyElement = new Element();
			if (protocolVersion == 0) {
				bodyElement.addField("UserID", mUserId);
				bodyElement.addField("Type", mType);
				if(mMD5avalible){
					// Hashes are computed on each call, so mNewPassword and mOldPassword keep the
					// caller's values after the message is built.
					bodyElement.addField("NewPassword", EncryptUtils.getMD5String(mNewPassword));
					bodyElement.addField("OldPassword", EncryptUtils.getMD5String(mOldPassword));
				}else{
					bodyElement.addField("NewPassword", mNewPassword);
					bodyElement.addField("OldPassword", mOldPassword);
				}
			} else if (protocolVersion == 1) {
				// The response carries only RtnCode; the password fields are not written.
				bodyElement.addField("RtnCode", mRtnCode);
			}
			request = "<Body>\n" + bodyElement.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		return enCodeGzip("<Message>\n" + header + request + "</Message>\n");
	}

public String getMessage(int protocolVersion, int encryptType) {
	String header = "";
	if (protocolVersion == 0) {
		header = getHeaderStr(protocolVersion);
	}
	String request = "";
	try {
		Element bodyElement = new Element();
		if (protocolVersion == 0) {
			bodyElement.addField("UserID", mUserId);
			bodyElement.addField("Type", mType);
			if(mMD5avalible){
				bodyElement.addField("NewPassword", EncryptUtils.getMD5String(mNewPassword));
				bodyElement.addField("OldPassword", EncryptUtils.getMD5String(mOldPassword));
			}else{
				bodyElement.addField("NewPassword", mNewPassword);
				bodyElement.addField("OldPassword", mOldPassword);
			}
		} else if (protocolVersion == 1) {
			bodyElement.addField("RtnCode", mRtnCode);
		}
		request = "<Body>\n" + bodyElement.writeToString() + "</Body>\n";
	} catch (UserMgrException e) {
		e.printStackTrace();
		return null;
	}

	// encryptType 0 selects enCode; every other value uses enCodeGzip.
	if (encryptType == 0) {
		return enCode("<Message>\n" + header + request + "</Message>\n");
	}
	return enCodeGzip("<Message>\n" + header + request + "</Message>\n");
}
	/**
	 * decode is forwarded unchanged to the three-argument getParseResult.
	 */
	public ModPasswordReqBean parse(String code,int decode) {
        ModPasswordsHandler mHandler = new ModPasswordsHandler();
        return (ModPasswordReqBean) getParseResult(code,decode, mHandler);
    }
}
