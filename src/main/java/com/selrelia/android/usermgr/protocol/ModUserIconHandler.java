/*
 * SAX handler that fills a ModUserIconBean from a reply. startDocument creates the bean, and each
 * closing Header, RtnCode, UserID, IconUrl or FileType element stores the inherited header or the
 * cleaned text of sb in it. getParseResult returns the filled bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.ModUserIconBean;

import org.xml.sax.SAXException;

/**
 * @ClassName: ModUserIconHandler
 * @Description: 修改用户图标返回报文
 *
 */
public class ModUserIconHandler extends ParseHandlerEx {

	private ModUserIconBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new ModUserIconBean();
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
		}else if(qName.equals("IconUrl")){
			// The URL text is cleaned with deleteSpecialChar like every other field here.
			mBean.mIconUrl = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}else if(qName.equals("FileType")){
			mBean.mFileType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
	}
	@Override
	protected ModUserIconBean getParseResult() {
		return mBean;
	}
}
