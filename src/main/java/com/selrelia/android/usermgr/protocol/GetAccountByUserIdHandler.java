/*
 * Parses a reply that lists accounts per user id into a GetUserAccountByUserIdBean. startElement
 * tracks whether parsing is inside Header or Body and opens an AccountItem for each Item. Inside
 * the header, closing tags go to the base class. After that, each Item collects its UserID and
 * Acount values, and a UserID outside any Item goes into the bean's own id list.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.AccountItem;
import com.selrelia.android.usermgr.bean.GetUserAccountByUserIdBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>说明:通过UserId 获取账号接口回调数据解析
 */
public class GetAccountByUserIdHandler extends ParseHandlerEx {
    
    private GetUserAccountByUserIdBean mBean;
    private AccountItem mAccountItem;
    /**
     * Starts true, turns false when Header opens and true again when Body opens. Tags closing
     * inside the header therefore take the base-class path.
     */
    private boolean mHeaderEnd = true;
    
    private boolean isItemUserID;
    private boolean isAccount;
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mBean = new GetUserAccountByUserIdBean();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("Item".equalsIgnoreCase(qName)) {
            mAccountItem = new AccountItem();
            isItemUserID = true;
            // Both flags are raised together for each Item and lowered when it closes. They decide
            // whether UserID and Acount belong to the current item.
            isAccount = true;
        } else if ("Header".equalsIgnoreCase(qName)) {
            mHeaderEnd = false;
        } else if ("Body".equalsIgnoreCase(qName)) {
            mHeaderEnd = true;
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        } else if (!mHeaderEnd) {
            // Header is matched before this test, so it never reaches super.endElement. Its value
            // comes from mHeader.
            super.endElement(uri, localName, qName);
        } else if (qName.equals("RtnCode")) {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
            // header也有这个
            if (isItemUserID) {
                mAccountItem.mUserID = StringUtils.deleteSpecialChar(sb.toString());
            } else {
                mBean.mUserIds.add(StringUtils.deleteSpecialChar(sb.toString()));
            }
            sb.setLength(0);
        } else if (qName.equals("Acount")) {
            // The tag name Acount is matched as spelled. Text of an Acount tag outside an Item is
            // dropped, but sb is still cleared.
            if (isAccount) {
                mAccountItem.mAccountItems.add(StringUtils.deleteSpecialChar(sb.toString()));
            }
            sb.setLength(0);
        } else if (qName.equals("Item")) {
            // The finished item is added to the list in document order. Resetting the flags and
            // mAccountItem here is what routes later UserID tags to mUserIds.
            mBean.mAccountItems.add(mAccountItem);
            
            isItemUserID = false;
            mAccountItem = null;
            isAccount = false;
            
            sb.setLength(0);
        }
    }

    @Override
    protected GetUserAccountByUserIdBean getParseResult() {
        return mBean;
    }
    
}
