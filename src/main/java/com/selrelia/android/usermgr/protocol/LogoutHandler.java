/*
 * Parses a logout reply into a LogoutReqBean, copying the header, return code, user, business and
 * session values from their closing tags and clearing the buffer after each one.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.LogoutReqBean;

import org.xml.sax.SAXException;

public class LogoutHandler extends ParseHandlerEx {

    /**
     * Created in startDocument, so each parse yields a new object; null before then.
     */
    private LogoutReqBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new LogoutReqBean();
    }

    /**
     * This method to store data in bean
     *
     * @param qName Tag Name
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (qName.equals("RtnCode")) {
            mBean.mRtnCode = StringUtils.deleteSpecialChar(sb.toString());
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


    /**
     * The header's session overwrites any value read from a Session element, so the returned bean
     * always carries mHeader.mSession.
     */
    @Override
    protected LogoutReqBean getParseResult() {
        mBean.mSession = mHeader.mSession;
        return mBean;
    }

}
