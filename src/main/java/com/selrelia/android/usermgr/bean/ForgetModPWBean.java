/*
 * Builds a change-password request and turns replies into a ForgetModPWBean. A request (mode 0)
 * carries the user ID and the new password, which is run through EncryptUtils.getMD5String unless
 * mMD5avalible is cleared; a receipt (mode 1) carries only the return code. Parsing reuses
 * ModPasswordsHandler, whose result is a ModPasswordReqBean, and copies its shared values into a
 * fresh instance of this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.ModPasswordsHandler;

import java.io.Serializable;

/**
 * 忘记密码时的修改密码请求
 */
public class ForgetModPWBean extends Message implements Serializable, MessageEx {

	private static final long serialVersionUID = 1L; // 序列化key
	public String mUserId;
	public String mNewPassword;
	/**
	 * Defaults to true, so the password goes through getMD5String unless a caller sets this to
	 * false before getMessage. parse leaves it true on the new object it returns.
	 */
	public boolean mMD5avalible = true;

	@Override
	public String getMessage(int mode) {
		Element notify = new Element();

		String head = "";
		if (mode == 0) {
			head = getHeaderStr(mode);;
		}

		String body = "";
		try {
			if (mode == 0) { // 请求
				notify.addField("UserID", mUserId);
				// The flag is checked on every build, so toggling it between calls changes what
				// the next message sends.
				if (mMD5avalible) {
					notify.addField("NewPassword", EncryptUtils.getMD5String(mNewPassword));
				}else {
					notify.addField("NewPassword", mNewPassword);
				}
			} else if (mode == 1) { // 回执
				notify.addField("RtnCode", mRtnCode);
			}
			body = "<Body>\n" + notify.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			// Errors while building fields yield null instead of a message.
			e.printStackTrace();
			return null;
		}
		String messageStr = "<Message>\n" + head + body + "</Message>\n";

		return enCodeGzip(messageStr);
	}

	public String getMessage(int mode, int encode) {

		Element notify = new Element();

		String head = "";
		if (mode == 0) {
			head = getHeaderStr(mode);;
		}

		String body = "";
		try {
			if (mode == 0) { // 请求
				notify.addField("UserID", mUserId);
				if (mMD5avalible) {
					notify.addField("NewPassword", EncryptUtils.getMD5String(mNewPassword));
				}else {
					notify.addField("NewPassword", mNewPassword);
				}
			} else if (mode == 1) { // 回执
				notify.addField("RtnCode", mRtnCode);
			}
			body = "<Body>\n" + notify.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String messageStr = "<Message>\n" + head + body + "</Message>\n";

		// 0：普通编码，其他：gzip 编码
		if (encode == 0) {
			return enCode(messageStr);
		} else {
			return enCodeGzip(messageStr);
		}
 	}

	@Override
	public ForgetModPWBean parse(String messageXml) {
		ModPasswordsHandler handler = new ModPasswordsHandler();

		// The handler is shared with ModPasswordReqBean, so its result has that type and must be
		// converted.
		ModPasswordReqBean modReqBean = (ModPasswordReqBean) getParseResult(
				messageXml, handler);

		// Only the header, return code, user ID and new password are copied; any other parsed data
		// is dropped.
		ForgetModPWBean forgetModPWBean = new ForgetModPWBean();
		forgetModPWBean.setHeader(modReqBean.getHeader());
		forgetModPWBean.setRtnCode(modReqBean.getRtnCode());
		forgetModPWBean.mUserId = modReqBean.mUserId;
		forgetModPWBean.mNewPassword = modReqBean.mNewPassword;

		return forgetModPWBean;
	}

	@Override
	public ForgetModPWBean parse(String messageXml, int gzip) {
		ModPasswordsHandler handler = new ModPasswordsHandler();

		ModPasswordReqBean modReqBean = (ModPasswordReqBean) getParseResult(
				messageXml, gzip, handler);
		
		ForgetModPWBean forgetModPWBean = new ForgetModPWBean();
		forgetModPWBean.setHeader(modReqBean.getHeader());
		forgetModPWBean.setRtnCode(modReqBean.getRtnCode());
		forgetModPWBean.mUserId = modReqBean.mUserId;
		forgetModPWBean.mNewPassword = modReqBean.mNewPassword;
		
		return forgetModPWBean;
	}
}
