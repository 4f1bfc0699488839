/*
 * SAX handler that fills a ModifyPrivatePasswordBean from a reply. startDocument creates the bean,
 * closing Header, RtnCode, UserID and PrivatePassword elements copy their values into it, and
 * getParseResult hands it back.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.ModifyPrivatePasswordBean;

import org.xml.sax.SAXException;

public class ModPrivatePasswordHandler extends ParseHandlerEx {
	
	private ModifyPrivatePasswordBean mBean;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new ModifyPrivatePasswordBean();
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
		}else if(qName.equals("PrivatePassword")){
			// Only PrivatePassword goes through deleteEnterChar instead of deleteSpecialChar, so
			// it is cleaned differently from the other fields.
			mBean.mPrivatePassword = StringUtils.deleteEnterChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected ModifyPrivatePasswordBean getParseResult() {
		return mBean;
	}
}
