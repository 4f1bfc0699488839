/*
 * Parses an SMS channel response into a GetSmsChannelNumBean, storing the header, the return code
 * and the SendSmsNum value. endElement copies the inherited buffer sb for each of these closing
 * tags and then empties it.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetSmsChannelNumBean;

import org.xml.sax.SAXException;

/**
 * Handler of GetSmsChannelNum transaction.
 * 
 */
public class GetSmsChannelNumHandler extends ParseHandlerEx
{
    /**
     * Created afresh in startDocument, so each parse returns a new bean.
     */
    private GetSmsChannelNumBean mBean;

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
        mBean = new GetSmsChannelNumBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        // Base handling runs before the match, so every closing tag reaches the superclass first.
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
        else if (qName.equals("SendSmsNum"))
        {
            mBean.mSendSmsNum = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected GetSmsChannelNumBean getParseResult()
    {
        return mBean;
    }
}
