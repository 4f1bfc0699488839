/*
 * Fills a SendCurrentOneKeyInfoBean from the XML reply that carries the current one-key login
 * user's phone number. It reads Header, RtnCode, Esn and PhoneNum as the SAX parser closes each
 * tag. The bean is created in startDocument and returned by getParseResult.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.SendCurrentOneKeyInfoBean;

import org.xml.sax.SAXException;

/**
 * 一键绑定----发送一键登陆当前用户手机号接口解析类
 */
public class SendCurrentOneKeyInfoHandler extends ParseHandlerEx {
    
    private SendCurrentOneKeyInfoBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean对象
        mBean = new SendCurrentOneKeyInfoBean();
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
        else if (qName.equals("Esn")) {
            mBean.mEsn = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("PhoneNum")) {
            // PhoneNum text, cleaned of line breaks, tabs and outer spaces, goes into the field
            // spelled mPhonenum.
            mBean.mPhonenum = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected SendCurrentOneKeyInfoBean getParseResult() {
        return mBean;
    }

}
