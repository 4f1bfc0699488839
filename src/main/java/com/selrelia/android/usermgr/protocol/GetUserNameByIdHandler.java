/*
 * Fills a GetUserNameByIdBean from an ID-to-name lookup response. The base handler processes each
 * closing tag first, and then the recognised tags are copied into the bean from the inherited
 * buffer sb. sb is emptied after each so that values do not mix.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetUserNameByIdBean;

import org.xml.sax.SAXException;

/**
 * Handler of GetUserNameById transaction.
 * 
 */
public class GetUserNameByIdHandler extends ParseHandlerEx
{

    /**
     * Replaced in every startDocument, so getParseResult returns null before any parse.
     */
    private GetUserNameByIdBean mBean;

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();

        mBean = new GetUserNameByIdBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        super.endElement(uri, localName, qName);
        // Matching is exact and case-sensitive; this method ignores other closing tags.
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
        else if (qName.equals("UserName"))
        {
            mBean.mUserName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected GetUserNameByIdBean getParseResult()
    {
        return mBean;
    }
}
