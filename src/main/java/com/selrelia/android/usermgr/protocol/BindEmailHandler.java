/*
 * Builds a BindEmailBean from an email binding reply. startDocument creates the bean, endElement
 * copies the Header and the cleaned texts of RtnCode, UserID, ActivateType and UserEmail, and
 * getParseResult returns it.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.BindEmailBean;

import org.xml.sax.SAXException;

public class BindEmailHandler extends ParseHandlerEx {
	
	private BindEmailBean mBean;
	public void startDocument() throws SAXException {
		super.startDocument();
		
		mBean = new BindEmailBean();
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
		
		// The ActivateType element is stored in mActiveType.
		if(qName.equals("ActivateType")) {
			mBean.mActiveType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		if(qName.equals("UserEmail")) {
			mBean.mUserEmail = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected BindEmailBean getParseResult() {
		
		return mBean;
	}
}
