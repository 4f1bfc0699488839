/*
 * Parses a reply into a UsermgrBusinessInspectBean, sorting end tags by whether the parser is
 * still in the header. mHeaderEnd goes false at <Header> and true at <Body>. While it is false,
 * every closing tag except Header is forwarded to the base class endElement. Once Body has begun,
 * RtnCode, UserID, BusinessID and Session are read from sb into the bean instead, and the base
 * class is not called.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.UsermgrBusinessInspectBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UsermgrBusinessInspectHandler extends ParseHandlerEx {
    private UsermgrBusinessInspectBean mBean;
    /**
     * Starts true, so a reply with no Header element treats all of its tags as body tags. Tags
     * between </Header> and <Body> still go to the base class, because only <Body> sets this back.
     */
    private boolean mHeaderEnd = true;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new UsermgrBusinessInspectBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("Header".equalsIgnoreCase(qName)) {
            mHeaderEnd = false;
        } else
        if ("Body".equalsIgnoreCase(qName)) {
            mHeaderEnd = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
     // this method combines Header and Body
        if (qName.equals("Header")) {
            // The Header close is caught before the flag check, so it never reaches the base
            // class.
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (!mHeaderEnd) {
            // still inside the header: let the base class collect header fields
            super.endElement(uri, localName, qName);
        } else {
        	// For example, <Body><RtnCode>0</RtnCode> reaches this branch with mHeaderEnd true and
        	// stores "0" through setRtnCode. Unlisted body tags leave sb as it is.
        	if (qName.equals("RtnCode")) {
				mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
				sb.setLength(0);
	        } else if (qName.equals("UserID")) {
	            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
	            sb.setLength(0);
	        } else if (qName.equals("BusinessID")) {
	            mBean.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
	            sb.setLength(0);
	        } else if (qName.equals("Session")) {
	            mBean.mSession = StringUtils.deleteSpecialChar(sb.toString());
	            sb.setLength(0);
	        }
		}
    }

    @Override
    protected UsermgrBusinessInspectBean getParseResult() {
        return mBean;
    }
}
