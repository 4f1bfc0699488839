/*
 * Fills a WebModifyPWBean from a password-change reply. endElement copies the header, return code,
 * user ID, password, inspect code and random code from sb, each passed through
 * StringUtils.deleteSpecialChar, and empties sb after each one. getParseResult returns the bean
 * built since the last startDocument.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.WebModifyPWBean;

import org.xml.sax.SAXException;

public class WebModifyPWHandler extends ParseHandlerEx{
	
    /**
     * Replaced at every startDocument.
     */
    private WebModifyPWBean mBean;
    
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		 mBean = new WebModifyPWBean();
	}
	
	@Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {        
		// The base class processes each end tag before the field mapping below runs.
		super.endElement(uri, localName, qName);
      
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }  else if (qName.equals("RtnCode")) {
        	mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Password")) {
            mBean.mPassword = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("InspectCode")) {
            mBean.mInspectCode = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("RandomCode")) {
            mBean.mRandomCode = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected WebModifyPWBean getParseResult() {
        return mBean;
    }

}
