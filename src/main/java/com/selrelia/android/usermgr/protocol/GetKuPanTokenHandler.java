/*
 * Fills a GetKuPanTokenBean from a flat token response. startDocument creates the bean, and
 * endElement copies the inherited buffer sb into one bean field per recognised closing tag,
 * emptying sb after each. There are no nested records, so every field is a single string and a
 * repeated tag overwrites the earlier value.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetKuPanTokenBean;

import org.xml.sax.SAXException;

/**
 * Handler of GetKuPanToken transaction.
 * 
 */
public class GetKuPanTokenHandler extends ParseHandlerEx
{

    /**
     * Rebuilt at every startDocument; it is null until the first parse starts.
     */
    private GetKuPanTokenBean mBean;

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();

        mBean = new GetKuPanTokenBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        // super.endElement runs before the tag is matched, so the base handler processes every
        // closing tag, including the ones handled below.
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
        else if (qName.equals("Password"))
        {
            mBean.mPassword = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("UserName"))
        {
            mBean.mUserName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("IsValid"))
        {
            mBean.mIsValid = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("IsCheckPwd"))
        {
            mBean.mIsCheckPwd = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("KuPanToken"))
        {
            mBean.mKupanToken = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Url"))
        {
            mBean.mUrl = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("AppVn"))
        {
            mBean.mAppVersion = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected GetKuPanTokenBean getParseResult()
    {
        return mBean;
    }
}
