/*
 * Builds a LoginByContentBean from a flat login reply. startDocument creates the bean, and each
 * recognised closing tag copies its cleaned text straight into one bean field. Because there are
 * no nested containers, no startElement override is needed.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.LoginByContentBean;

import org.xml.sax.SAXException;

public class LoginByContentHandler extends ParseHandlerEx{

private LoginByContentBean mBean;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new LoginByContentBean();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// Each branch empties sb after reading, so the text of one tag does not carry into the
		// next.
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("UserID")) {
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("Time")){
			mBean.mLoginTime = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("SessionId")){
			mBean.mSession = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("PhoneNum")){
			mBean.mPhonenum= StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("IsNewUser")){
			mBean.mIsNewUser= StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("Type")){
			mBean.mType= StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("SmsContent")){
			mBean.mSmsContent= StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("BusinessID")){
			mBean.mBusinessId= StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
	}
	
	/**
	 * Returns the bean filled so far, or null before startDocument.
	 */
	@Override
	protected LoginByContentBean getParseResult() {
		return mBean;
	}
}
