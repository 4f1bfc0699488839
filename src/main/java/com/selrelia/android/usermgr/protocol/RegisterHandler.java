/*
 * Converts an XML registration reply into a RegisterReqBean. startDocument creates the bean. On
 * each recognised end tag, endElement stores the text from the inherited buffer sb in the matching
 * field and empties sb; getParseResult returns the result.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.RegisterReqBean;

import org.xml.sax.SAXException;

public class RegisterHandler extends ParseHandlerEx {
	private RegisterReqBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new RegisterReqBean();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			// Here the return code is assigned straight to mRtnCode, while the other handlers go
			// through setRtnCode.
			mBean.mRtnCode = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("UserID")) {
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("NickName")) {
			mBean.mNickName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Password")) {
			mBean.mPassword = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("PrivatePassword")) {
			// PrivatePassword is cleaned with deleteEnterChar; every other value uses
			// deleteSpecialChar.
			mBean.mPrivatePassword = StringUtils.deleteEnterChar(sb.toString());
			sb.setLength(0);
		} else if(qName.equals("ProtectPassword")){
			// The XML tag ProtectPassword fills the field mProtectedPassword.
			mBean.mProtectedPassword = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		}  else if(qName.equals("RegisterType")){
			mBean.mRegisterType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			   
		}  else if(qName.equals("CountryCode")){
			mBean.mCountryCode = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			   
		}  else if(qName.equals("BusinessID")){
			mBean.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			   
		}
	}

	@Override
	protected RegisterReqBean getParseResult() {
		return mBean;
	}

}
