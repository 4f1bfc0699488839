/*
 * Builds an AlterUserLabelBean from a label change reply. startDocument creates the bean,
 * endElement copies the Header and the cleaned texts of RtnCode, UserID, BusinessID and Type, and
 * getParseResult returns it.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.AlterUserLabelBean;

import org.xml.sax.SAXException;

public class AlterUserLabelHandler extends ParseHandlerEx {
	
	private AlterUserLabelBean mBean;
	public void startDocument() throws SAXException {
		super.startDocument();
		
		mBean = new AlterUserLabelBean();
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
		
		if(qName.equals("BusinessID")) {
			mBean.mBusinessId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
		if(qName.equals("Type")) {
			mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}
		
		// Each LabelName element adds one entry to mBean.labels in document order; repeated names
		// are kept as separate entries.
		if(qName.equals("LabelName")) {
			String lable = StringUtils.deleteSpecialChar(sb.toString());
			mBean.labels.add(lable);
			sb.setLength(0);
		}
		
	}
	@Override
	protected AlterUserLabelBean getParseResult() {
		
		return mBean;
	}

}
