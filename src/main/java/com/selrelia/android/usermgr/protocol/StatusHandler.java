/*
 * Collects a user-status list from an XML reply into a UserStatusesBean. A Status start tag opens
 * a new Status object and raises mBetweenStatus, and the child tags fill that object. The Status
 * end tag appends the object to mStatusList and lowers the flag. Tags outside any Status element,
 * such as RtnCode, FirstID and LastID, go straight onto the bean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.Status;
import com.selrelia.android.usermgr.bean.UserStatusesBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 用户操作----查找状态接口解析类
 */
public class StatusHandler extends ParseHandlerEx {
    
    private UserStatusesBean mBean;
    /**
     * Status entry under construction; it is non-null only between a Status start tag and its end
     * tag.
     */
    private Status mStatus;
    /**
     * True while inside a Status element; it decides whether a UserID belongs to the entry or to
     * the whole reply.
     */
    private boolean mBetweenStatus = false;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean对象
        mBean = new UserStatusesBean();    
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("Status".equalsIgnoreCase(qName)) {
            mStatus = new Status();
            mBetweenStatus = true;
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
            // The same UserID tag appears at two levels, so the flag routes it: inside a Status
            // element it is the entry's owner, and outside it becomes mBean.mUserId.
            if (mBetweenStatus) {
                mStatus.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            } else {
                mBean.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            }
            sb.setLength(0);
        }
        else if (qName.equals("FirstID")) {
            mBean.mFirstId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("LastID")) {
            mBean.mLastId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Status")) {
            // Entries are appended in document order, and mStatus is cleared so that no later tag
            // writes into an entry already in the list.
            mBean.mStatusList.add(mStatus);
            mStatus = null;
            sb.setLength(0);
            mBetweenStatus = false;
        }
        else if (qName.equals("StatusID")) {
            // StatusID, Content, Time and IconUrl are read only inside a Status element, where
            // mStatus is set.
            mStatus.mStatusId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Content")) {
            mStatus.mContent = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Time")) {
            mStatus.mTime = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("IconUrl")) {
            mStatus.mIconUrl = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected UserStatusesBean getParseResult() {
        return mBean;
    }

}
