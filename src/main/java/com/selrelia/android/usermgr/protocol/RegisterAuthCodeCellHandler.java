/*
 * Parses an XML reply into a RegisterAuthCodeCellBean. On their end tags, it copies Header,
 * RtnCode, UserID and CountryCode from the inherited text buffer sb, emptying sb after each so
 * values do not run together.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.RegisterAuthCodeCellBean;

import org.xml.sax.SAXException;

public class RegisterAuthCodeCellHandler extends ParseHandlerEx {
	private RegisterAuthCodeCellBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new RegisterAuthCodeCellBean();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			// The return code is cleaned with deleteSpecialChar and set through setRtnCode; the
			// other two fields are assigned directly.
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if(qName.equals("UserID")){
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("CountryCode")){
			mBean.mCountryCode = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		}
	}

	@Override
	protected RegisterAuthCodeCellBean getParseResult() {
		return mBean;
	}

}
