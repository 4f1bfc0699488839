/*
 * SAX handler that fills a ModPasswordReqBean from a modify-password reply. startDocument creates
 * the bean. On each closing Header, RtnCode, UserID, NewPassword, OldPassword or Type element, the
 * inherited header or the cleaned text of sb is stored in the matching bean field. getParseResult
 * returns that bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.ModPasswordReqBean;

import org.xml.sax.SAXException;

/**
 * @ClassName: ModPasswordsHandler
 * @Description: 解析修改密码返回报文
 *
 */
public class ModPasswordsHandler extends ParseHandlerEx {

	private ModPasswordReqBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new bean per document keeps values from an earlier parse out of this one.
		mBean = new ModPasswordReqBean();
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
		}else if(qName.equals("NewPassword")){
			mBean.mNewPassword = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("OldPassword")){
			mBean.mOldPassword = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("Type")){
			mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected ModPasswordReqBean getParseResult() {
		return mBean;
	}
}
