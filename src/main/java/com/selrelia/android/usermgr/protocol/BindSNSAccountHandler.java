/*
 * Parses the XML reply to a bind-account request with SAX and builds a BindSNSAccountBean from it.
 * startDocument creates a fresh bean. endElement then takes the text held in the inherited buffer
 * sb and stores it in the bean field picked by the closing tag's name. getParseResult returns that
 * bean once the parser has finished. The Header element is the only case whose value comes from
 * the inherited mHeader instead of sb.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.BindSNSAccountBean;

import org.xml.sax.SAXException;

/**
 * 说明:实现绑定二方账号接口回调解析
 */
public class BindSNSAccountHandler extends ParseHandlerEx {

    /**
     * Result of the current parse. startDocument replaces it, so a handler reused for another
     * document returns a new bean rather than the earlier one.
     */
    private BindSNSAccountBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new BindSNSAccountBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // The base class's endElement runs first for every closing tag. Only after that does this
        // method match the name, and names are compared with exact case.
        super.endElement(uri, localName, qName);

        // After each matched tag sb is emptied, so the next field starts from an empty buffer.
        // Tags not listed here leave sb untouched.
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("ThirdPartyType")) {
            mBean.mThirdPartyType = StringUtils.deleteSpecialChar(sb
                    .toString());
            sb.setLength(0);
        } else if (qName.equals("ThirdPartyID")) {
            mBean.mThirdPartyID = StringUtils
                    .deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("ThirdPartyUserName")) {
            mBean.mThirdPartyUserName = StringUtils.deleteSpecialChar(sb
                    .toString());
            sb.setLength(0);
        } else if (qName.equals("ThirdPartyPassword")) {
            // Several tag names map to differently named fields: ThirdPartyPassword goes to
            // mSNSPassword, Time to mLoginTime, and SessionId to mSession. Keep these pairs in
            // step if either side is renamed.
            mBean.mSNSPassword = StringUtils.deleteSpecialChar(sb
                    .toString());
            sb.setLength(0);
        } else if (qName.equals("Time")) {
            mBean.mLoginTime = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("UserName")) {
            mBean.mUserName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("IsNewUser")) {
            mBean.mIsNewUser = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("SessionId")) {
            mBean.mSession = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("PrivatePassword")) {
            // PrivatePassword is the only field in this handler cleaned with
            // StringUtils.deleteEnterChar rather than deleteSpecialChar.
            mBean.mPrivatePassword = StringUtils.deleteEnterChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("ProtectPassword")) {
            mBean.mProtectedPassword = StringUtils.deleteSpecialChar(sb
                    .toString());
            sb.setLength(0);
        } else if (qName.equals("IsActivate")) {
            mBean.mIsActivate = StringUtils.deleteSpecialChar(sb
                    .toString());
            sb.setLength(0);
        } else if (qName.equals("IsStop")) {
            mBean.mIsStop = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("RemainTime")) {
            mBean.mRemainTime = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("IsFirstLogin")) {
            mBean.mIsFirstLogin = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("ServerUrl")) {
            mBean.mServerUrl = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("AuthCode")) {
            mBean.mAuthCode = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("SnsID")) {
            mBean.mSnsID = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("BusinessID")) {
            mBean.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Type")) {
            mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("NewPassword")) {
            mBean.mNewPassword = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("HandleStep")) {
            mBean.mHandleStep = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    /**
     * Returns the bean filled by the latest parse, or null if startDocument has not run on this
     * handler yet.
     */
    @Override
    protected BindSNSAccountBean getParseResult() {
        return mBean;
    }
}
