/*
 * SAX handler that fills an OffLineRegBean from an offline-registration reply. startDocument
 * creates the bean. Each closing Header, RtnCode, UserID, SmsContent, BusinessID or PhoneNum
 * element stores the inherited header or the text of sb, cleaned by deleteSpecialChar, in the bean
 * that getParseResult returns.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.OffLineRegBean;

import org.xml.sax.SAXException;

/**
 * @ClassName: OffLineRegHandler
 * @Description: 离线注册返回报文
 *
 */
public class OffLineRegHandler extends ParseHandlerEx {

	private OffLineRegBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new OffLineRegBean();
	}	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
            // sb is cleared after each recognised element so its text does not run into the next
            // one.
            sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
		}else if(qName.equals("UserID")){
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("SmsContent")){
			mBean.mSmsContent = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("BusinessID")){
			mBean.mBusinessId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("PhoneNum")){
			mBean.mPhonenum = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected OffLineRegBean getParseResult() {
		return mBean;
	}
}
