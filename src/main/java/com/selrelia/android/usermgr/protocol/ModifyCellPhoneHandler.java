/*
 * SAX handler that fills a ModifyCellPhoneBean from a reply. startDocument creates the bean. Each
 * closing Header, RtnCode, UserID, OldPhoneNum or NewPhoneNum element stores the inherited header
 * or the cleaned text of sb in the matching field, and getParseResult returns the bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.ModifyCellPhoneBean;

import org.xml.sax.SAXException;

public class ModifyCellPhoneHandler extends ParseHandlerEx {
	
	private ModifyCellPhoneBean mBean;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new ModifyCellPhoneBean();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
            sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
		}else if(qName.equals("UserID")){
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("OldPhoneNum")){
			// The OldPhoneNum and NewPhoneNum elements map to mOldPhoneNumber and mNewPhoneNumber.
			mBean.mOldPhoneNumber = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("NewPhoneNum")){
			mBean.mNewPhoneNumber = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected ModifyCellPhoneBean getParseResult() {
		return mBean;
	}
}
