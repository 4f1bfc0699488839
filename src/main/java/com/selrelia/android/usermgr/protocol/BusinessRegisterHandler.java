/*
 * Turns the reply to a business registration into a BusinessRegisterBean. A new bean is made on
 * startDocument, and endElement fills it tag by tag from the inherited buffer sb, clearing sb
 * after each match. The header is taken from the inherited mHeader.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.BusinessRegisterBean;

import org.xml.sax.SAXException;

public class BusinessRegisterHandler extends ParseHandlerEx {
    private BusinessRegisterBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new BusinessRegisterBean();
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
        } else if (qName.equals("BusinessID")) {
            mBean.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("BName")) {
            // The B-prefixed tags fill unprefixed fields: BName goes to mName, BIconUrl to
            // mIconUrl and BDescription to mDescription.
            mBean.mName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("BIconUrl")) {
            mBean.mIconUrl = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("BDescription")) {
            mBean.mDescription = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    /**
     * Null until startDocument has run at least once.
     */
    @Override
    protected BusinessRegisterBean getParseResult() {
        return mBean;
    }
}
