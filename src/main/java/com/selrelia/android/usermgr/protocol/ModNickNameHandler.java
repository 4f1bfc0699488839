/*
 * SAX handler that turns a modify-nickname reply into a ModNickNameBean. startDocument creates a
 * fresh bean. Each closing Header, RtnCode, UserID or NickName element then copies the inherited
 * header or the text in sb, run through deleteSpecialChar, into that bean, and getParseResult
 * returns it.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.ModNickNameBean;

import org.xml.sax.SAXException;

/**
 * @ClassName: ModNickNameHandler
 * @Description: 解析修改昵称返回报文
 *
 */
public class ModNickNameHandler extends ParseHandlerEx {

	private ModNickNameBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new ModNickNameBean();
	}	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
            // Each recognised element clears sb so the next element's text starts empty.
            sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
		}else if(qName.equals("UserID")){
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("NickName")){
			mBean.mNickName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected ModNickNameBean getParseResult() {
		return mBean;
	}
}
