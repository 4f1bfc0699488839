/*
 * Reads the server's XML reply to a user-score query into a GetUserScoreInfoBean as a SAX handler.
 * startDocument makes a fresh bean, and endElement copies the text held in the inherited sb buffer
 * into the matching bean field. getParseResult then returns that bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetUserScoreInfoBean;

import org.xml.sax.SAXException;

/**
 * 用户操作----查询用户积分接口解析类
 */
public class GetUserScoreInfoHandler extends ParseHandlerEx {

    private GetUserScoreInfoBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new bean for each document, so reusing this handler for another parse never carries
        // fields over from the previous reply.
        mBean = new GetUserScoreInfoBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // The parent's element handling runs first; only after it do the branches below read and
        // clear sb.
        super.endElement(uri, localName, qName);

        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            // Each matched branch empties sb, so the next element's text is not appended to this
            // one.
            sb.setLength(0);
        }
        else if (qName.equals("RtnCode")) {
            // The return code goes through a setter, while body fields are assigned directly.
            // Every value passes through deleteSpecialChar before it is stored.
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if (qName.equals("UserID")) {
            mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("BusinessID")) {
            mBean.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Type")) {
            mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Score")) {
            mBean.mScore = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Title")) {
            mBean.mTitle = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected GetUserScoreInfoBean getParseResult() {
        return mBean;
    }

}
