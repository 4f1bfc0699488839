/*
 * Parses the reply that tells whether a private password is set into a CheckPrivatePWEmptyBean. It
 * takes the header, the return code, UserID and PrivatePassword, emptying the inherited buffer sb
 * after each one.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.CheckPrivatePWEmptyBean;

import org.xml.sax.SAXException;

/**
 * 说明：解析接口获取是否设置了私人密码回调
 */
public class CheckPrivatePWEmptyHandler extends ParseHandlerEx {

	private CheckPrivatePWEmptyBean mBean;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new CheckPrivatePWEmptyBean();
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
        } else if (qName.equals("PrivatePassword")) {
            // This value goes through StringUtils.deleteEnterChar, unlike the other fields here,
            // which use deleteSpecialChar.
            mBean.mPrivatePassword = StringUtils.deleteEnterChar(sb.toString());
            sb.setLength(0);
        } 
	}
	
	@Override
	protected CheckPrivatePWEmptyBean getParseResult() {
		return mBean;
	}
}
