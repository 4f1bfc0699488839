/*
 * Parses an app usage reply into an AppUseRecordBean holding a list of App entries. startElement
 * creates a new App when an App tag opens, and endElement fills that App from its child tags. The
 * App is appended to mBean.mApps when its tag closes, while Header, RtnCode and UserID go onto the
 * bean itself.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.App;
import com.selrelia.android.usermgr.bean.AppUseRecordBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AppUseRecordHandler extends ParseHandlerEx {
	
	private AppUseRecordBean mBean;
	/**
	 * The App under construction: created on an opening App tag and cleared after it is added, so
	 * AppName, IconUrl, Description, Version and Time are only handled inside an App element.
	 */
	private App mApp;
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
		mBean = new AppUseRecordBean();
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	 	throws SAXException {
		super.startElement(uri, localName, qName, attributes);
	
		if ("App".equalsIgnoreCase(qName))//当匹配到App时，新建Bean
		{
	        mApp = new App();
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if(qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("UserID")) {
			mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("App")) {
			mBean.mApps.add(mApp);
			mApp = null;
			sb.setLength(0);
		} else if (qName.equals("AppName")) {
			mApp.mAppName = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("IconUrl")) {
			mApp.mIconUrl = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Description")) {
			mApp.mDescription = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Version")) {
			mApp.mVersion = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Time")) {
			mApp.mTime = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} 
	}
	@Override
	protected AppUseRecordBean getParseResult() {
		
		return mBean;
	}

}
