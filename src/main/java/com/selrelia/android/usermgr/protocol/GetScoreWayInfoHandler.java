/*
 * Parses a score-way response into a GetScoreWayInfoBean. BusinessID and Type are stored on the
 * bean. Each st element becomes a ScoreTacticBean, which the short nested tags fill before the st
 * end tag appends it to mScoreTactic. Values are read from the inherited buffer sb and passed
 * through StringUtils.deleteSpecialChar, and sb is emptied after every handled tag.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetScoreWayInfoBean;
import com.selrelia.android.usermgr.bean.ScoreTacticBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser of GetScoreWayInfo transaction.
 * 
 */
public class GetScoreWayInfoHandler extends ParseHandlerEx
{
    private GetScoreWayInfoBean mBean;
    /**
     * Entry being built; it is null outside an st element, where any of the short per-entry tags
     * would throw NullPointerException.
     */
    private ScoreTacticBean     mScoreInfo;

    /**
     * Overrides the base startDocument even without the annotation, and creates a new bean for
     * each document.
     */
    public void startDocument() throws SAXException
    {
        super.startDocument();

        mBean = new GetScoreWayInfoBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if ("st".equalsIgnoreCase(qName))
        {
            mScoreInfo = new ScoreTacticBean();
        }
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
        else if (qName.equals("BusinessID"))
        {
            mBean.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Type"))
        {
            mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("st"))
        {
            // Two st elements give a list of two entries in document order; the slot is cleared so
            // a finished entry is not touched again.
            mBean.mScoreTactic.add(mScoreInfo);
            mScoreInfo = null;
            sb.setLength(0);
        }
        else if (qName.equals("cs"))
        {
            // All entry values, scores included, stay strings; nothing is converted to a number
            // here.
            mScoreInfo.mCurrentScore = StringUtils
                    .deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("if"))
        {
            mScoreInfo.mIsFinish = StringUtils
                    .deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("sn"))
        {
            mScoreInfo.mScoreName = StringUtils
                    .deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("in"))
        {
            mScoreInfo.mIsNew = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("stn"))
        {
            mScoreInfo.mScoreTransName = StringUtils.deleteSpecialChar(sb
                    .toString());
            sb.setLength(0);
        }
        else if (qName.equals("ls"))
        {
            mScoreInfo.mLimitScore = StringUtils
                    .deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected GetScoreWayInfoBean getParseResult()
    {
        return mBean;
    }
}
