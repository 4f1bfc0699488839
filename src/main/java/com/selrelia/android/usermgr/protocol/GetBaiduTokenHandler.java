/*
 * Collects the flat fields of a token reply into a GetBaiDuTokenBean during a SAX parse.
 * startDocument creates the bean. endElement matches each closing tag name exactly, stores the
 * cleaned text from sb in the matching bean field, and resets sb. No nesting is tracked, so if a
 * tag appears twice the last value wins.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetBaiDuTokenBean;

import org.xml.sax.SAXException;

public class GetBaiduTokenHandler extends ParseHandlerEx {
    
    /**
     * Replaced on each startDocument; getParseResult hands back this same object.
     */
    private GetBaiDuTokenBean mBean;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        mBean = new GetBaiDuTokenBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        
        // Header takes the inherited mHeader rather than text from sb, but still clears sb.
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Password")) {
            mBean.mPassword = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("UserName")) {
            mBean.mUserName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("IsValid")) {
            mBean.mIsValid = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("BaiduToken")) {
            mBean.mBaiduToken = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Ftoken")) {
            mBean.mFreshToken = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("SessionKey")) {
            mBean.mSessionKey = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("SessionSecret")) {
            mBean.mSessionSecret = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected GetBaiDuTokenBean getParseResult() {
        return mBean;
    }
}
