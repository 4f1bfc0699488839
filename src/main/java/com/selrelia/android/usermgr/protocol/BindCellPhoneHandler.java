/*
 * Builds a BindCellPhoneBean from a phone binding reply. startDocument creates the bean,
 * endElement fills its fields through one else-if chain, and getParseResult returns it.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.BindCellPhoneBean;

import org.xml.sax.SAXException;

public class BindCellPhoneHandler extends ParseHandlerEx {
	
	private BindCellPhoneBean mBean;
	public void startDocument() throws SAXException {
		super.startDocument();
		
		mBean = new BindCellPhoneBean();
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
		} else if(qName.equals("PhoneNum")) {
			// The PhoneNum element is stored in mPhoneNumber, and BusinessID below in mBusinessID,
			// after special characters are removed.
			mBean.mPhoneNumber = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if(qName.equals("InspectCode")) {
			mBean.mInspectCode = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if(qName.equals("BusinessID")) {
			mBean.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
	}
	@Override
	protected BindCellPhoneBean getParseResult() {
		
		return mBean;
	}

}
