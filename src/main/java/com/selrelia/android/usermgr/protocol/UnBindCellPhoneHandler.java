/*
 * Reads the reply to unbinding a phone into an UnbindCellPhoneBean. It fills UserID, AccountName
 * and AccountType, plus Header and RtnCode, as their end tags arrive from a SAX parser.
 * startDocument makes the bean, and getParseResult returns it, or null if no document was parsed.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.UnbindCellPhoneBean;

import org.xml.sax.SAXException;

/**
 * 绑定手机----取消绑定接口解析类
 */
public class UnBindCellPhoneHandler extends ParseHandlerEx {
    
    /**
     * This bean is owned by this handler and replaced for each document.
     */
    private UnbindCellPhoneBean mBean;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        
        // 初始化Bean 对象
        mBean = new UnbindCellPhoneBean();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        
        if (qName.equals("Header")) {
            mBean.setHeader(mHeader);
            // Each branch empties sb once its text is stored, so the next handled tag does not see
            // this value.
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
        else if (qName.equals("AccountName")) {
            mBean.mAccountName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("AccountType")) {
            mBean.mAccountType = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    protected UnbindCellPhoneBean getParseResult() {
        return mBean;
    }

}
