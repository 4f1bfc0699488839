/*
 * Parses the reply to a link check into a CheckLinkBean. A fresh bean is built per document, and
 * endElement copies the header, the return code, UserID and LinkCode into it, clearing the
 * inherited buffer sb after each.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.CheckLinkBean;

import org.xml.sax.SAXException;

public class CheckLinkHandler extends ParseHandlerEx {
    private CheckLinkBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new CheckLinkBean();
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
        } else if (qName.equals("LinkCode")) {
            // LinkCode is stored as the cleaned text. Nothing here checks whether it is present or
            // valid.
            mBean.mLinkCode = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } 
    }

    @Override
    protected CheckLinkBean getParseResult() {
        return mBean;
    }
}
