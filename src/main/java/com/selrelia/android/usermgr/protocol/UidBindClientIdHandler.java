/*
 * Parses the reply to binding a user ID to a client ID into a UidBindClientIdBean. startDocument
 * creates the bean. endElement, at each closing tag the SAX parser reports, stores the cleaned
 * text of Header, RtnCode, UserID, DeviceID, Type, AppId, DeviceNAME or ClientId. getParseResult
 * returns the bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.UidBindClientIdBean;

import org.xml.sax.SAXException;

/**
 * 流程----UID绑定Client-Id接口解析类
 */
public class UidBindClientIdHandler extends ParseHandlerEx {
    
    /**
     * A fresh bean is made for each document; it is null until startDocument runs.
     */
    private UidBindClientIdBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean对象
        mBean = new UidBindClientIdBean();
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
            mBean.mRtnCode = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("UserID")) {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("DeviceID")) {
            mBean.mDeviceId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Type")) {
            mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("AppId")) {
            mBean.mAppId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("DeviceNAME")) {
            // Matching is exact and case-sensitive, so only the spelling "DeviceNAME" is read, and
            // its text fills mDeviceType.
            mBean.mDeviceType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("ClientId")) {
            // ClientId text is cleaned like the other fields: line breaks and tabs are removed and
            // outer spaces are trimmed.
            mBean.mClientId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected UidBindClientIdBean getParseResult() {
        return mBean;
    }

}
