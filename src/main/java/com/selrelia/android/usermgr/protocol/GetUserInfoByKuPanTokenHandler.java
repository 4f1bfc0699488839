/*
 * Builds a GetUserInfoByKuPanTokenBean from a token lookup response. It copies the inherited
 * buffer sb into the bean for the header, return code, user ID, token, account and VIP flag,
 * emptying sb after each. The response has no repeated records, so a second occurrence of a tag
 * overwrites the first.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetUserInfoByKuPanTokenBean;

import org.xml.sax.SAXException;

/**
 * Handler of GetUserInfoByKuPanToken transaction.
 * 
 */
public class GetUserInfoByKuPanTokenHandler extends ParseHandlerEx
{

    private GetUserInfoByKuPanTokenBean mBean;

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();

        mBean = new GetUserInfoByKuPanTokenBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        super.endElement(uri, localName, qName);
        if (qName.equals("Header"))
        {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }
        else if (qName.equals("RtnCode"))
        {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if (qName.equals("UserID"))
        {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("KuPanToken"))
        {
            mBean.mKupanToken = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Acount"))
        {
            mBean.mUserAccount = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("IsVip"))
        {
            // IsVip is kept as a string; no boolean conversion happens here.
            mBean.mIsVip = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected GetUserInfoByKuPanTokenBean getParseResult()
    {
        return mBean;
    }
}
