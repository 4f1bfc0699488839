/*
 * Reads a send-verification-code XML reply into a SendAuthCodeBean under a SAX parser.
 * startDocument creates the bean, and endElement stores each known tag's text after
 * deleteSpecialChar cleans it. getParseResult returns the bean, which is null until a document has
 * started.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.SendAuthCodeBean;

import org.xml.sax.SAXException;

/**
 * 用户操作----发送验证码接口解析类
 */
public class SendAuthCodeHandler extends ParseHandlerEx {
    
    /**
     * A new bean replaces this one at every startDocument, so one handler instance can parse
     * several replies in turn without mixing their fields.
     */
    private SendAuthCodeBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean对象
        mBean = new SendAuthCodeBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            // Emptying sb after its text is used means the next handled tag starts from an empty
            // buffer instead of this text.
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
        else if (qName.equals("AuthCode")) {
            mBean.mAuthCode = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("ActivateType")) {
            // The ActivateType tag fills the field named mActiveType.
            mBean.mActiveType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("CompanyId")) {
            mBean.mCompanyId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("CompanyName")) {
            mBean.mCompanyName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected SendAuthCodeBean getParseResult() {
        return mBean;
    }

}
