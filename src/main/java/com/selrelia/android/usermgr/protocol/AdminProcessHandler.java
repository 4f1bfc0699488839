/*
 * Builds an AdminProcessBean from an admin process reply. startDocument makes a new bean,
 * endElement copies the Header and the cleaned texts of RtnCode, UserID and Type, and
 * getParseResult returns it. The checks are separate if statements, but the tag names differ, so
 * at most one matches per call.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.AdminProcessBean;

import org.xml.sax.SAXException;

public class AdminProcessHandler extends ParseHandlerEx {
	
	private AdminProcessBean mBean;
	public void startDocument() throws SAXException {
		super.startDocument();
		
		mBean = new AdminProcessBean();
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
		
		if(qName.equals("Type")) {
			mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected AdminProcessBean getParseResult() {
		
		return mBean;
	}


}
