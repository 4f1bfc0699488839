/*
 * Turns a friend-search XML reply into a SearchFriendBean while a SAX parser drives the callbacks.
 * startDocument makes a fresh bean, and startElement opens a CoolUser record when that tag begins.
 * endElement copies each closing tag's gathered text, with line breaks, tabs and outer spaces
 * removed, into the bean or into the open CoolUser. getParseResult hands back the bean once
 * parsing ends.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.CoolUser;
import com.selrelia.android.usermgr.bean.SearchFriendBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 用户操作----查找用户接口解析类
 */
public class SearchFriendHandler extends ParseHandlerEx {
    
    private SearchFriendBean mBean;
    /**
     * CoolUser being filled; it is set only between a CoolUser start tag and its end tag, and is
     * null otherwise.
     */
    private CoolUser mUser;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean对象
        mBean = new SearchFriendBean();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Case is ignored here, so a start tag written as <cooluser> also opens a record.
        if ("CoolUser".equalsIgnoreCase(qName)) {
            mUser = new CoolUser();
        }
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
        else if (qName.equals("SearchType")) {
            mBean.mSearchType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("CoolUser")) {
            // Each closing CoolUser replaces mBean.mUser, so if the reply lists several users,
            // only the last one is kept.
            mBean.mUser = mUser;
            mUser = null;
            sb.setLength(0);
        }
        else if (qName.equals("CoolUserID")) {
            // CoolUserID, NickName, Sex, Mood and IconUrl all write into mUser, so they must sit
            // inside a CoolUser element; outside one, mUser is null.
            mUser.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("NickName")) {
            mUser.mNickName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Sex")) {
            mUser.mSex = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Mood")) {
            mUser.mMood = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("IconUrl")) {
            mUser.mIconUrl = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected SearchFriendBean getParseResult() {
        return mBean;
    }

}
