/*
 * Parses the reply to a user-profile change into an UpdateUserInfoBean, reading Header, RtnCode,
 * Type, Value and BusinessID as the SAX parser reports their end tags. The bean comes from
 * startDocument and is returned by getParseResult.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.UpdateUserInfoBean;

import org.xml.sax.SAXException;

/**
 * 用户操作----修改用户资料接口解析类
 */
public class UpdateUserInfoHandler extends ParseHandlerEx {

    private UpdateUserInfoBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean对象
        mBean = new UpdateUserInfoBean();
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
        else if (qName.equals("Type")) {
            // Type and Value are kept as plain strings; this class does not interpret them.
            mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Value")) {
            // Value is trimmed and stripped of line breaks and tabs, so a multi-line value arrives
            // joined on one line.
            mBean.mValue = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("BusinessID")) {
            mBean.mBusinessId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected UpdateUserInfoBean getParseResult() {
        return mBean;
    }

}
