/*
 * Builds an AnnulAccountBean from an account cancellation reply. startDocument creates the bean
 * and endElement fills Header, RtnCode, UserID, Password and Reason through one else-if chain.
 * getParseResult returns the bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.AnnulAccountBean;

import org.xml.sax.SAXException;

public class AnnulAccountHandler extends ParseHandlerEx {
	
	private AnnulAccountBean mBean;
	public void startDocument() throws SAXException {
		super.startDocument();
		
		mBean = new AnnulAccountBean();
	}
	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if(qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if(qName.equals("UserID")) {
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if(qName.equals("Password")) {
			// The Password text is stored in mPasswords after special characters are removed.
			mBean.mPasswords = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if(qName.equals("Reason")) {
			mBean.mReason = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected AnnulAccountBean getParseResult() {
		
		return mBean;
	}

}
