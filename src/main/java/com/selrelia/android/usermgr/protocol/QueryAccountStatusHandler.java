/*
 * Fills a QueryAccountStatusBean from a SAX reply. The base class handles the header tags, and
 * RtnCode, UserID, IsActivate and IsStop are copied in as their end tags close. The bean is
 * rebuilt in startDocument and returned by getParseResult.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.QueryAccountStatusBean;

import org.xml.sax.SAXException;

public class QueryAccountStatusHandler extends ParseHandlerEx {
    
    private QueryAccountStatusBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new QueryAccountStatusBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if(qName.equals("Header")){
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }
        else if(qName.equals("RtnCode")){
            mBean.mRtnCode=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("UserID")){
            mBean.mUserId=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("IsActivate")){
            // IsActivate and IsStop are kept as the cleaned text rather than converted to
            // booleans, so callers must compare them as strings.
            mBean.mIsActivate=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if(qName.equals("IsStop")){
            mBean.mIsStop=StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected QueryAccountStatusBean getParseResult() {
        return mBean;
    }
}
