/*
 * Builds and reads the account cancellation exchange. A sign 0 request carries the header with
 * UserID, the password and a Reason; a sign 1 reply carries RtnCode. The password goes through
 * EncryptUtils.getMD5String unless mMD5avalible is cleared. The message is wrapped in Message and
 * Body tags and encoded. parse feeds replies to a new AnnulAccountHandler via getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.AnnulAccountHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

/**
 * 注销账号
 *
 */
public class AnnulAccountBean extends Message implements Serializable, MessageEx {

	/**
	 * A fixed version id keeps serialized instances readable across builds that leave the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * UserID 注销账号id
	 */
	public String mUserId;
	/**
	 * Password 密码
	 */
	public String mPasswords;
	/**
	 * Reason 原因
	 */
	public String mReason;
	
	/**
	 * 是否使用MD5加密
	 */
	public boolean mMD5avalible = true;
	/**
	 * For sign 0 the password goes out hashed by default; setting mMD5avalible to false before the
	 * call sends mPasswords as stored. Signs other than 0 and 1 add no fields, and a
	 * UserMgrException leads to a printed trace and a null return.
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
				if (mMD5avalible) {
					element.addField("Password", EncryptUtils.getMD5String(mPasswords));
				} else {
					element.addField("Password", mPasswords);
				}
				element.addField("Reason", mReason);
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
	 * Same fields as getMessage(int); code 0 selects enCode and any other value selects
	 * enCodeGzip.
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
				if (mMD5avalible) {
					element.addField("Password", EncryptUtils.getMD5String(mPasswords));
				} else {
					element.addField("Password", mPasswords);
				}
				element.addField("Reason", mReason);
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
	public AnnulAccountBean parse(String msg) {
		AnnulAccountHandler directivesHandler = new AnnulAccountHandler();
		return (AnnulAccountBean) getParseResult(msg, directivesHandler);
	}

	@Override
	public AnnulAccountBean parse(String none, int code) {
		AnnulAccountHandler directivesHandler = new AnnulAccountHandler();
		return (AnnulAccountBean) getParseResult(none, code, directivesHandler);
	}
}
