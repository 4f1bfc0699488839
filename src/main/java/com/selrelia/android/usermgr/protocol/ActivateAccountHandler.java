/*
 * SAX handler that turns an account activation reply into an ActivateAccountBean. startDocument
 * creates a fresh bean for each document. endElement copies the Header object and the RtnCode and
 * UserID texts, with special characters removed by StringUtils.deleteSpecialChar, and
 * getParseResult returns the bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.ActivateAccountBean;

import org.xml.sax.SAXException;

public class ActivateAccountHandler extends ParseHandlerEx {
	
	private ActivateAccountBean mBean;
	public void startDocument() throws SAXException {
		super.startDocument();
		
		mBean = new ActivateAccountBean();
	}
	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		}
		
		if(qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		}
		
		if(qName.equals("UserID")) {
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected ActivateAccountBean getParseResult() {
		
		return mBean;
	}

}
