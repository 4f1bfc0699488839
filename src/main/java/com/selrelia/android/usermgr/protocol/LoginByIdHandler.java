/*
 * Builds a LoginByIdBean from a flat login reply. startDocument creates the bean, and each
 * recognised closing tag writes its cleaned text into one field and then empties the shared
 * buffer.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.LoginByIdBean;

import org.xml.sax.SAXException;

public class LoginByIdHandler extends ParseHandlerEx {

	private LoginByIdBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new LoginByIdBean();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		}
		// These separate ifs behave the same as an else-if chain, because a tag name can match at
		// most one of them.
		if(qName.equals("RtnCode")){
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		}
		if(qName.equals("UserID")){
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		if(qName.equals("SessionId")){
			mBean.mSession = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		if(qName.equals("UserName")){
			mBean.mUserName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("PrivatePassword")){
			// Unlike the other fields, the private password is cleaned with deleteEnterChar.
			mBean.mPrivatePassword = StringUtils.deleteEnterChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("ProtectPassword")){
			mBean.mProtectedPassword = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("IsActivate")){
			mBean.mIsActivate = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("IsFirstLogin")){
			mBean.mIsFirstLogin = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	
	/**
	 * Returns null if called before startDocument.
	 */
	@Override
	protected LoginByIdBean getParseResult() {
		return mBean;
	}
	
}
