/*
 * Parses the reply to a send-recommendation request into a SendShareBean. As each of Header,
 * RtnCode, Email, PhoneNum and Content closes, its cleaned text goes into the matching bean field.
 * startDocument makes the bean and getParseResult returns it.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.SendShareBean;

import org.xml.sax.SAXException;

/**
 * 发送推荐信息接口解析类
 */
public class SendShareHandler extends ParseHandlerEx {
    
    private SendShareBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean对象
        mBean = new SendShareBean();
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
        else if (qName.equals("Email")) {
            mBean.mEmail = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("PhoneNum")) {
            mBean.mPhoneNum = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Content")) {
            // Content is free text, yet deleteSpecialChar still removes every line break and tab
            // inside it, so a two-line message "hi\nthere" becomes "hithere".
            mBean.mContent = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected SendShareBean getParseResult() {
        return mBean;
    }

}
