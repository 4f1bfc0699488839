/*
 * Serializes and parses the unbind-phone call. With operation 0, getMessage puts UserID,
 * AccountName and AccountType after a header from getHeaderStr; with operation 1 it writes only
 * mRtnCode and no header. The text is then passed to enCodeGzip, or to enCode when the
 * two-argument form receives isEncryption 0. parse hands the reply to getParseResult with
 * UnBindCellPhoneHandler and casts the result to UnbindCellPhoneBean.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.UnBindCellPhoneHandler;

import java.io.Serializable;

/**
 * 手机解绑接口
 *
 */
public class UnbindCellPhoneBean extends Message implements MessageEx ,Serializable{

	/**
	 * Kept at 1; Java serialization rejects a stored instance whose serialVersionUID differs from
	 * the class's, so changing it breaks reading beans serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	// 用户id
	public String mUserId;
	
	// 帐户名称
	public String mAccountName;
	
	// 帐户类型
	public String mAccountType;

	@Override
	public String getMessage(int operation) {
		Element element = new Element();
		String head = new String();
		String message = null;
		if(operation==0) {
			head = getHeaderStr(operation);
		}
		// Any operation other than 0 or 1 skips both branches and produces a <Message> with no
		// header and no added fields.
		String info = null;
		try {
			if (operation == 0) {
				element.addField("UserID", mUserId);
				element.addField("AccountName", mAccountName);
				element.addField("AccountType", mAccountType);
				
			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
			}
			info = element.writeToString();
			String body = "<Body>\n" + info + "</Body>\n";
			message = "<Message>\n" + head + body + "</Message>\n";
		} catch (UserMgrException e) {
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
		String info = null;
		try {
			if (operation == 0) {
				element.addField("UserID", mUserId);
				element.addField("AccountName", mAccountName);
				element.addField("AccountType", mAccountType);
				
			} else if (operation == 1) {
				element.addField("RtnCode", mRtnCode);
			}
			info = element.writeToString();
			String body = "<Body>\n" + info + "</Body>\n";
			message = "<Message>\n" + head + body + "</Message>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		// Only the exact value 0 picks enCode; 1 or any other number uses enCodeGzip.
		if (isEncryption == 0) {
			return enCode(message);
		} else {
			return enCodeGzip(message);
		}
	}

	@Override
	public UnbindCellPhoneBean parse(String response) {
		UnBindCellPhoneHandler handler = new UnBindCellPhoneHandler();
		UnbindCellPhoneBean unbindCellPhoneBean = (UnbindCellPhoneBean) getParseResult(response,handler);
		return unbindCellPhoneBean;
	}

	@Override
	public UnbindCellPhoneBean parse(String response, int isEncryption) {
		UnBindCellPhoneHandler handler = new UnBindCellPhoneHandler();
		UnbindCellPhoneBean unbindCellPhoneBean = (UnbindCellPhoneBean) getParseResult(response,isEncryption,handler);
		return unbindCellPhoneBean;
	}

}
