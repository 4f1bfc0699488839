/*
 * Reads the reply to a Baidu token update for a user ID into an UpDateBaiDuTokenBean. As the SAX
 * parser closes each tag, endElement stores the cleaned text of the header, return code, user ID,
 * new and old tokens, expiry, Ftoken and session values. getParseResult returns the bean created
 * in startDocument.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.UpDateBaiDuTokenBean;

import org.xml.sax.SAXException;

/**
 * 流程------UID更新百度token接口解析类
 */
public class UpDateBaiDuTokenHandler extends ParseHandlerEx {
    
    private UpDateBaiDuTokenBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean对象
        mBean = new UpDateBaiDuTokenBean();
    }


    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }
        else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if (qName.equals("UserID")) {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("NewBaiduToken")) {
            mBean.mNewBaiduToken = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("OldBaiduToken")) {
            mBean.mOldBaiduToken = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("TokenExpiresin")) {
            // The TokenExpiresin text is kept as a string, with line breaks, tabs and outer spaces
            // removed; no conversion to a number happens here.
            mBean.mTokenExpiresIn = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Ftoken")) {
            // The Ftoken tag fills the field named mFreshToken.
            mBean.mFreshToken = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("SessionKey")) {
            mBean.mSessionKey = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("SessionSecret")) {
            // SessionSecret is trimmed too, so any leading or trailing spaces in the secret are
            // dropped.
            mBean.mSessionSecret = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected UpDateBaiDuTokenBean getParseResult() {
        return mBean;
    }

}
