/*
 * Reads the reply to a cancel-account-authority request into a CancelAccountAuthorityBean.
 * endElement stores the header, the return code and two user ids, emptying the inherited buffer sb
 * after each one.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.CancelAccountAuthorityBean;

import org.xml.sax.SAXException;

/**
 * <p>说明：解析注销账号授权接口
 */
public class CancelAccountAuthorityHandler extends ParseHandlerEx {

	private CancelAccountAuthorityBean mBean;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new CancelAccountAuthorityBean();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("OrderUserID")) {
            // OrderUserID is kept apart from UserID. Each of these exact tag names fills its own
            // field, so both can be present in one reply.
            mBean.mOrderUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } 
	}
	
	@Override
	protected CancelAccountAuthorityBean getParseResult() {
		return mBean;
	}
}
