/*
 * Packs the token-update call into an XML-style message and reads its reply. Operation 0 writes
 * the user id, the new and old tokens, the expiry, mFreshToken, and the session key and secret
 * after a header; operation 1 writes only mRtnCode and no header. Both getMessage forms build
 * identical text and then encode it, with enCodeGzip by default or enCode when isEncryption is 0.
 * parse casts what getParseResult returns for UpDateBaiDuTokenHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.UpDateBaiDuTokenHandler;

import java.io.Serializable;

/**
 * 更新百度Token接口
 *
 */
public class UpDateBaiDuTokenBean extends Message implements Serializable, MessageEx {

    private static final long serialVersionUID = 1L;

	//用户Id
	public String mUserId;
	
	//新百度Token
	public String mNewBaiduToken;
	
	//旧百度token
	public String mOldBaiduToken;
	
	//百度token有效期
	public String mTokenExpiresIn;
	
	/**
	 * Sent under the key Ftoken, in an operation 0 request only.
	 */
	public String mFreshToken;
	
	/**
	 * mSessionKey and mSessionSecret go out as SessionKey and SessionSecret with operation 0 and
	 * are not written in a reply.
	 */
	public String mSessionKey;
	
	public String mSessionSecret;
	
	@Override
	public String getMessage(int operation) {
		Element element = new Element();
		String head = new String();
		String message = null;
		if(operation==0) {
			head = getHeaderStr(operation);
		}
		String infomation = null;
		try {
			if (operation == 0) {
				element.addField("UserID", mUserId);
				element.addField("NewBaiduToken", mNewBaiduToken);
				element.addField("OldBaiduToken", mOldBaiduToken);
				// The key is TokenExpiresin with a lower-case i, and it carries the
				// mTokenExpiresIn string as is, with no conversion.
				element.addField("TokenExpiresin", mTokenExpiresIn);
				element.addField("Ftoken", mFreshToken);
				element.addField("SessionKey", mSessionKey);
				element.addField("SessionSecret", mSessionSecret);
			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
			}
			infomation = element.writeToString();
			String body = "<Body>\n" + infomation + "</Body>\n";
			message = "<Message>\n" + head + body + "</Message>\n";
		} catch (UserMgrException e) {
			// A failure in Element ends the method with null, and nothing is encoded.
			e.printStackTrace();
			return null;
		}
		return enCodeGzip(message);
	}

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
				element.addField("UserID", mUserId);
				element.addField("NewBaiduToken", mNewBaiduToken);
				element.addField("OldBaiduToken", mOldBaiduToken);
				element.addField("TokenExpiresin", mTokenExpiresIn);
				element.addField("Ftoken", mFreshToken);
				element.addField("SessionKey", mSessionKey);
				element.addField("SessionSecret", mSessionSecret);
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
		// isEncryption 0 selects enCode and anything else selects enCodeGzip; for example, 2
		// behaves like 1.
		if (isEncryption == 0) {
			return enCode(message);
		} else {
			return enCodeGzip(message);
		}
	}

	@Override
	public UpDateBaiDuTokenBean parse(String response) {
		UpDateBaiDuTokenHandler handler = new UpDateBaiDuTokenHandler();
		UpDateBaiDuTokenBean upDateBaiDuTokenBean = (UpDateBaiDuTokenBean) getParseResult(response,handler);
		return upDateBaiDuTokenBean;
	}

	@Override
	public UpDateBaiDuTokenBean parse(String response, int isEncryption) {
		UpDateBaiDuTokenHandler handler = new UpDateBaiDuTokenHandler();
		UpDateBaiDuTokenBean upDateBaiDuTokenBean = (UpDateBaiDuTokenBean) getParseResult(response,isEncryption,handler);
		return upDateBaiDuTokenBean;
	}

}
