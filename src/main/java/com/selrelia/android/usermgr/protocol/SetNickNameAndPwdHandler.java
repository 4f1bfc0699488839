/*
 * Reads the reply to the registration step that sets a nickname and password into a
 * SetNickNameAndPwdBean. startDocument creates the bean. endElement, which the SAX parser calls at
 * each closing tag, stores the collected text of twelve known tags into the bean, and
 * getParseResult returns the result.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.SetNickNameAndPwdBean;

import org.xml.sax.SAXException;

/**
 * 用户注册输入昵称和密码接口解析类
 *
 */
public class SetNickNameAndPwdHandler extends ParseHandlerEx {
    
    /**
     * This bean is rebuilt at each startDocument and is null before the first parse.
     */
    private SetNickNameAndPwdBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean对象
        mBean = new SetNickNameAndPwdBean();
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
        else if (qName.equals("NickName")) {
            mBean.mNickName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Password")) {
            // Password goes through deleteSpecialChar, which also trims, so any leading or
            // trailing spaces in it are lost.
            mBean.mPassWord = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Account")) {
            mBean.mAccount = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("BusinessID")) {
            // BusinessID fills mBusinessId; any tag not listed in this chain is ignored.
            mBean.mBusinessId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("PrivatePassword")) {
            // PrivatePassword uses deleteEnterChar instead, which removes only "\n", so spaces,
            // tabs and "\r" stay; for example, " a b\n" becomes " a b".
            mBean.mPrivatePassword = StringUtils.deleteEnterChar(sb.toString());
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
        else if (qName.equals("RemainTime")) {
            // The RemainTime tag fills the field named mServerTime.
            mBean.mServerTime = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("SessionId")) {
            mBean.mSession = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected SetNickNameAndPwdBean getParseResult() {
        return mBean;
    }

}
