/*
 * Turns a login reply into a LoginReqBean. startDocument creates the bean, endElement copies the
 * text held in the inherited buffer sb into the field named by each closing tag and clears sb, and
 * getParseResult hands back the bean once parsing ends. Closing tags with no matching branch leave
 * sb untouched.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.LoginReqBean;

import org.xml.sax.SAXException;

/**
 * 登录请求的返回结果的解析handler；
 */
public class LoginHandler extends ParseHandlerEx {
    /**
     * Created fresh for each document in startDocument; null until then.
     */
    private LoginReqBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new LoginReqBean();
    }

    /**
     * There are no nested objects here, so every recognised tag writes straight to mBean whatever
     * its depth, and a repeated tag overwrites the earlier value.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Header text itself is not kept; only the inherited mHeader object is attached to the
        // bean.
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (qName.equals("RtnCode")) {
            mBean.mRtnCode = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());

            sb.setLength(0);
        } else if(qName.equals("UserName")){
            mBean.mUserName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }else if (qName.equals("Session")) {
            mBean.mSession = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("BusinessID")) {
            mBean.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("IsNewUser")) {
            mBean.mIsNewUser = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Password")) {
            mBean.mPassword = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Time")){
            mBean.mLoginTime = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }else if (qName.equals("PrivatePassword")){
            mBean.mPrivatePassword = StringUtils.deleteEnterChar(sb.toString());

            sb.setLength(0);
        }else if (qName.equals("ProtectPassword")){
            mBean.mProtectedPassword = StringUtils.deleteSpecialChar(sb.toString());

            sb.setLength(0);
        }else if(qName.equals("IsActivate")){
            mBean.mIsActivate = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);

        }else if(qName.equals("IsStop")){
            mBean.mIsStop = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);

        }else if(qName.equals("RemainTime")){
            mBean.mRemainTime = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);

        }else if(qName.equals("IsFirstLogin")){
            mBean.mIsFirstLogin = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);

        }else if(qName.equals("ServerUrl")){
            mBean.mServerUrl = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);

        }else if(qName.equals("AuthCode")){
            mBean.mAuthCode = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);

        }else if(qName.equals("SnsID")){
            mBean.mSnsID = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);

        }
    }

    /**
     * The header's session replaces any value taken from a Session element, so mSession in the
     * result always reflects mHeader at the end of parsing.
     */
    @Override
    protected LoginReqBean getParseResult() {
        mBean.mSession = mHeader.mSession;
        return mBean;
    }

}
